/*
 * Registers and logs in a non-member through a gateway service. The caller sets a token, which
 * buildRequest puts into an outer AccountHead with fixed slider version and platform values. Data
 * holds a second account head from CommonRequestParams with a prefixed source ID, plus the common
 * context under extendedProperties. The reply is parsed into LoginNonmemberResponse.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.model.LoginNonmemberResponse;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.util.ChannelUtil;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 非会员注册并登录ServiceManager */
public class LoginNonmemberServiceManager extends LoginHttpServiceManager<LoginNonmemberResponse> {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected LoginNonmemberResponse parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginNonmemberResponse.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String,Object> map = new HashMap<>();
        // Two heads with near names: AccountHead is the outer header and accountHead the one
        // nested in Data; the initial accountHead object is replaced by buildAccountHead.
        JSONObject AccountHead, data, accountHead = new JSONObject();
        try {
            //AccountHead
            AccountHead = new JSONObject();
            AccountHead.put("Token",token);
            AccountHead.put("SliderVersion","2.2");
            AccountHead.put("Platform","M");
            // The outer head goes into the map before Data is built, so a later failure leaves
            // AccountHead without Data.
            map.put("AccountHead",AccountHead);


            //data
            data = new JSONObject();
            accountHead = CommonRequestParams.buildAccountHead();
            // String concatenation joins the prefix with the channel source ID, so a source ID of
            // 12 gives "555512".
            accountHead.put("sourceID", "5555" + ChannelUtil.getSourceId(CtripBaseApplication.getInstance()));
            data.put("accountHead",accountHead);
            data.put("extendedProperties",CommonRequestParams.buildContext());

            map.put("Data",data);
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
        return getGateWayPrefixPath() + "15431/nonMemberRegisterAndLoginCtrip";
    }

}
