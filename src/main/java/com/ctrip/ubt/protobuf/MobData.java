/*
 * Wraps an opaque byte payload and a small header (type, serial number, response code, device id
 * and send timestamp) as a Wire protobuf message. Instances are immutable. They are made either by
 * passing every field to a public constructor or by filling a Builder and calling build, which
 * goes through the private Builder constructor. Header follows the same pattern one level down.
 * Equality and hashing work field by field, and the hash is cached in the base class's hashCode
 * field after it is first computed.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class MobData extends Message {

    /**
     * Shared empty payload. The constructors never fall back to it, so data left unset in a
     * Builder stays null in the built message.
     */
    public static final ByteString DEFAULT_DATA = ByteString.EMPTY;
    /**
     * Fixed serialization version. Changing it makes instances serialized before the change fail
     * to deserialize.
     */
    private static final long serialVersionUID = 0L;
    /**
     * 消息头
     */
    @ProtoField(tag = 1)
    public final Header header;
    /**
     * 消息内容
     */
    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString data;

    /**
     * Stores both references as given. Either may be null, and equals and hashCode treat null as
     * its own value.
     */
    public MobData(Header header, ByteString data) {
        this.header = header;
        this.data = data;
    }

    private MobData(Builder builder) {
        this(builder.header, builder.data);
        // Runs after the field-assigning constructor, because the delegating this(...) call has to
        // come first, and then hands the builder to the base class.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MobData)) {
            return false;
        }
        MobData other = (MobData) o;
        // Both fields must match. The && stops at header, so data is compared only when the
        // headers are equal.
        return equals(header, other.header)
                && equals(data, other.data);
    }

    @Override
    public int hashCode() {
        // Zero means "not yet computed". If the formula itself gives 0, as it does when both
        // fields are null, nothing is effectively cached and the value is rebuilt on every call.
        int result = hashCode;
        if (result == 0) {
            result = header != null ? header.hashCode() : 0;
            // Each later field multiplies the running value by 37. int overflow wraps silently,
            // which does no harm for a hash.
            result = result * 37 + (data != null ? data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * 消息头字段
     */
    public static final class Header extends Message {

        /**
         * Zero and empty defaults for the header's scalars. The constructors never apply them, so
         * an unset field stays null rather than becoming 0 or "".
         */
        public static final Integer DEFAULT_TYPE = 0;
        public static final Long DEFAULT_SERIALNO = 0L;
        public static final Integer DEFAULT_CODE = 0;
        public static final String DEFAULT_VID = "";
        public static final Long DEFAULT_SENDTS = 0L;
        private static final long serialVersionUID = 0L;
        /**
         * 消息类别
         */
        @ProtoField(tag = 1, type = Message.Datatype.UINT32)
        public final Integer type;
        /**
         * 消息序列号
         */
        @ProtoField(tag = 2, type = Message.Datatype.UINT64)
        public final Long serialno;
        /**
         * 应答错误码
         */
        @ProtoField(tag = 3, type = Message.Datatype.UINT32)
        public final Integer code;
        /**
         * 设备ID
         */
        @ProtoField(tag = 4, type = Message.Datatype.STRING)
        public final String vid;
        /**
         * 发送报文时间戳
         */
        @ProtoField(tag = 5, type = Message.Datatype.UINT64)
        public final Long sendts;

        /**
         * Tags 1 to 5 fix each field's position in the encoded bytes. type and code are uint32
         * held in a signed Integer, and serialno and sendts are uint64 held in a signed Long, so
         * unsigned values above the signed maximum read as negative.
         */
        public Header(Integer type, Long serialno, Integer code, String vid, Long sendts) {
            this.type = type;
            this.serialno = serialno;
            this.code = code;
            this.vid = vid;
            this.sendts = sendts;
        }

        private Header(Builder builder) {
            this(builder.type, builder.serialno, builder.code, builder.vid, builder.sendts);
            setBuilder(builder);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Header)) {
                return false;
            }
            Header other = (Header) o;
            return equals(type, other.type)
                    && equals(serialno, other.serialno)
                    && equals(code, other.code)
                    && equals(vid, other.vid)
                    && equals(sendts, other.sendts);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                // Example with type = 1 and every other field null: 1, then 37, 1369, 50653 and
                // finally 1874161 after four multiply-by-37 steps. That result is non-zero, so it
                // is cached.
                result = type != null ? type.hashCode() : 0;
                result = result * 37 + (serialno != null ? serialno.hashCode() : 0);
                result = result * 37 + (code != null ? code.hashCode() : 0);
                result = result * 37 + (vid != null ? vid.hashCode() : 0);
                result = result * 37 + (sendts != null ? sendts.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        public static final class Builder extends Message.Builder<Header> {

            public Integer type;
            public Long serialno;
            public Integer code;
            public String vid;
            public Long sendts;

            public Builder() {
                super();
            }

            /**
             * super(message) must run first. A null message leaves every field null, just like the
             * no-arg constructor. Otherwise all five values are assigned directly, because boxed
             * numbers and Strings are immutable.
             */
            public Builder(Header message) {
                super(message);
                if (message == null) {
                    return;
                }
                this.type = message.type;
                this.serialno = message.serialno;
                this.code = message.code;
                this.vid = message.vid;
                this.sendts = message.sendts;
            }

            /**
             * Setters return this so calls can chain, e.g. new
             * Builder().type(1).serialno(7L).build(). Passing null clears the field.
             */
            public Builder type(Integer type) {
                this.type = type;
                return this;
            }

            public Builder serialno(Long serialno) {
                this.serialno = serialno;
                return this;
            }

            public Builder code(Integer code) {
                this.code = code;
                return this;
            }

            public Builder vid(String vid) {
                this.vid = vid;
                return this;
            }

            public Builder sendts(Long sendts) {
                this.sendts = sendts;
                return this;
            }

            @Override
            public Header build() {
                // Each call builds a new Header from the builder's current values. The builder is
                // not reset, so it can be changed and built again.
                return new Header(this);
            }
        }
    }

    public static final class Builder extends Message.Builder<MobData> {

        public Header header;
        public ByteString data;

        public Builder() {
            super();
        }

        /**
         * Copies the header reference rather than a new Header. Sharing it is fine because every
         * Header field is final and of an immutable type.
         */
        public Builder(MobData message) {
            super(message);
            if (message == null) {
                return;
            }
            this.header = message.header;
            this.data = message.data;
        }

        public Builder header(Header header) {
            this.header = header;
            return this;
        }

        /**
         * Stores the ByteString as given. Okio's ByteString is immutable, so the builder and the
         * built message can share it.
         */
        public Builder data(ByteString data) {
            this.data = data;
            return this;
        }

        @Override
        public MobData build() {
            // Creates a new MobData each time from the current header and data. A missing header
            // or data is not rejected here.
            return new MobData(this);
        }
    }
}
