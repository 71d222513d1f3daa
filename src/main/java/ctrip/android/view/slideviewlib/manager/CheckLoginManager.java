/*
 * Sends four captcha calls to the server and hands each reply back to the caller. Each public send
 * method wraps the shared CheckLoginRequestModel in its own request type. That type copies only
 * the fields its endpoint needs and chooses a test or production URL from SlideUtil's test flag.
 * SOAHTTPHelperV2 parses the reply into CheckLoginBaseResponse. The anonymous HttpCallback then
 * passes that response, or null on failure, to the single CheckLoginCallBack method. Every request
 * is a POST with the same timeout.
 */
package ctrip.android.view.slideviewlib.manager;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.view.slideviewlib.util.SlideUtil;

public class CheckLoginManager {

    /**
     * Created lazily by getInstance; the manager holds no other state, so every caller gets the
     * same stateless object.
     */
    private static CheckLoginManager instance;
    /**
     * Timeout in milliseconds, 30 * 1000 = 30000, which every request constructor below passes to
     * setTimeout.
     */
    private static final int mTimeOut = 30 * 1000;

    private CheckLoginManager() {
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static CheckLoginManager getInstance() {
        if (instance == null) {
            instance = new CheckLoginManager();
        }
        return instance;
    }

    /**
     * 风险审查
     */
    public void sendRiskInspect(final CheckLoginRequestModel model, final CheckLoginCallBack callBack) {
        // Copies appid, business_site, version, dimensions, extend_param and sign from the model;
        // verify_msg, rid, token and captcha_type are not carried on this call.
        RiskInspectRequest riskInspectRequest = new RiskInspectRequest(model);
        SOAHTTPHelperV2.getInstance().sendRequest(riskInspectRequest, CheckLoginBaseResponse.class, new SOAHTTPHelperV2.HttpCallback<CheckLoginBaseResponse>() {
            @Override
            public void onSuccess(CheckLoginBaseResponse checkLoginBaseResponse) {
                if (callBack != null) {
                    callBack.reqFinish(checkLoginBaseResponse);
                }
            }

            @Override
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception e) {
                if (callBack != null) {
                    // Failure is reported as null rather than as the exception, which is dropped
                    // here, so a callback must null-check before reading code, message or result.
                    callBack.reqFinish(null);
                }
            }
        });
    }

