/*
 * Fetches a user's summary information with an auth token and parses the reply into
 * LoginUserInfoModel. The request has two parts. AccountHead carries the token as an auth-type
 * extension. Data carries the shared account head and context parameters and sets needDUID to
 * true. setToken must be called before sending, because the token is read when the request is
 * built.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.LoginServiceCodes;
import ctrip.android.login.manager.serverapi.model.LoginUserInfoModel;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginGetUserSummaryInfoServiceManager extends LoginHttpServiceManager<LoginUserInfoModel> {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected LoginUserInfoModel parseResponse(String jsonStr) throws JSONException {
        return (LoginUserInfoModel) JsonUtils.parse(jsonStr, LoginUserInfoModel.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonHead = new JSONObject();
        JSONObject jsonHeadExt = new JSONObject();
        JSONObject jsonDataJson = new JSONObject();
        JSONObject jsonAccountHead = new JSONObject();
        try {
            // The token is nested under Extension with TokenType auth, and AuthSource gatewayHead
            // sits next to it at the AccountHead level.
            jsonHeadExt.put("Token", token);
            jsonHeadExt.put("TokenType", "auth");
            jsonHead.put("AuthSource", "gatewayHead");
            jsonHead.put("Extension", jsonHeadExt);
            map.put("AccountHead", jsonHead);

            // Data gets its own account head from CommonRequestParams, separate from the
            // token-based AccountHead at the top level of the map.
            jsonAccountHead = CommonRequestParams.getAccountHead();
            jsonDataJson.put("needDUID", true);
            jsonDataJson.put("context", CommonRequestParams.getContextParams());
            jsonDataJson.put("accountHead", jsonAccountHead);

            map.put("Data", jsonDataJson);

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
        return getGateWayPrefixPath() + LoginServiceCodes.SEND_GET_USER_SUMMARY_INFO_13775;
    }
}
