/*
 * Wire protobuf message that carries one record whose common header and data are already strings,
 * plus a UINT64 sequence and a type, under tags 1 to 4. It follows the same pattern as the other
 * messages: a public all-fields constructor, a Builder whose chaining setters store values as
 * given, and equals and hashCode over all four fields.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Hybrid信息
 */
public final class Hybrid extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * 序号
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64)
    public final Long sequence;
    /**
     * 数据类别
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String type;
    /**
     * 通用信息
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String common;
    /**
     * 数据内容
     */
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String data;

    /**
     * Every argument is stored as given, with no checks.
     */
    public Hybrid(Long sequence, String type, String common, String data) {
        this.sequence = sequence;
        this.type = type;
        this.common = common;
        this.data = data;
    }

    private Hybrid(Builder builder) {
        this(builder.sequence, builder.type, builder.common, builder.data);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Hybrid)) {
            return false;
        }
        Hybrid other = (Hybrid) o;
        return equals(sequence, other.sequence)
                && equals(type, other.type)
                && equals(common, other.common)
                && equals(data, other.data);
    }

    @Override
    public int hashCode() {
        // A message whose fields are all null hashes to 0, the same as the not-yet-computed
        // marker, so its hash is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            // With sequence 1L and the rest null the sum goes 1, 37, 1369, 50653.
            result = sequence != null ? sequence.hashCode() : 0;
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (common != null ? common.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Unlike the other Builders here, no setter goes through checkForNulls, since Hybrid has no
     * list fields.
     */
    public static final class Builder extends Message.Builder<Hybrid> {

        public Long sequence;
        public String type;
        public String common;
        public String data;

        public Builder() {
            super();
        }

        public Builder sequence(Long sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder common(String common) {
            this.common = common;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        @Override
        public Hybrid build() {
            return new Hybrid(this);
        }
    }
}
