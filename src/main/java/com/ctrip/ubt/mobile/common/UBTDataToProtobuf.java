/*
 * Converts queued tracking messages into protobuf SubPack records. toSubPack picks a builder from
 * the message's type string, and each builder reads fields by position from the body data list and
 * the header common list, then builds once at the end. Numbers are parsed from each element's
 * string form. A missing index, a wrong cast or an unparsable value throws, and toSubPack logs it
 * and returns null instead of a partial record. The class holds no state apart from the shared
 * INSTANCE.
 */
package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.TypeConvertUtil;
import com.ctrip.ubt.protobuf.Common;
import com.ctrip.ubt.protobuf.Hybrid;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UBTDataToProtobuf {
    private static final String LOG_TAG = "UBTMobileAgent-" + UBTDataToProtobuf.class.getSimpleName();

    public static final UBTDataToProtobuf INSTANCE = new UBTDataToProtobuf();

    private UBTDataToProtobuf() {

    }

    /**
     * Returns null in three cases: the message has no data, its type matches none of the six
     * branches, or a builder throws. Only a matched, fully parsed message yields a SubPack.
     */
    public SubPack toSubPack(Message message) {
        SubPack subPack = null;
        SubPack.Builder builder = null;
        if (message.getUbtData() != null) {
            try {
                // The page-view branch matches a literal string rather than a UBTDataType name,
                // unlike the five branches below it.
                if ("".equals(message.getType())) {
                    builder = toPV(message.getUbtData());
                } else if (UBTDataType.m_trace.name().equals(message.getType())) {
                    builder = toUserTrace(message.getUbtData());
                } else if (UBTDataType.m_action.name().equals(message.getType())) {
                    builder = toUserAction(message.getUbtData());
                } else if (UBTDataType.m_metric.name().equals(message.getType())) {
                    builder = toUserMetric(message.getUbtData());
                } else if (UBTDataType.m_monitor.name().equals(message.getType())) {
                    builder = toMonitor(message.getUbtData());
                } else if (UBTDataType.m_hybrid.name().equals(message.getType())) {
                    builder = toHybrid(message.getUbtData());
                }

                if (builder != null) {
                    subPack = builder.build();
                }
            } catch (Exception e) {
                LogCatUtil.e(LOG_TAG, e.getMessage(), e);
            }
        }

        return subPack;
    }

    /**
     * Reads the header list by position: 0 agent map, 1 appid, 2 cid, 3 vid, 5 custom variables.
     * Index 4 is skipped here because each caller reads it as the sid. String fields use + "", so
     * a null element becomes the text "null" rather than failing.
     */
    private Common toCommon(List<Object> data) {
        Common.Builder builder = new Common.Builder();
        builder.agent(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(0)));
        builder.appid(data.get(1) + "");
        builder.cid(data.get(2) + "");
        builder.vid(data.get(3) + "");

        // Custom variables are optional: a header of only five elements, or a non-map at index 5,
        // just leaves custvars unset.
        try {
            builder.custvars(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(5)));
        } catch (Exception e) {
        }
        return builder.build();

    }

    /**
     * Body layout: 0 pvid, 1 ts, 2 page, 3 duration, 4 prevpvid, 5 prevpage, 6 extra map, 7
     * optional sequence. Parsing goes through the string form, so Integer 42 gives 42L. Double
     * 42.0 gives "42.0", which Long.valueOf rejects, and toSubPack turns that into a null result.
     */
    private SubPack.Builder toPV(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        List<Object> common = ubtData.getHeader().getCommon();
        PageView.Builder pvBuilder = new PageView.Builder();
        pvBuilder.pvid(Long.valueOf(data.get(0) + ""));
        pvBuilder.ts(Long.valueOf(data.get(1) + ""));
        pvBuilder.page(data.get(2) + "");
        pvBuilder.duration(Long.valueOf(data.get(3) + ""));
        pvBuilder.prevpvid(Long.valueOf(data.get(4) + ""));
        pvBuilder.prevpage(data.get(5) + "");
        pvBuilder.extra_data(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(6)));
        // A body of only seven elements, or an unparsable eighth, leaves sequence unset and the
        // page view is still built.
        try {
            pvBuilder.sequence(Long.valueOf(data.get(7) + ""));
        } catch (Exception e) {
        }
        // The session id comes from header index 4, the slot toCommon leaves unread.
        pvBuilder.sid(Long.valueOf(common.get(4) + ""));

        // Each SubPack carries a one-element list plus the common block built from the same
        // header.
        List<PageView> pv = new ArrayList<PageView>(1);
        pv.add(pvBuilder.build());

        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.common(toCommon(common));
        subPackBuilder.pv(pv);

        return subPackBuilder;
    }

    /**
     * Body layout: 0 pvid, 1 ts, 2 page, 3 trace code, 4 extra map, 5 optional sequence. The sid
     * again comes from header index 4.
     */
    private SubPack.Builder toUserTrace(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        List<Object> common = ubtData.getHeader().getCommon();
        UserTrace.Builder builder = new UserTrace.Builder();
        builder.pvid(Long.valueOf(data.get(0) + ""));
        builder.ts(Long.valueOf(data.get(1) + ""));
        builder.page(data.get(2) + "");
        builder.trace_code(data.get(3) + "");
        builder.extra_data(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(4)));
        try {
            builder.sequence(Long.valueOf(data.get(5) + ""));
        } catch (Exception e) {
        }
        builder.sid(Long.valueOf(common.get(4) + ""));

        List<UserTrace> trace = new ArrayList<UserTrace>(1);
        trace.add(builder.build());

        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.common(toCommon(common));
        subPackBuilder.trace(trace);

        return subPackBuilder;
    }

    /**
     * Body layout: 0 pvid, 1 ts, 2 page, 3 action code, 4 target, 5 category, 6 extra map, 7
     * optional sequence.
     */
    private SubPack.Builder toUserAction(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        List<Object> common = ubtData.getHeader().getCommon();
        UserAction.Builder actionBuilder = new UserAction.Builder();
        actionBuilder.pvid(Long.valueOf(data.get(0) + ""));
        actionBuilder.ts(Long.valueOf(data.get(1) + ""));
        actionBuilder.page(data.get(2) + "");
        actionBuilder.action_code(data.get(3) + "");
        actionBuilder.target(data.get(4) + "");
        actionBuilder.category(data.get(5) + "");
        actionBuilder.extra_data(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(6)));
        try {
            actionBuilder.sequence(Long.valueOf(data.get(7) + ""));
        } catch (Exception e) {
        }
        actionBuilder.sid(Long.valueOf(common.get(4) + ""));

        List<UserAction> action = new ArrayList<UserAction>(1);
        action.add(actionBuilder.build());

        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.common(toCommon(common));
        subPackBuilder.action(action);

        return subPackBuilder;
    }

    /**
     * Body layout: 0 pvid, 1 ts, 2 page, 3 metric name, 4 metric value, 5 tags map, 6 optional
     * sequence. toMonitor reads the same layout into a Monitor.
     */
    private SubPack.Builder toUserMetric(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        List<Object> common = ubtData.getHeader().getCommon();
        UserMetric.Builder builder = new UserMetric.Builder();
        builder.pvid(Long.valueOf(data.get(0) + ""));
        builder.ts(Long.valueOf(data.get(1) + ""));
        builder.page(data.get(2) + "");
        builder.metric_name(data.get(3) + "");
        // The value is parsed as a double, so both "3" and "3.5" are accepted here, unlike the
        // long fields.
        builder.metric_value(Double.valueOf(data.get(4) + ""));
        builder.tags(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(5)));
        try {
            builder.sequence(Long.valueOf(data.get(6) + ""));
        } catch (Exception e) {
        }
        builder.sid(Long.valueOf(common.get(4) + ""));

        List<UserMetric> metric = new ArrayList<UserMetric>(1);
        metric.add(builder.build());

        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.common(toCommon(common));
        subPackBuilder.metric(metric);

        return subPackBuilder;
    }

    private SubPack.Builder toMonitor(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        List<Object> common = ubtData.getHeader().getCommon();
        Monitor.Builder builder = new Monitor.Builder();
        builder.pvid(Long.valueOf(data.get(0) + ""));
        builder.ts(Long.valueOf(data.get(1) + ""));
        builder.page(data.get(2) + "");
        builder.metric_name(data.get(3) + "");
        builder.metric_value(Double.valueOf(data.get(4) + ""));
        builder.tags(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(5)));
        try {
            builder.sequence(Long.valueOf(data.get(6) + ""));
        } catch (Exception e) {
        }
        builder.sid(Long.valueOf(common.get(4) + ""));

        List<Monitor> monitor = new ArrayList<Monitor>(1);
        monitor.add(builder.build());

        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.common(toCommon(common));
        subPackBuilder.monitor(monitor);

        return subPackBuilder;
    }

    /**
     * A hybrid record takes a single map at body index 0 with the string entries type, common,
     * data and seq. No header is read and no Common block is set. A missing seq makes
     * Long.parseLong throw, so toSubPack returns null for the whole sub-pack.
     */
    private SubPack.Builder toHybrid(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        Map<String, String> body = (Map<String, String>) data.get(0);
        Hybrid.Builder builder = new Hybrid.Builder();
        builder.type(body.get("type"));
        builder.common(body.get("common"));
        builder.data(body.get("data"));
        builder.sequence(Long.parseLong(body.get("seq")));

        List<Hybrid> hybrid = new ArrayList<Hybrid>(1);
        hybrid.add(builder.build());

        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.hybrid(hybrid);

        return subPackBuilder;
    }
}
