/*
 * Defines request and response beans for token-based quick login: authenticating a SIM card token,
 * looking up a UID by mobile token, registering by token and logging in with a name and
 * certificate code. Every request constructor fills an account head the same way: locale "zh-cn",
 * platform "App", group "ctrip", the app version and an OS string such as "Android_29" on API
 * level 29. The SIM authenticate request uses this class's own AccountHead; the other three use
 * ThirdBindInfo.AccountHead.
 */
package ctrip.android.login.manager.serverapi;

import android.os.Build;

import ctrip.android.login.manager.BusinessRequestFactory;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimQuickLogin {

    @ProguardKeep
    public static class UserRegisterByTokenRequest {
        private String accessCode = "ACCESS_CODE_PLACEHOLDER";
        private String token;
        private String strategyCode = "435A8FF2D1953F26";

        /**
         * Although accountHead is declared below, Java runs field initializers before the
         * constructor body, so it is already non-null when written here.
         */
        public UserRegisterByTokenRequest(String token) {
            this.token = token;
            this.accountHead.locale = "zh-cn";
            this.accountHead.platform = "App";
            this.accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
            this.accountHead.version = DeviceUtil.getAppVersion();
            this.accountHead.group = "ctrip";
        }

        private ThirdBindInfo.AccountHead accountHead = new ThirdBindInfo.AccountHead();

        public String getPath() {
            return "12343/userRegisterByToken.json";
        }
    }

    @ProguardKeep
    public static class UserRegisterByTokenResponse {

        public String message;
        public String uid;
        public int returnCode;
    }

    @ProguardKeep
    public static class UserLoginRequest {
        private String loginNmae;
        private String certificateCode;
        private String accessCode = "ACCESS_CODE_PLACEHOLDER";
        private String strategyCode = "28E3279288B74AB1";
        private ArrayList<ExtendedProperties> extendedProperties = new ArrayList<>();
        public String getPath() {
            return "12559/userLogin.json";
        }

        /**
         * Copies each entry of the device info map into extendedProperties as a key/value pair, in
         * the map's iteration order; a null or empty map leaves the list empty.
         */
        public UserLoginRequest(String loginNmae, String certificateCode) {
            this.loginNmae = loginNmae;
            this.certificateCode = certificateCode;
            HashMap<String, String> sb = new HashMap<>();
            Map<String, String> map = BusinessRequestFactory.getDeviceInfo();
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    ExtendedProperties extendedProperties = new ExtendedProperties();
                    extendedProperties.key = entry.getKey();
                    extendedProperties.value = entry.getValue();
                    this.extendedProperties.add(extendedProperties);
                }
            }
            this.accountHead.locale = "zh-cn";
            this.accountHead.platform = "App";
            this.accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
            this.accountHead.version = DeviceUtil.getAppVersion();
            this.accountHead.group = "ctrip";
        }

        /**
         * Declared after the constructor but initialized before it runs, like the other request
         * heads here.
         */
        private ThirdBindInfo.AccountHead accountHead = new ThirdBindInfo.AccountHead();
    }

    /**
     * The constructors in this file never set accessCode or sourceID, so those stay null.
     */
    public static class AccountHead {
        public String locale;
        public String platform;
        public String osVersion;
        public String version;
        public String group;
        public String accessCode;
        public String sourceID;
    }

    public static class ExtendedProperties {
        public String key;
        public String value;
    }

    /**
     * Unlike the register response, login also returns a ticket alongside the uid.
     */
    @ProguardKeep
    public static class UserLoginResponse {
        public String message;
        public String uid;
        public int returnCode;
        public String ticket;
    }

    @ProguardKeep
    public static class GetUidByMobileTokenRequest {
        private String token;
        private ThirdBindInfo.AccountHead accountHead = new ThirdBindInfo.AccountHead();

        public GetUidByMobileTokenRequest(String token) {
            this.token = token;
            this.accountHead.locale = "zh-cn";
            this.accountHead.platform = "App";
            this.accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
            this.accountHead.version = DeviceUtil.getAppVersion();
            this.accountHead.group = "ctrip";
        }

        public String getPath() {
            return "13191/getUidByMobileToken.json";
        }
    }

    /**
     * Plain holder of string fields with no constructor; all start null.
     */
    public static class BoShiTongSimAuth {
        public String resultCode;
        public String openId;
        public String token;
        public String authType;
        public String authTypeDes;
    }

    @ProguardKeep
    public static class GetUidByMobileTokenResponse {
        public ResultStatus resultStatus;
        public String uid;
    }

    /**
     * Status block for GetUidByMobileTokenResponse and SimCardAuthenticateResponse, distinct from
     * QunaerBind.ResultStatus.
     */
    public static class ResultStatus {
        public int returnCode;
        public String message;
    }

    @ProguardKeep
    public static class SimCardAuthenticateRequest {
        private String clientNo;
        private String thirdToken;

        /**
         * type must be non-null since its name is read; the context map gets the client ID under
         * the lowercase key "clientid".
         */
        public SimCardAuthenticateRequest(String clientNo, String token, BindThirdType type) {
            this.clientNo = clientNo;
            this.thirdToken = token;
            this.thirdType = type.getName();
            this.context.put("clientid", ClientID.getClientID());
            this.accountHead.locale = "zh-cn";
            this.accountHead.platform = "App";
            this.accountHead.osVersion = "Android_" + Build.VERSION.SDK_INT;
            this.accountHead.version = DeviceUtil.getAppVersion();
            this.accountHead.group = "ctrip";
        }

        /**
         * These initializers run before the constructor body, so context and accountHead already
         * exist when it fills them.
         */
        private String thirdType;
        private String thirdConfigCode = "SEV63EWC5Z3KPBBG";
        private String messageCode = "SIM09ZK7YFAG24";
        private HashMap context = new HashMap();
        private AccountHead accountHead = new AccountHead();

        public String getPath() {
            return "14553/simCardAuthenticate.json";
        }
    }

    @ProguardKeep
    public static class SimCardAuthenticateResponse {
        public ResultStatus resultStatus;
        public String token;

    }
}
