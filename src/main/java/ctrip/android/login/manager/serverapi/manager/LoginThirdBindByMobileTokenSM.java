/*
 * Binds a third-party account through a mobile token at a gateway service. Callers set the mobile
 * token and token, and may replace the preset access and strategy codes. buildRequest puts an
 * accountHead, built from the common context plus the access code, beside these values at the top
 * level of the map. The reply is parsed into LoginResultStatus.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 通过mobileToken绑定第三方账号ServiceManager */
public class LoginThirdBindByMobileTokenSM extends LoginHttpServiceManager<LoginResultStatus> {

    private String mobileToken;

    private String token;

    /**
     * Preset access and strategy codes, used unless setAccessCode or setStrategyCode runs before
     * buildRequest.
     */
    private String accessCode = "4B9E9C1114C8EE69";

    private String strategyCode = "DI2BB1R67864EQJ9";

    public void setMobileToken(String mobileToken) {
        this.mobileToken = mobileToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccessCode(String access){
        this.accessCode = access;
    }

    public void setStrategyCode(String stretegy){
        this.strategyCode = stretegy;
    }
    @Override
    protected LoginResultStatus parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginResultStatus.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String,Object> map = new HashMap<>();
        JSONObject AccountHead , context = new JSONObject();
        try {
            //AccountHead
            AccountHead = CommonRequestParams.buildContext();
            AccountHead.put("accessCode",accessCode);
            map.put("accountHead",AccountHead);


            //data
            map.put("mobileToken", mobileToken);
            map.put("token", token);
            // The access code is written both inside accountHead and at the top level, so
            // setAccessCode changes both.
            map.put("accessCode",accessCode);
            map.put("strategyCode",strategyCode);
        }catch (Exception e){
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
        return getGateWayPrefixPath() + "12715/thirdBindByMobileToken";
    }

}
