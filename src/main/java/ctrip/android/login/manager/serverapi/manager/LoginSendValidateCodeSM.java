/*
 * Asks a gateway service to send a verification code. It takes no input from callers: the request
 * holds a fixed access code and strategy code plus the common context. The reply is parsed into
 * LoginResultStatus.
 */
package ctrip.android.login.manager.serverapi.manager;

import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 获取手机验证码ServiceManager */
public class LoginSendValidateCodeSM extends LoginHttpServiceManager<LoginResultStatus> {
    @Override
    protected LoginResultStatus parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginResultStatus.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String,Object> map = new HashMap<>();
        try {
            // Both codes are hard-coded; the access code equals the preset used by the binding
            // pre-check and code-validation requests.
            map.put("accessCode", "1AFB25DAC7A8B11E");
            map.put("strategyCode", "7KADB4HL0QCA2UC3");
            map.put("context", CommonRequestParams.buildContext());
        }catch (Exception e){
            // On failure the exception is printed and the map returned as filled so far.
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected String getPath() {
        return null;
    }

    @Override
    protected String getUrl() {
        return getGateWayPrefixPath() + "13775/sendValidateCode";
    }
}
