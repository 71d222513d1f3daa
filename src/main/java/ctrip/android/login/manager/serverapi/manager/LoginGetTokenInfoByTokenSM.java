/*
 * Looks up token information by posting a single token field to the gateway and parses the reply
 * into LoginThirdResultModel. The token must be set before sending, because it is read when the
 * request is built.
 */
package ctrip.android.login.manager.serverapi.manager;

import ctrip.android.login.manager.serverapi.LoginServiceCodes;
import ctrip.android.login.manager.serverapi.model.LoginThirdResultModel;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginGetTokenInfoByTokenSM extends LoginHttpServiceManager<LoginThirdResultModel> {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected LoginThirdResultModel parseResponse(String jsonStr) throws JSONException {
        return (LoginThirdResultModel) JsonUtils.parse(jsonStr, LoginThirdResultModel.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("token", token);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    @Override
    protected String getPath() {
        return null;
    }

    @Override
    protected String getUrl() {
        // Joins the environment's gateway prefix with the token-info path, because getPath returns
        // null.
        return getGateWayPrefixPath() + LoginServiceCodes.SEND_GET_TOKEN_INFO_BY_TOKEN_13191;
    }
}
