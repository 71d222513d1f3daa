/*
 * Wire protobuf message for one key and value string pair under tags 1 and 2. The other messages
 * hold maps as repeated lists of it, and TypeConvertUtil builds them from Java maps. The public
 * constructor and the chaining Builder both end in the same field assignments, and equals and
 * hashCode use both fields.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 键值对
 */
public final class MapFieldEntry extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * 键
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String key;
    /**
     * 值
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String value;

    /**
     * Nothing merges duplicate keys, so a list may hold several entries with the same key.
     */
    public MapFieldEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    private MapFieldEntry(Builder builder) {
        this(builder.key, builder.value);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MapFieldEntry)) {
            return false;
        }
        MapFieldEntry other = (MapFieldEntry) o;
        return equals(key, other.key)
                && equals(value, other.value);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Cached after the first call unless the hash comes to 0.
        if (result == 0) {
            // Key "a" and value "1" give 97*37+49 = 3638.
            result = key != null ? key.hashCode() : 0;
            result = result * 37 + (value != null ? value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MapFieldEntry> {

        public String key;
        public String value;

        public Builder() {
            super();
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public MapFieldEntry build() {
            return new MapFieldEntry(this);
        }
    }
}
