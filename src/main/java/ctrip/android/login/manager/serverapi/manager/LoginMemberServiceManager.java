/*
 * Logs a member in with a login name and certificate code and parses the reply into
 * LoginUserInfoModel. The top-level AccountHead carries the token, a slider version and platform
 * M. Data carries the shared account head with the fixed access code, the context parameters, the
 * fixed strategy code and the two credentials. All three setters should be called before sending,
 * because the values are read when the request is built.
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

public class LoginMemberServiceManager extends LoginHttpServiceManager<LoginUserInfoModel> {

    /**
     * Both codes are final and have no setters, so every login sent by this class uses the same
     * access code and strategy.
     */
    private final String accessCode = "LOGIN_ACCESS_CODE_PLACEHOLDER";
    private final String strategyCode = "F0R2P08_APP_PWD_LOGIN";

    private String token;
    private String loginName;
    private String certificateCode;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setCertificateCode(String certificateCode) {
        this.certificateCode = certificateCode;
    }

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
        JSONObject jsonDataJson = new JSONObject();
        JSONObject jsonAccountHead = new JSONObject();
        try {
            // The token sits beside SliderVersion 2.2 and Platform M in the top-level AccountHead,
            // separate from the account head nested in Data.
            jsonHead.put("Token", token);
            jsonHead.put("SliderVersion", "2.2");
            jsonHead.put("Platform", "M");
            map.put("AccountHead", jsonHead);

            // accessCode is added onto the map returned by getAccountHead before it is nested in
            // Data.
            jsonAccountHead = CommonRequestParams.getAccountHead();
            jsonAccountHead.put("accessCode", accessCode);
            jsonDataJson.put("accountHead", jsonAccountHead);

            jsonDataJson.put("context", CommonRequestParams.getContextParams());
            jsonDataJson.put("strategyCode", strategyCode);
            jsonDataJson.put("loginName", loginName);
            jsonDataJson.put("certificateCode", certificateCode);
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
        // Built from the gateway prefix and the new-login path, because getPath returns null.
        return getGateWayPrefixPath() + LoginServiceCodes.SEND_NEW_LOGIN_12559;
    }
}
