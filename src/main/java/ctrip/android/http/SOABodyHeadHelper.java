/*
 * Builds the "head" JSON object for SOA2 bodies. It reads the client id, login ticket and app
 * version fresh on every call, so each request carries current values, while the language and
 * system code are fixed.
 */
package ctrip.android.http;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.DeviceUtil;

import java.util.Map;

/**
 * The "head" object of a SOA2 body: client id, current ticket (auth), language, system and app
 * version.
 */
public class SOABodyHeadHelper {

    public static JSONObject buildRequestHeadForFastjson(Map<String, String> extension) {
        JSONObject head = new JSONObject();
        String ticket = CtripLoginManager.getLoginTicket();
        head.put("cid", ClientID.getClientID());
        // A missing ticket is sent as an empty auth string instead of leaving the key out.
        head.put("auth", ticket == null ? "" : ticket);
        head.put("lang", "zh-cn");
        head.put("syscode", "android");
        head.put("ver", DeviceUtil.getAppVersion());
        return head;
    }
}