    /**
     * 滑动行为验证
     */
    public void sendVerifySlider(final CheckLoginRequestModel model, final CheckLoginCallBack callBack) {
        // The variable riskInspectRequest holds a VerifySliderRequest here, which adds verify_msg
        // and rid to the fields sent by sendRiskInspect.
        VerifySliderRequest riskInspectRequest = new VerifySliderRequest(model);
        SOAHTTPHelperV2.getInstance().sendRequest(riskInspectRequest, CheckLoginBaseResponse.class, new SOAHTTPHelperV2.HttpCallback<CheckLoginBaseResponse>() {
            @Override
            public void onSuccess(CheckLoginBaseResponse checkLoginBaseResponse) {
                if (callBack != null) {
                    callBack.reqFinish(checkLoginBaseResponse);
                }
            }

            @Override
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception e) {
                if (callBack != null) {
                    callBack.reqFinish(null);
                }
            }
        });
    }

    /**
     * 刷新汉字点选验证
     */
    public void sendRefreshText(final CheckLoginRequestModel model, final CheckLoginCallBack callBack) {
        // Carries captcha_type, rid and token on top of the base fields, but not verify_msg.
        RefreshTextRequest refreshTextRequest = new RefreshTextRequest(model);
        SOAHTTPHelperV2.getInstance().sendRequest(refreshTextRequest, CheckLoginBaseResponse.class, new SOAHTTPHelperV2.HttpCallback<CheckLoginBaseResponse>() {
            @Override
            public void onSuccess(CheckLoginBaseResponse checkLoginBaseResponse) {
                if (callBack != null) {
                    callBack.reqFinish(checkLoginBaseResponse);
                }
            }

            @Override
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception e) {
                if (callBack != null) {
                    callBack.reqFinish(null);
                }
            }
        });
    }

    /**
     * 汉字点选后提交验证
     */
    public void sendVerifyText(final CheckLoginRequestModel model, final CheckLoginCallBack callBack) {
        // The only request that copies every field of the model.
        VerifyTextRequest verifyTextRequest = new VerifyTextRequest(model);
        SOAHTTPHelperV2.getInstance().sendRequest(verifyTextRequest, CheckLoginBaseResponse.class, new SOAHTTPHelperV2.HttpCallback<CheckLoginBaseResponse>() {
            @Override
            public void onSuccess(CheckLoginBaseResponse checkLoginBaseResponse) {
                if (callBack != null) {
                    callBack.reqFinish(checkLoginBaseResponse);
                }
            }

            @Override
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception e) {
                if (callBack != null) {
                    callBack.reqFinish(null);
                }
            }
        });
    }

    /**
     * The four request classes share one pattern: the constructor copies the model's current field
     * references once, so reassigning a model field afterwards does not change a request that is
     * already built.
     */
    public static class RiskInspectRequest extends BaseHTTPRequest {

        public RiskInspectRequest(final CheckLoginRequestModel model) {
            this.setHttps(false);
            this.setTimeout(mTimeOut);
            appid = model.appid;
            business_site = model.business_site;
            version = model.version;
            dimensions = model.dimensions;
            extend_param = model.extend_param;
            sign = model.sign;
        }


        public String appid;
        public String business_site;
        public String version;
        public String dimensions;
        public String extend_param;
        public String sign;

        @Override
        public Method getMethod() { return Method.POST; }

        @Override
        public String getPath() {
            // No relative path is given; getUrl supplies the full address instead.
            return null;
        }

        @Override
        public String getUrl() {
            // The test flag is read each time getUrl runs, so it is the flag's value at that
            // moment, not at construction, that picks the host.
            if (SlideUtil.getIsTestEnv()) {
                return "https://gateway.test-host.example/restapi/infosec/captcha/risk_inspect_app";
            }
            return "https://m.travel-app.example/restapi/infosec/captcha/risk_inspect_app";
        }
    }

    public static class VerifySliderRequest extends BaseHTTPRequest {

        public VerifySliderRequest(final CheckLoginRequestModel model) {
            // Every request sets the same HTTPS flag and the shared 30000 ms timeout before it
            // copies any fields.
            this.setHttps(false);
            this.setTimeout(mTimeOut);
            appid = model.appid;
            business_site = model.business_site;
            version = model.version;
            dimensions = model.dimensions;
            extend_param = model.extend_param;
            verify_msg = model.verify_msg;
            rid = model.rid;
            sign = model.sign;
        }

        public String appid;
        public String business_site;
        public String version;
        public String dimensions;
        public String extend_param;
        /**
         * verify_msg is taken from the model as an already-built string; the model does not build
         * it.
         */
        public String verify_msg;
        public String rid;
        public String sign;

        @Override
        public Method getMethod() { return BaseHTTPRequest.Method.POST; }

        @Override
        public String getPath() {
            return null;
        }

        @Override
        public String getUrl() {
            if (SlideUtil.getIsTestEnv()) {
                return "https://gateway.test-host.example/restapi/infosec/captcha/verify_slider_app";
            }
            return "https://m.travel-app.example/restapi/infosec/captcha/verify_slider_app";
        }
    }

    public static class RefreshTextRequest extends BaseHTTPRequest {

        public RefreshTextRequest(final CheckLoginRequestModel model) {
            this.setHttps(false);
            this.setTimeout(mTimeOut);
            appid = model.appid;
            business_site = model.business_site;
            version = model.version;
            dimensions = model.dimensions;
            extend_param = model.extend_param;
            captcha_type = model.captcha_type;
            rid = model.rid;
            // token and rid come from the model, so they must be stored there before this request
            // is built.
            token = model.token;
            sign = model.sign;
        }

        public String appid;
        public String business_site;
        public String version;
        public String dimensions;
        public String extend_param;
        public String captcha_type;
        public String rid;
        public String token;
        public String sign;

        @Override
        public Method getMethod() { return BaseHTTPRequest.Method.POST; }

        @Override
        public String getPath() {
            return null;
        }

        @Override
        public String getUrl() {
            if (SlideUtil.getIsTestEnv()) {
                return "https://gateway.test-host.example/restapi/infosec/captcha/refresh_text_app";
            }
            return "https://m.travel-app.example/restapi/infosec/captcha/refresh_text_app";
        }
    }

    public static class VerifyTextRequest extends BaseHTTPRequest {

        public VerifyTextRequest(final CheckLoginRequestModel model) {
            this.setHttps(false);
            this.setTimeout(mTimeOut);
            appid = model.appid;
            business_site = model.business_site;
            version = model.version;
            dimensions = model.dimensions;
            verify_msg = model.verify_msg;
            extend_param = model.extend_param;
            captcha_type = model.captcha_type;
            rid = model.rid;
            token = model.token;
            sign = model.sign;
        }

        public String appid;
        public String business_site;
        public String version;
        public String dimensions;
        public String verify_msg;
        public String extend_param;
        public String captcha_type;
        public String rid;
        public String token;
        public String sign;

        @Override
        public Method getMethod() { return BaseHTTPRequest.Method.POST; }

        @Override
        public String getPath() {
            return null;
        }

        @Override
        public String getUrl() {
            if (SlideUtil.getIsTestEnv()) {
                return "https://gateway.test-host.example/restapi/infosec/captcha/verify_text_app";
            }
            return "https://m.travel-app.example/restapi/infosec/captcha/verify_text_app";
        }
    }

    /**
     * SOAHTTPHelperV2 fills code, message and result when it parses the reply into this class;
     * result stays a raw string for the caller to interpret.
     */
    public static class CheckLoginBaseResponse extends BaseHTTPResponse {

        public int code;
        public String message;
        public String result;

    }

    /**
     * Every field starts as an empty string, so a request built before a field is set copies ""
     * rather than null.
     */
    public static class CheckLoginRequestModel {
        public String appid = "";
        public String business_site = "";
        public String version = "";
        public String dimensions = "";
        public String extend_param = "";
        public String verify_msg = "";
        public String rid = "";
        public String captcha_type = "";
        public String token = "";
        public String sign = "";
    }

    /**
     * Receives the parsed response from onSuccess, or null from onFailed.
     */
    public interface CheckLoginCallBack {
        void reqFinish(CheckLoginBaseResponse obj);
    }
}
