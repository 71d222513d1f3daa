/*
 * Wire protobuf message for one user action, under tags 1 to 9. It holds a UINT64 sequence,
 * timestamp, sid and pvid, a string page, action code, target and category, and repeated
 * MapFieldEntry extra data. Objects come from the public nine-argument constructor or from
 * Builder, whose setters fill public fields that build() passes through the private constructor
 * into the same assignments. equals and hashCode cover all nine fields, and the hash is cached in
 * the inherited field.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * 用户行为信息项
 */
public final class UserAction extends Message {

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
     * 行为编码
     */
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String action_code;
    /**
     * 行为目标
     */
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String target;
    /**
     * 行为类别
     */
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String category;
    /**
     * 附加数据
     */
    @ProtoField(tag = 9, label = Label.REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> extra_data;

    /**
     * Argument order follows the tag numbers, so swapping two Long arguments such as ts and sid
     * still compiles but files each value under the wrong tag.
     */
    public UserAction(Long sequence, Long ts, Long sid, Long pvid, String page, String action_code, String target, String category, List<MapFieldEntry> extra_data) {
        this.sequence = sequence;
        this.ts = ts;
        this.sid = sid;
        this.pvid = pvid;
        this.page = page;
        this.action_code = action_code;
        this.target = target;
        this.category = category;
        // extra_data is the only argument passed through immutableCopyOf, and the scalars are
        // stored as given.
        this.extra_data = immutableCopyOf(extra_data);
    }

    /**
     * Reached only from build(), which passes the builder's current public fields, so a Builder
     * can be changed and built again to get a second message.
     */
    private UserAction(Builder builder) {
        this(builder.sequence, builder.ts, builder.sid, builder.pvid, builder.page, builder.action_code, builder.target, builder.category, builder.extra_data);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserAction)) {
            return false;
        }
        UserAction other = (UserAction) o;
        // A single differing field, such as category, makes two actions unequal even when they
        // share a sequence.
        return equals(sequence, other.sequence)
                && equals(ts, other.ts)
                && equals(sid, other.sid)
                && equals(pvid, other.pvid)
                && equals(page, other.page)
                && equals(action_code, other.action_code)
                && equals(target, other.target)
                && equals(category, other.category)
                && equals(extra_data, other.extra_data);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A Long hashes to its value folded to an int, so sequence 1L starts the sum at 1;
            // after six multiplications by 37 the product 2565726409 passes Integer.MAX_VALUE and
            // wraps, which a hash tolerates.
            result = sequence != null ? sequence.hashCode() : 0;
            result = result * 37 + (ts != null ? ts.hashCode() : 0);
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (action_code != null ? action_code.hashCode() : 0);
            result = result * 37 + (target != null ? target.hashCode() : 0);
            result = result * 37 + (category != null ? category.hashCode() : 0);
            // A null list adds 1 rather than 0, so an action with every field null hashes to 1,
            // and that value is cached.
            result = result * 37 + (extra_data != null ? extra_data.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    /**
     * Setters return this so calls chain, as in new
     * Builder().sequence(1L).ts(now).action_code(code).build(), and unset fields stay null.
     */
    public static final class Builder extends Message.Builder<UserAction> {

        public Long sequence;
        public Long ts;
        public Long sid;
        public Long pvid;
        public String page;
        public String action_code;
        public String target;
        public String category;
        public List<MapFieldEntry> extra_data;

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

        public Builder action_code(String action_code) {
            this.action_code = action_code;
            return this;
        }

        public Builder target(String target) {
            this.target = target;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder extra_data(List<MapFieldEntry> extra_data) {
            // Only the list setter goes through checkForNulls; the Long and String setters keep
            // whatever they receive, null included.
            this.extra_data = checkForNulls(extra_data);
            return this;
        }

        @Override
        public UserAction build() {
            return new UserAction(this);
        }
    }
}
