/*
 * Sends a password change to a gateway service whose address segment is chosen at runtime through
 * serviceCode. Callers set the access and strategy codes, the code, the new password and
 * serviceCode before the request is built. buildRequest wraps the logged-in user's authentication
 * token in an AccountHead extension. It puts the four values, plus the common parameters turned
 * into a key/value list, under Data. The reply is parsed into LoginResultStatus.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/** 修改用户信息——修改密码ServiceManager */
public class LoginModifyUserPasswordSM extends LoginHttpServiceManager<LoginResultStatus> {

    private String accessCode;

    private String strategyCode;

    private String code;

    private String newPassword;

    /**
     * 服务编码，拼接在网关地址之后
     */
    private String serviceCode;


    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        // Must be set before getUrl runs, because its value is appended to the gateway prefix.
        this.serviceCode = serviceCode;
    }

    @Override
    protected LoginResultStatus parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginResultStatus.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String, Object> map = new HashMap<>();

        JSONObject accountHead = new JSONObject();
        JSONObject data = new JSONObject();

        //AccountHead节点Extension拼接
        JSONObject extension = new JSONObject();
        JSONArray context = new JSONArray();
        try {
            UserInfoViewModel infoViewModel = CtripLoginManager.getUserModel();
            // With no user model the extension stays empty, so AccountHead still carries
            // AuthSource and an empty Extension but no token.
            if(infoViewModel != null){
                extension.put("Token", infoViewModel.authentication);
                extension.put("TokenType", "auth");
            }
            //AccountHead结构拼接
            accountHead.put("AuthSource", "gatewayHead");
            accountHead.put("Extension", extension);

            //data结构拼接
            data.put("accessCode", accessCode);
            data.put("strategyCode", strategyCode);
            data.put("code", code);
            data.put("newPassword", newPassword);

            HashMap<String, String> commomParams = CommonRequestParams.getCommonParams();
            // Each common parameter becomes its own object: a map {a=1, b=2} becomes
            // [{key:a,value:1},{key:b,value:2}], in the HashMap's iteration order.
            Iterator<Map.Entry<String,String>> iterator = commomParams.entrySet().iterator();
            while (iterator.hasNext()){
                JSONObject item = new JSONObject();
                Map.Entry<String,String> entry = iterator.next();
                item.put("key", entry.getKey());
                item.put("value", entry.getValue());
                context.add(item);
            }

            data.put("context", context);

            map.put("AccountHead", accountHead);
            map.put("Data", data);
        } catch (Exception e) {
            // A failure is printed and the partly filled map is returned, possibly without
            // AccountHead or Data.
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
        // If serviceCode was never set, string concatenation appends the text "null" to the
        // prefix.
        return getGateWayPrefixPath() + serviceCode;
    }
}
