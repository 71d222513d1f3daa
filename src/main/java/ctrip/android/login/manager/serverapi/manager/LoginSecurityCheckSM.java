/*
 * Builds and parses the request that checks a security verification result. Callers set the
 * certification code, security code and mode through the setters before the request is built.
 * buildRequest puts those three values and a fixed account head into a map. parseResponse turns
 * the JSON reply into a LoginSecurityCheckResult.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.serverapi.model.LoginSecurityCheckResult;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 检测安全校验结果
 */
public class LoginSecurityCheckSM extends LoginHttpServiceManager<LoginSecurityCheckResult> {
    private String certificationCode;
    private String securityCode;
    private String mode;

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setCertificationCode(String certificationCode) {
        this.certificationCode = certificationCode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    protected LoginSecurityCheckResult parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginSecurityCheckResult.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        // A field that was never set goes into the map as a null value, which HashMap accepts.
        Map<String, Object> map = new HashMap<>();
        JSONObject head = new JSONObject();
        try {
            map.put("certificationCode", certificationCode);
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
        // Appends the service number and method name to the gateway prefix supplied by the base
        // class.
        return this.getGateWayPrefixPath() + "16811/securityCheck";
    }

    @Override
    protected String getPath() {
        return null;
    }
}
