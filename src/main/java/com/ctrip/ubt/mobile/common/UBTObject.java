/*
 * Builds one trace record in steps. The constructor takes a code and priority, attach merges tag
 * pairs, and send hands code, tags and priority to the agent's trace call.
 */
package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.HashMap;
import java.util.Map;

public class UBTObject {
    private static final String LOG_TAG = "UBTMobileAgent-" + UBTObject.class.getSimpleName();
    private String code;
    private Map<String, String> tagData;
    private short priority;

    public UBTObject(String code, short priority) {
        this.code = code;
        this.priority = priority;
        tagData = new HashMap<String, String>();
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }

    /**
     * Null or empty maps are ignored, and on repeated keys the later value wins. The debug line is
     * logged even when nothing was merged.
     */
    public void attach(Map<String, String> map) {
        try {
            if (map != null && map.size() >= 1) {
                tagData.putAll(map);
            }
        } catch (Throwable e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        }
        LogCatUtil.d(LOG_TAG, "UBTObject attach data");
    }

    /**
     * Tags are not cleared after sending, so a second send repeats every tag attached so far.
     */
    public void send() {
        UBTMobileAgent.getInstance().trace(this.code, this.tagData, this.priority);
        LogCatUtil.d(LOG_TAG, "UBTObject send data\u3002 code:" + code);
    }
}
