/*
 * Wire protobuf message for one metric sample, under tags 1 to 8. It holds a UINT64 sequence,
 * timestamp, sid and pvid, a string page and metric name, a DOUBLE metric value, and repeated
 * MapFieldEntry tags. Builder fills public fields with chaining setters, and build() sends them
 * through the private constructor into the same assignments as the public one. equals and hashCode
 * cover all eight fields.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * 用户指标信息项
 */
public final class UserMetric extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * 序号
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64)
    public final Long sequence;
    /**
     * 时间戳
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long ts;
    /**
     * 会话ID
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT64)
    public final Long sid;
    /**
     * 当前页面ID
     */
    @ProtoField(tag = 4, type = Message.Datatype.UINT64)
    public final Long pvid;
    /**
     * 当前页面
     */
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String page;
    /**
     * 指标名称
     */
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String metric_name;
    /**
     * 指标数值
     */
    @ProtoField(tag = 7, type = Message.Datatype.DOUBLE)
    public final Double metric_value;
    /**
     * 附加维度
     */
    @ProtoField(tag = 8, label = Label.REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> tags;

    /**
     * The value must already be a Double here, so an integer count such as 3 has to be passed as
     * 3.0.
     */
    public UserMetric(Long sequence, Long ts, Long sid, Long pvid, String page, String metric_name, Double metric_value, List<MapFieldEntry> tags) {
        this.sequence = sequence;
        this.ts = ts;
        this.sid = sid;
        this.pvid = pvid;
        this.page = page;
        this.metric_name = metric_name;
        this.metric_value = metric_value;
        // Only tags goes through immutableCopyOf, and the scalar fields are stored as given.
        this.tags = immutableCopyOf(tags);
    }

    private UserMetric(Builder builder) {
        this(builder.sequence, builder.ts, builder.sid, builder.pvid, builder.page, builder.metric_name, builder.metric_value, builder.tags);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserMetric)) {
            return false;
        }
        UserMetric other = (UserMetric) o;
        // Equality needs all eight fields to match, so two samples of the same metric still differ
        // when their sequence or timestamp does.
        return equals(sequence, other.sequence)
                && equals(ts, other.ts)
                && equals(sid, other.sid)
                && equals(pvid, other.pvid)
                && equals(page, other.page)
                && equals(metric_name, other.metric_name)
                && equals(metric_value, other.metric_value)
                && equals(tags, other.tags);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field, with 0 meaning not computed yet.
        int result = hashCode;
        if (result == 0) {
            result = sequence != null ? sequence.hashCode() : 0;
            result = result * 37 + (ts != null ? ts.hashCode() : 0);
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (metric_name != null ? metric_name.hashCode() : 0);
            // Double.hashCode folds the 64-bit pattern, so 1.0 contributes 1072693248, and the
            // running sum wraps around the int range.
            result = result * 37 + (metric_value != null ? metric_value.hashCode() : 0);
            // A null tags list adds 1, so a metric with every field null hashes to 1.
            result = result * 37 + (tags != null ? tags.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable holder: setting a field twice keeps the last value, and each build() makes a new
     * UserMetric from the fields at that moment.
     */
    public static final class Builder extends Message.Builder<UserMetric> {

        public Long sequence;
        public Long ts;
        public Long sid;
        public Long pvid;
        public String page;
        public String metric_name;
        public Double metric_value;
        public List<MapFieldEntry> tags;

        public Builder() {
            super();
        }

        public Builder sequence(Long sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder ts(Long ts) {
            this.ts = ts;
            return this;
        }

        public Builder sid(Long sid) {
            this.sid = sid;
            return this;
        }

        public Builder pvid(Long pvid) {
            this.pvid = pvid;
            return this;
        }

        public Builder page(String page) {
            this.page = page;
            return this;
        }

        public Builder metric_name(String metric_name) {
            this.metric_name = metric_name;
            return this;
        }

        public Builder metric_value(Double metric_value) {
            this.metric_value = metric_value;
            return this;
        }

        public Builder tags(List<MapFieldEntry> tags) {
            // The list setter alone runs checkForNulls, and the other setters keep their argument,
            // null included.
            this.tags = checkForNulls(tags);
            return this;
        }

        @Override
        public UserMetric build() {
            return new UserMetric(this);
        }
    }
}
