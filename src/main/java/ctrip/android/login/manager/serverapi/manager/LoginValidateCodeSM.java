/*
 * Checks a verification code with a gateway service. The caller sets the code; buildRequest sends
 * it with a fixed access code, a fixed strategy code and the common context in a flat map. The
 * reply is parsed into LoginResultStatus.
 */
package ctrip.android.login.manager.serverapi.manager;

import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 检验验证码ServiceManager */
public class LoginValidateCodeSM extends LoginHttpServiceManager<LoginResultStatus> {
    /**
     * Sent as null if setCode was not called before buildRequest.
     */
    private String code;
    public void setCode(String code) {
        this.code = code;
    }
    @Override
    protected LoginResultStatus parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginResultStatus.class);
    }
    @Override
    protected Map<String, Object> buildRequest() {
        Map<String,Object> map = new HashMap<>();
        try {
            map.put("code", code);
            // Same access code as the send-code request, but a different strategy code.
            map.put("accessCode", "1AFB25DAC7A8B11E");
            map.put("strategyCode", "BEO3WH181PPWPE7T");
            map.put("context", CommonRequestParams.buildContext());
        }catch (Exception e){
            // On failure the exception is printed and the partly filled map is returned.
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
        // The full address is the gateway prefix followed by the same service segment as the
        // send-code request.
        return getGateWayPrefixPath() + "13775/validateCode";
    }
}
