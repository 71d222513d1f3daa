/*
 * Records one page visit as a Wire protobuf message: the current page and its id, the previous
 * page and its id, time spent, session, sequence and timestamp, plus a repeated list of
 * MapFieldEntry extras and a realtime flag. Data reaches the final fields either through the
 * ten-argument constructor or through Builder, whose build forwards every field to that
 * constructor in order. Equality compares all ten fields. The hash is built by repeated
 * multiply-by-37 and cached in the base class after the first non-zero result.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 页面访问信息
 */
public final class PageView extends Message {

    /**
     * Zero and empty defaults. The constructors never apply them, so unset fields stay null.
     */
    public static final Long DEFAULT_SEQUENCE = 0L;
    public static final Long DEFAULT_TS = 0L;
    public static final Long DEFAULT_SID = 0L;
    public static final Long DEFAULT_PVID = 0L;
    public static final Long DEFAULT_PREVPVID = 0L;
    public static final String DEFAULT_PAGE = "";
    public static final String DEFAULT_PREVPAGE = "";
    public static final Long DEFAULT_DURATION = 0L;
    public static final List<MapFieldEntry> DEFAULT_EXTRA_DATA = Collections.emptyList();
    public static final Integer DEFAULT_REALTIME = 0;
    private static final long serialVersionUID = 0L;
    /**
     * 序号
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64)
    public final Long sequence;
    /**
     * 当前时间戳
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
     * 前向页面的PVID
     */
    @ProtoField(tag = 6, type = Message.Datatype.UINT64)
    public final Long prevpvid;
    /**
     * 前向页面
     */
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String prevpage;
    /**
     * 页面的逗留时间
     */
    @ProtoField(tag = 8, type = Message.Datatype.UINT64)
    public final Long duration;
    /**
     * 附加数据
     */
    @ProtoField(tag = 9, label = Label.REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> extra_data;
    /**
     * 是否实时日志
     */
    @ProtoField(tag = 10, type = Message.Datatype.UINT32)
    public final Integer realtime;

    /**
     * Six of the ten parameters are Long and two are String, so swapping neighbours such as pvid
     * and prevpvid still compiles. extra_data alone goes through immutableCopyOf instead of being
     * stored directly.
     */
    public PageView(Long sequence, Long ts, Long sid, Long pvid, String page, Long prevpvid, String prevpage, Long duration, List<MapFieldEntry> extra_data, Integer realtime) {
        this.sequence = sequence;
        this.ts = ts;
        this.sid = sid;
        this.pvid = pvid;
        this.page = page;
        this.prevpvid = prevpvid;
        this.prevpage = prevpage;
        this.duration = duration;
        this.extra_data = immutableCopyOf(extra_data);
        this.realtime = realtime;
    }

    private PageView(Builder builder) {
        // Must keep exactly the public constructor's parameter order. setBuilder runs after the
        // delegating call, which Java requires to come first.
        this(builder.sequence, builder.ts, builder.sid, builder.pvid, builder.page, builder.prevpvid, builder.prevpage, builder.duration, builder.extra_data, builder.realtime);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PageView)) {
            return false;
        }
        PageView other = (PageView) o;
        // prevpvid and prevpage take part in equality, so two visits to the same page that came
        // from different pages are unequal.
        return equals(sequence, other.sequence)
                && equals(ts, other.ts)
                && equals(sid, other.sid)
                && equals(pvid, other.pvid)
                && equals(page, other.page)
                && equals(prevpvid, other.prevpvid)
                && equals(prevpage, other.prevpage)
                && equals(duration, other.duration)
                && equals(extra_data, other.extra_data)
                && equals(realtime, other.realtime);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example with pvid = 5 and all else null: Long.hashCode(5) is 5, giving 5, 185, 6845,
            // 253265, 9370805, then 346719786 for the null extra_data (+1), and finally -56269806
            // after realtime's multiply wraps.
            result = sequence != null ? sequence.hashCode() : 0;
            result = result * 37 + (ts != null ? ts.hashCode() : 0);
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (prevpvid != null ? prevpvid.hashCode() : 0);
            result = result * 37 + (prevpage != null ? prevpage.hashCode() : 0);
            result = result * 37 + (duration != null ? duration.hashCode() : 0);
            // A null extra_data contributes 1, matching an empty list's hashCode. Scalars use 0
            // for null.
            result = result * 37 + (extra_data != null ? extra_data.hashCode() : 1);
            result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PageView> {

        public Long sequence;
        public Long ts;
        public Long sid;
        public Long pvid;
        public String page;
        public Long prevpvid;
        public String prevpage;
        public Long duration;
        public List<MapFieldEntry> extra_data;
        public Integer realtime;

        public Builder() {
            super();
        }

        /**
         * A null message leaves every field null. Otherwise the scalars are assigned directly and
         * extra_data goes through copyOf.
         */
        public Builder(PageView message) {
            super(message);
            if (message == null) {
                return;
            }
            this.sequence = message.sequence;
            this.ts = message.ts;
            this.sid = message.sid;
            this.pvid = message.pvid;
            this.page = message.page;
            this.prevpvid = message.prevpvid;
            this.prevpage = message.prevpage;
            this.duration = message.duration;
            this.extra_data = copyOf(message.extra_data);
            this.realtime = message.realtime;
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

        public Builder prevpvid(Long prevpvid) {
            this.prevpvid = prevpvid;
            return this;
        }

        public Builder prevpage(String prevpage) {
            this.prevpage = prevpage;
            return this;
        }

        /**
         * No range check on the time spent. It is a uint64 in the encoding, but a negative Long is
         * stored as given.
         */
        public Builder duration(Long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * The only list setter. It passes extra_data through checkForNulls, while the scalar
         * setters store their arguments directly.
         */
        public Builder extra_data(List<MapFieldEntry> extra_data) {
            this.extra_data = checkForNulls(extra_data);
            return this;
        }

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        @Override
        public PageView build() {
            // Creates a new PageView from the builder's current values. The builder keeps them, so
            // it can be changed and built again.
            return new PageView(this);
        }
    }
}
