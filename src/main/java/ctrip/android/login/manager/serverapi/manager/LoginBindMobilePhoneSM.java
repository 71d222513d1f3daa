/*
 * Binds a mobile phone through the gateway using a verification code and a third-party token, and
 * parses the reply into LoginResultStatus. Callers fill the fields through the setters before
 * sending. buildRequest reads the fields only at send time, so a setter called after a send
 * affects only later sends.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.LoginServiceCodes;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginBindMobilePhoneSM extends LoginHttpServiceManager<LoginResultStatus> {

  private String code;
  /**
   * This default is used unless setAccessCode replaces it. The value is written both into
   * accountHead and as a top-level accessCode entry.
   */
  private String accessCode = "BIND_ACCESS_CODE_PLACEHOLDER";
  //对应发送短信接口的主题
  private String strategyCode;
  //第三方授权码
  private String thirdToken;

  public void setCode(String code) {
    this.code = code;
  }

  public void setAccessCode(String accessCode) {
    this.accessCode = accessCode;
  }

  public void setStrategyCode(String strategyCode) {
    this.strategyCode = strategyCode;
  }

  public void setThirdToken(String thirdToken) {
    this.thirdToken = thirdToken;
  }

  @Override protected LoginResultStatus parseResponse(String jsonStr) throws JSONException {
    return (LoginResultStatus) JsonUtils.parse(jsonStr, LoginResultStatus.class);
  }

  @Override protected Map<String, Object> buildRequest() {
    Map<String, Object> map = new HashMap<>();
    JSONObject jsonObject = new JSONObject();
    JSONObject jsonContext = new JSONObject();
    JSONArray jsonArrTem = new JSONArray();
    try {
      // accountHead starts from the shared context parameters, with accessCode added. The context
      // list holds exactly one key/value entry, keyed firstCode, whose value is thirdToken.
      JSONObject accountHead = CommonRequestParams.getContextParams();
      accountHead.put("accessCode", accessCode);
      jsonContext.put("key", "firstCode");
      jsonContext.put("value", thirdToken);
      jsonArrTem.add(jsonContext);
      map.put("accountHead", accountHead);
      map.put("context", jsonArrTem);
      map.put("code", code);
      map.put("accessCode", accessCode);
      map.put("strategyCode", strategyCode);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return map;
  }

  /**
   * Returning null makes sendRequestInner use getUrl, which gives the full gateway address.
   */
  @Override protected String getPath() {
    return null;
  }

  @Override protected String getUrl() {
    return getGateWayPrefixPath() + LoginServiceCodes.SEND_BIND_MOBILE_PHONE_WITH_TOKEN_12715;
  }
}
