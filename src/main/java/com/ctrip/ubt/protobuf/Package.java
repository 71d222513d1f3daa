/*
 * Groups logging output into a Wire protobuf message holding a repeated list of SubPack parts.
 * Each SubPack carries one Common value plus eight repeated lists: page views, monitor samples,
 * traces, metrics, actions, hybrid entries, malfunctions, and a second UserTrace list under its
 * own tag. Both Package and SubPack are immutable. They are created either through a public
 * constructor or through a nested Builder, whose build calls a private constructor that forwards
 * to the public one. Since Monitor and PageView are list elements here, equality and hashing of a
 * Package reach down through every part and every element.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 日志分包信息
 */
public final class Package extends Message {

    /**
     * Empty default for part. The constructor does not use it in place of null.
     */
    public static final List<SubPack> DEFAULT_PART = Collections.emptyList();
    private static final long serialVersionUID = 0L;
    /**
     * 详细分包信息
     */
    @ProtoField(tag = 1, label = Label.REPEATED, messageType = SubPack.class)
    public final List<SubPack> part;

    /**
     * The single field goes through immutableCopyOf instead of being stored directly.
     */
    public Package(List<SubPack> part) {
        this.part = immutableCopyOf(part);
    }

    private Package(Builder builder) {
        this(builder.part);
        // Must follow the delegating this(...) call, which Java requires to come first. It passes
        // the builder to the base class.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Package)) {
            return false;
        }
        Package other = (Package) o;
        // One field, so equality rests wholly on the part lists.
        return equals(part, other.part);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null part hashes to 1, the same as an empty list, and 1 is non-zero so it is
            // cached. List.hashCode depends on element order, so the same parts in a different
            // order usually hash differently.
            result = part != null ? part.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    /**
     * 日志分包信息
     */
    public static final class SubPack extends Message {

        /**
         * Per-list empty defaults. DEFAULT_TRACE and DEFAULT_PRIVATETRACE are both UserTrace
         * lists, because trace and privateTrace share an element type and differ only by tag (4
         * and 9).
         */
        public static final List<PageView> DEFAULT_PV = Collections.emptyList();
        public static final List<Monitor> DEFAULT_MONITOR = Collections.emptyList();
        public static final List<UserTrace> DEFAULT_TRACE = Collections.emptyList();
        public static final List<UserMetric> DEFAULT_METRIC = Collections.emptyList();
        public static final List<UserAction> DEFAULT_ACTION = Collections.emptyList();
        public static final List<Hybrid> DEFAULT_HYBRID = Collections.emptyList();
        public static final List<Malfunction> DEFAULT_MALFUNCTION = Collections.emptyList();
        public static final List<UserTrace> DEFAULT_PRIVATETRACE = Collections.emptyList();
        private static final long serialVersionUID = 0L;
        /**
         * 通用信息
         */
        @ProtoField(tag = 1)
        public final Common common;
        /**
         * 页面访问信息
         */
        @ProtoField(tag = 2, label = Label.REPEATED, messageType = PageView.class)
        public final List<PageView> pv;
        /**
         * 监控信息
         */
        @ProtoField(tag = 3, label = Label.REPEATED, messageType = Monitor.class)
        public final List<Monitor> monitor;
        /**
         * 用户轨迹信息
         */
        @ProtoField(tag = 4, label = Label.REPEATED, messageType = UserTrace.class)
        public final List<UserTrace> trace;
        /**
         * 用户指标信息
         */
        @ProtoField(tag = 5, label = Label.REPEATED, messageType = UserMetric.class)
        public final List<UserMetric> metric;
        /**
         * 用户行为信息
         */
        @ProtoField(tag = 6, label = Label.REPEATED, messageType = UserAction.class)
        public final List<UserAction> action;
        /**
         * Hybrid信息
         */
        @ProtoField(tag = 7, label = Label.REPEATED, messageType = Hybrid.class)
        public final List<Hybrid> hybrid;
        /**
         * 故障信息
         */
        @ProtoField(tag = 8, label = Label.REPEATED, messageType = Malfunction.class)
        public final List<Malfunction> malfunction;
        /**
         * 隐私轨迹信息
         */
        @ProtoField(tag = 9, label = Label.REPEATED, messageType = UserTrace.class)
        public final List<UserTrace> privateTrace;

        /**
         * common is stored as given, and each of the eight lists passes through immutableCopyOf.
         * trace and privateTrace have the same type, so swapping their arguments compiles but
         * moves data between tags 4 and 9.
         */
        public SubPack(Common common, List<PageView> pv, List<Monitor> monitor, List<UserTrace> trace, List<UserMetric> metric, List<UserAction> action, List<Hybrid> hybrid, List<Malfunction> malfunction, List<UserTrace> privateTrace) {
            this.common = common;
            this.pv = immutableCopyOf(pv);
            this.monitor = immutableCopyOf(monitor);
            this.trace = immutableCopyOf(trace);
            this.metric = immutableCopyOf(metric);
            this.action = immutableCopyOf(action);
            this.hybrid = immutableCopyOf(hybrid);
            this.malfunction = immutableCopyOf(malfunction);
            this.privateTrace = immutableCopyOf(privateTrace);
        }

