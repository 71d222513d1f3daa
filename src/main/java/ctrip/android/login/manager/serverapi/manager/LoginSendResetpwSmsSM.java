/*
 * Asks a gateway service to send the SMS code for a password reset. Callers set the token, message
 * code, business site, country code and phone number. buildRequest places the token and site in
 * AccountHead with fixed slider version and platform values. It places the message fields, the
 * common parameters as key/value objects, and a fixed locale in Data. The reply becomes a
 * LoginResultStatus.
 */
package ctrip.android.login.manager.serverapi.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.login.manager.CommonRequestParams;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/** 获取重置密码验证码ServiceManager */
public class LoginSendResetpwSmsSM extends LoginHttpServiceManager<LoginResultStatus> {
    /**
     * No default values: a field whose setter was not called is sent as null.
     */
    private String token;

    private String messageCode;

    private String businessSite;

    private String countryCode;

    private String mobilePhone;


    public void setToken(String token) {
        this.token = token;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setBusinessSite(String businessSite) {
        this.businessSite = businessSite;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    protected LoginResultStatus parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginResultStatus.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String,Object> map = new HashMap<>();
        JSONObject data = new JSONObject();
        JSONObject AccountHead = new JSONObject();
        JSONArray extension = new JSONArray();
        try {
            // Slider version and platform are constants; only token and business site come from
            // the caller.
            AccountHead.put("Token", token);
            AccountHead.put("SliderVersion","2.2");
            AccountHead.put("Platform","M");
            AccountHead.put("BusinessSite",businessSite);

            data.put("messageCode",messageCode);
            data.put("mobilePhone",mobilePhone);
            data.put("countryCode", countryCode);

            HashMap<String, String> commomParams = CommonRequestParams.getCommonParams();
            // Every common parameter is wrapped as {key, value}, so {a=1, b=2} turns into two list
            // items in HashMap iteration order.
            Iterator<Map.Entry<String,String>> iterator = commomParams.entrySet().iterator();
            while (iterator.hasNext()){
                JSONObject item = new JSONObject();
                Map.Entry<String,String> entry = iterator.next();
                item.put("key", entry.getKey());
                item.put("value", entry.getValue());
                extension.add(item);
            }

            data.put("extension",extension);
            // The locale is always zh-cn, independent of countryCode.
            data.put("locale","zh-cn");


            map.put("AccountHead",AccountHead);
            map.put("Data",data);
        }catch (Exception e){
            // The exception is printed and the map is returned as built so far, which can be
            // empty.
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
        // Differs from the send-message request only in this service method segment.
        return getGateWayPrefixPath() + "11448/sendResetpwSms";
    }
}
