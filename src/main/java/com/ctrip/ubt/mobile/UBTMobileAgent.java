/*
 * Turns traces and metrics into UBT records, encodes each through UBTDataToProtobuf and writes
 * only a debug log line about the result. trace and sendMetric build the event list, which ends
 * with a number from a shared counter. add joins that list with device and app fields and wraps
 * both in a Message named after the record type. It then logs the type, the event's code or name
 * and the encoded size.
 */
package com.ctrip.ubt.mobile;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.common.UBTDataToProtobuf;
import com.ctrip.ubt.mobile.common.UBTDataType;
import com.ctrip.ubt.mobile.common.WriteSequence;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Package.SubPack;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import ctrip.foundation.FoundationContextHolder;

/**
 * Collects traces and metrics as UBT records and encodes each into a sub-pack. This module has no
 * uploader, so a sub-pack is logged and not kept.
 */
public class UBTMobileAgent {
    private static final String LOG_TAG = "UBTMobileAgent";
    private static final UBTMobileAgent INSTANCE = new UBTMobileAgent();

    public long lastActionTime;
    /**
     * Shared by trace and sendMetric, so records of either kind get one rising series starting at
     * 1; AtomicLong keeps the numbers distinct across threads.
     */
    private final AtomicLong sequence = new AtomicLong();

    public static UBTMobileAgent getInstance() {
        return INSTANCE;
    }

    /**
     * True when the current process name equals the package name, which is the name Android gives
     * the app's default process; Application.getProcessName needs API level 28.
     */
    public boolean isRunInMainProcess() {
        return FoundationContextHolder.getContext().getPackageName().equals(Application.getProcessName());
    }

    public void trace(String code, Map<String, String> data, short priority) {
        // Item 3 of the list is the code; sendMetric puts the metric name in the same place, which
        // is what the log line in add reads.
        add(UBTDataType.m_trace, Arrays.<Object>asList(0L, System.currentTimeMillis(), "", code, data,
                sequence.incrementAndGet()));
    }

    /**
     * A Map value has each key and value turned to text with String.valueOf, so a null becomes
     * "null". Any other non-null value is stored under "data", and null sends an empty map, all
     * with priority 0.
     */
    public void trace(String code, Object value) {
        Map<String, String> data = new HashMap<String, String>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                data.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        } else if (value != null) {
            data.put("data", String.valueOf(value));
        }
        trace(code, data, (short) 0);
    }

    public void sendMetric(String name, Number value, Map<String, ?> tags) {
        add(UBTDataType.m_metric, Arrays.<Object>asList(0L, System.currentTimeMillis(), "", name, value, tags,
                sequence.incrementAndGet()));
    }

    private void add(UBTDataType type, List<Object> data) {
        Context context = FoundationContextHolder.getContext();
        // The sid file is set up once, on first use, before createSidNumForPV reads it.
        if (WriteSequence.sidSequenceNumFile == null) {
            WriteSequence.sidFileInit(context);
        }
        Map<String, String> agent = new HashMap<String, String>();
        agent.put("os", "Android");
        agent.put("osv", Build.VERSION.RELEASE);
        agent.put("model", Build.MODEL);
        List<Object> common = Arrays.<Object>asList(agent, context.getPackageName(), "",
                android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID),
                WriteSequence.createSidNumForPV(), new HashMap<String, String>());
        // toSubPack may give null; the log line then leaves out the size.
        SubPack subPack = UBTDataToProtobuf.INSTANCE.toSubPack(new Message(type.name(), new UBTData(common, data)));
        LogCatUtil.d(LOG_TAG, type.name() + " " + data.get(3) + (subPack != null ? " " + subPack.getSerializedSize() + " bytes" : ""));
    }
}
