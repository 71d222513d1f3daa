/*
 * Asks a gateway service to pre-check binding relations between a current and a target certificate
 * code. Callers set both codes and may replace the preset access and strategy codes. buildRequest
 * places these values at the top level of the map, beside an accountHead built from the common
 * context plus the access code. The reply is parsed into LoginPreCheckBindingInfos.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.model.LoginPreCheckBindingInfos;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 预判绑定关系ServiceManager */

public class LoginPreCheckBindingInfosSM extends LoginHttpServiceManager<LoginPreCheckBindingInfos> {

    /**
     * Preset access and strategy codes, used unless their setters run before buildRequest.
     */
    private String accessCode = "1AFB25DAC7A8B11E";

    private String strategyCode = "9LDVK322DXR41W43";

    private String currentCertCode;

    private String targetCertCode;



    public void setCurrentCertCode(String certCode){
        currentCertCode = certCode;
    }

    public void setTargetCertCode(String certCode){
        targetCertCode = certCode;
    }

    public void setAccessCode(String access){
        this.accessCode = access;
    }

    public void setStrategyCode(String stretegy){
        this.strategyCode = stretegy;
    }




    @Override
    protected LoginPreCheckBindingInfos parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginPreCheckBindingInfos.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String,Object> map = new HashMap<>();
        JSONObject AccountHead = new JSONObject();
        JSONObject context = new JSONObject();
        try {
            //AccountHead
            AccountHead = CommonRequestParams.buildContext();
            AccountHead.put("accessCode",accessCode);
            map.put("accountHead",AccountHead);


            //data
            map.put("currentCertCode", currentCertCode);
            map.put("targetCertCode", targetCertCode);
            map.put("strategyCode",strategyCode);
        }catch (Exception e){
            // A failure is printed and the map is returned as filled so far.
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
        return getGateWayPrefixPath() + "13775/preCheckBindingInfos";
    }

}
