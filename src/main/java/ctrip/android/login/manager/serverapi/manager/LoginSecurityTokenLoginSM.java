/*
 * Logs in with a security token. setSecurityToken must be called before buildRequest reads the
 * field. buildRequest sends the token and a strategy code with an account head and an empty
 * context object. parseResponse maps the reply onto a LoginUserInfoModel.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.serverapi.model.LoginUserInfoModel;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 安全登录
 */
public class LoginSecurityTokenLoginSM extends LoginHttpServiceManager<LoginUserInfoModel> {
    private String securityToken;
    /**
     * Default strategy code, sent unless setStrategyCode replaces it before the request is built.
     */
    private String strategyCode = "0IWI8Z_APP_SECURITY_CHECK_TOKEN";
    private String accessCode = "YOUR_ACCESS_CODE";

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    @Override
    protected LoginUserInfoModel parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginUserInfoModel.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String, Object> map = new HashMap<>();
        JSONObject head = new JSONObject();
        JSONObject context = new JSONObject();
        try {
            map.put("securityToken", securityToken);
            map.put("strategyCode", strategyCode);
            // Unlike the check and send-code requests, this head carries an empty scene code and
            // an access code, and the map gains an empty "context" object.
            head.put("sceneCode", "");
            head.put("accessCode", accessCode);
            head.put("platform", "M");
            head.put("group", "ctrip");
            head.put("locale", "zh-cn");
            map.put("accountHead", head);
            map.put("context", context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected String getUrl() {
        // Targets a different service number from the other two security requests.
        return this.getGateWayPrefixPath() + "12559/securityTokenLogin";
    }

    @Override
    protected String getPath() {
        return null;
    }
}
