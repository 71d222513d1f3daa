/*
 * Wire protobuf message for the header values shared by every record: agent and custvars are
 * repeated MapFieldEntry lists, and appid, cid and vid are strings, under tags 1 to 5. Instances
 * come from the public constructor or from Builder, whose setters fill public fields that build()
 * hands to the private constructor. equals and hashCode cover all five fields.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * 通用信息
 */
public final class Common extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * 客户端信息
     */
    @ProtoField(tag = 1, label = Label.REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> agent;
    /**
     * 应用ID
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String appid;
    /**
     * 客户端ID
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String cid;
    /**
     * 设备ID
     */
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String vid;
    /**
     * 自定义变量
     */
    @ProtoField(tag = 5, label = Label.REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> custvars;

    /**
     * Usable directly when all five values are at hand; the Builder path also ends here.
     */
    public Common(List<MapFieldEntry> agent, String appid, String cid, String vid, List<MapFieldEntry> custvars) {
        this.agent = immutableCopyOf(agent);
        this.appid = appid;
        this.cid = cid;
        this.vid = vid;
        this.custvars = immutableCopyOf(custvars);
    }

    private Common(Builder builder) {
        this(builder.agent, builder.appid, builder.cid, builder.vid, builder.custvars);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut; the instanceof check below also returns false for null.
        if (o == this) {
            return true;
        }
        if (!(o instanceof Common)) {
            return false;
        }
        Common other = (Common) o;
        return equals(agent, other.agent)
                && equals(appid, other.appid)
                && equals(cid, other.cid)
                && equals(vid, other.vid)
                && equals(custvars, other.custvars);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed,
        // so a hash that really is 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            // Null lists count 1 and null strings 0, so with every field null the hash is
            // 1*37*37*37*37+1 = 1874162.
            result = agent != null ? agent.hashCode() : 1;
            result = result * 37 + (appid != null ? appid.hashCode() : 0);
            result = result * 37 + (cid != null ? cid.hashCode() : 0);
            result = result * 37 + (vid != null ? vid.hashCode() : 0);
            result = result * 37 + (custvars != null ? custvars.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable holder whose setters return this for chaining; each build() call makes a new Common
     * from the field values at that moment.
     */
    public static final class Builder extends Message.Builder<Common> {

        public List<MapFieldEntry> agent;
        public String appid;
        public String cid;
        public String vid;
        public List<MapFieldEntry> custvars;

        public Builder() {
            super();
        }

        public Builder agent(List<MapFieldEntry> agent) {
            // The list setters pass through checkForNulls, unlike the string setters, which keep
            // whatever they get.
            this.agent = checkForNulls(agent);
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder vid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder custvars(List<MapFieldEntry> custvars) {
            this.custvars = checkForNulls(custvars);
            return this;
        }

        @Override
        public Common build() {
            return new Common(this);
        }
    }
}
