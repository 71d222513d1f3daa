/*
 * Builds and parses a mobile quick-login call to a gateway service. Callers set the mobile number
 * and certificate code before the request is built, and may replace the preset strategy and access
 * codes. buildRequest puts a shared account head carrying the access code inside Data, along with
 * the other three values, and puts the common context beside Data. The reply is parsed into
 * LoginUserInfoModel.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.model.LoginUserInfoModel;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 手机快捷登录ServiceManager */
public class LoginMobileQuickLoginSM extends LoginHttpServiceManager<LoginUserInfoModel> {

    /**
     * Preset strategy code sent inside Data unless setStrategyCode replaces it before buildRequest
     * runs.
     */
    private String strategyCode = "ERVT_APP_DYPWD_LOGIN";

    /**
     * Preset access code; it goes into the account head, not at the Data level.
     */
    private String accessCode = "8885B588C0CC44DA";

    private String mobile;

    private String certificateCode;

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCertificateCode(String certificateCode) {
        this.certificateCode = certificateCode;
    }

    public void setAccessCode(String access){
        this.accessCode = access;
    }


    @Override
    protected LoginUserInfoModel parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginUserInfoModel.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String,Object> map = new HashMap<>();
        // Only context is initialised here; AccountHead is assigned from CommonRequestParams
        // inside the try.
        JSONObject AccountHead, context = new JSONObject();
        try {
            //AccountHead
            AccountHead = CommonRequestParams.buildAccountHead();
            AccountHead.put("accessCode",accessCode);

            //context
            context.put("accountHead",AccountHead);
            context.put("strategyCode",strategyCode);
            context.put("mobile",mobile);
            context.put("certificateCode",certificateCode);

            map.put("Data",context);
            map.put("context", CommonRequestParams.buildContext());
        }catch (Exception e){
            // Any failure is printed and the map is returned as filled up to that step, so it can
            // lack Data or context.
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
        // The full address is the gateway prefix followed by a fixed service segment.
        return getGateWayPrefixPath() + "12559/mobileQuickLogin";
    }

}