        private SubPack(Builder builder) {
            // Forwards builder fields in the public constructor's parameter order. setBuilder
            // follows because the delegating call has to come first.
            this(builder.common, builder.pv, builder.monitor, builder.trace, builder.metric, builder.action, builder.hybrid, builder.malfunction, builder.privateTrace);
            setBuilder(builder);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof SubPack)) {
                return false;
            }
            SubPack other = (SubPack) o;
            // Compares common first, then each list in declaration order. The && chain stops at
            // the first mismatch.
            return equals(common, other.common)
                    && equals(pv, other.pv)
                    && equals(monitor, other.monitor)
                    && equals(trace, other.trace)
                    && equals(metric, other.metric)
                    && equals(action, other.action)
                    && equals(hybrid, other.hybrid)
                    && equals(malfunction, other.malfunction)
                    && equals(privateTrace, other.privateTrace);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                // Example with every field null: common adds 0. The eight lists then each apply
                // result*37+1, giving 1, 38, 1407, 52060, 1926221, 71270178, then -1657970709
                // after int overflow, and finally -1215374088.
                result = common != null ? common.hashCode() : 0;
                result = result * 37 + (pv != null ? pv.hashCode() : 1);
                result = result * 37 + (monitor != null ? monitor.hashCode() : 1);
                result = result * 37 + (trace != null ? trace.hashCode() : 1);
                result = result * 37 + (metric != null ? metric.hashCode() : 1);
                result = result * 37 + (action != null ? action.hashCode() : 1);
                result = result * 37 + (hybrid != null ? hybrid.hashCode() : 1);
                result = result * 37 + (malfunction != null ? malfunction.hashCode() : 1);
                result = result * 37 + (privateTrace != null ? privateTrace.hashCode() : 1);
                hashCode = result;
            }
            return result;
        }

        public static final class Builder extends Message.Builder<SubPack> {

            public Common common;
            public List<PageView> pv;
            public List<Monitor> monitor;
            public List<UserTrace> trace;
            public List<UserMetric> metric;
            public List<UserAction> action;
            public List<Hybrid> hybrid;
            public List<Malfunction> malfunction;
            public List<UserTrace> privateTrace;

            public Builder() {
                super();
            }

            /**
             * A null message leaves every field null. Otherwise common is shared by reference and
             * each of the eight lists goes through copyOf.
             */
            public Builder(SubPack message) {
                super(message);
                if (message == null) {
                    return;
                }
                this.common = message.common;
                this.pv = copyOf(message.pv);
                this.monitor = copyOf(message.monitor);
                this.trace = copyOf(message.trace);
                this.metric = copyOf(message.metric);
                this.action = copyOf(message.action);
                this.hybrid = copyOf(message.hybrid);
                this.malfunction = copyOf(message.malfunction);
                this.privateTrace = copyOf(message.privateTrace);
            }

            /**
             * The only SubPack setter that stores its argument directly. Every list setter below
             * passes its argument through checkForNulls first.
             */
            public Builder common(Common common) {
                this.common = common;
                return this;
            }

            /**
             * Same pattern for all eight list setters: checkForNulls, store, return this for
             * chaining.
             */
            public Builder pv(List<PageView> pv) {
                this.pv = checkForNulls(pv);
                return this;
            }

            public Builder monitor(List<Monitor> monitor) {
                this.monitor = checkForNulls(monitor);
                return this;
            }

            public Builder trace(List<UserTrace> trace) {
                this.trace = checkForNulls(trace);
                return this;
            }

            public Builder metric(List<UserMetric> metric) {
                this.metric = checkForNulls(metric);
                return this;
            }

            public Builder action(List<UserAction> action) {
                this.action = checkForNulls(action);
                return this;
            }

            public Builder hybrid(List<Hybrid> hybrid) {
                this.hybrid = checkForNulls(hybrid);
                return this;
            }

            public Builder malfunction(List<Malfunction> malfunction) {
                this.malfunction = checkForNulls(malfunction);
                return this;
            }

            public Builder privateTrace(List<UserTrace> privateTrace) {
                this.privateTrace = checkForNulls(privateTrace);
                return this;
            }

            @Override
            public SubPack build() {
                // Creates a new SubPack from the builder's current fields. The builder is not
                // cleared, so it can be reused.
                return new SubPack(this);
            }
        }
    }

    public static final class Builder extends Message.Builder<Package> {

        public List<SubPack> part;

        public Builder() {
            super();
        }

        /**
         * A null message leaves part null. Otherwise the list goes through copyOf instead of being
         * shared.
         */
        public Builder(Package message) {
            super(message);
            if (message == null) {
                return;
            }
            this.part = copyOf(message.part);
        }

        /**
         * The list passes through checkForNulls before it is stored.
         */
        public Builder part(List<SubPack> part) {
            this.part = checkForNulls(part);
            return this;
        }

        @Override
        public Package build() {
            // Each call makes a new Package. build does not require part to be set.
            return new Package(this);
        }
    }
}
