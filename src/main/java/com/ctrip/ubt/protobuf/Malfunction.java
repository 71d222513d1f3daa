/*
 * Wire protobuf message with no fields, so all instances are interchangeable.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;

/**
 * 故障信息 (no converter fills it in this module, so it carries no fields here)
 */
public final class Malfunction extends Message {

    private static final long serialVersionUID = 0L;

    public Malfunction() {
    }

    /**
     * The builder is only passed to setBuilder, as there are no fields to copy.
     */
    private Malfunction(Builder builder) {
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        // Any two Malfunction instances are equal, which is why hashCode can return the constant 0
        // and stay consistent.
        return o instanceof Malfunction;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<Malfunction> {

        public Builder() {
            super();
        }

        @Override
        public Malfunction build() {
            return new Malfunction(this);
        }
    }
}
