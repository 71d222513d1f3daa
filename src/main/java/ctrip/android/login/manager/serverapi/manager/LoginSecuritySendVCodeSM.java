/*
 * Requests a verification code for a security session. securityCode and mode are set beforehand
 * and copied by buildRequest into a map, alongside the same fixed account head that the
 * security-check request uses. The reply is parsed into a LoginSecurityResult, which carries only
 * a status.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.serverapi.model.LoginSecurityResult;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 校验通过后发送验证码
 */
public class LoginSecuritySendVCodeSM extends LoginHttpServiceManager<LoginSecurityResult> {
    private String securityCode;
    private String mode;

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    protected LoginSecurityResult parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginSecurityResult.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        // Values that were not set are sent as nulls; nothing here checks them before the map is
        // returned.
        Map<String, Object> map = new HashMap<>();
        JSONObject head = new JSONObject();
        try {
            map.put("securityCode", securityCode);
            map.put("mode", mode);
            head.put("sceneCode", "PWDLOGIN_APP_MAIN");
            head.put("platform", "M");
            head.put("group", "ctrip");
            head.put("locale", "zh-cn");
            map.put("accountHead", head);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected String getUrl() {
        // Uses the same service number as the security check, with the securitySendVCode method.
        return this.getGateWayPrefixPath() + "16811/securitySendVCode";
    }

    @Override
    protected String getPath() {
        return null;
    }
}
