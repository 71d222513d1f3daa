/*
 * Holds request and response beans for binding and unbinding a third-party account.
 * QunaerBindResquest binds using the current login ticket and a client context,
 * QunaerUnBindWithUId unbinds by third type with a fixed account head, and QunaerUnBindWithOpenId
 * unbinds a qunar_both account by open ID, offering both a path and a full URL chosen by network
 * environment.
 */
package ctrip.android.login.manager.serverapi;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.ProguardKeep;

import java.util.HashMap;

public class QunaerBind {
    @ProguardKeep
    public static class QunaerBindResponse {
        public int ReturnCode;
        public String message;

    }

    @ProguardKeep
    public static class QunaerBindResquest {

        private String AccountAuthType = "Auth";
        private String TokenType = "";
        private String ThirdType = "";
        private boolean IsMobile = true;
        private HashMap context = new HashMap();
        public String Ticket;
        public String RequestToken = "";

        public String getPath() {
            return "10209/ThirdPartBind.json";
        }

        /**
         * The login ticket is read once here, so the request keeps whatever ticket was current at
         * construction; the context gets Platform "M" and the client ID at the same time.
         */
        public QunaerBindResquest(String tokenType, String requestToken, String type) {
            this.TokenType = tokenType;
            this.RequestToken = requestToken;
            this.ThirdType = type;
            this.Ticket = CtripLoginManager.getLoginTicket();
            this.context.put("Platform", "M");
            this.context.put("ClientId", ClientID.getClientID());

        }

    }
    /**
     * Head sent with the unbind-by-ticket request; QunaerUnBindWithUId fills its locale and access
     * code.
     */
    public static class AccountRequestHead {
        public String locale;
        public String accessCode;

    }

    /**
     * Separate from SimQuickLogin.ResultStatus though the fields match; QunaerUnBindResponse wraps
     * this one.
     */
    public static class ResultStatus {
        public int returnCode;
        public String message;
    }

    @ProguardKeep
    public static class QunaerUnBindResponse {
        public ResultStatus resultStatus;
    }

    @ProguardKeep
    public static class QunaerUnBindWithUId {
        private AccountRequestHead accountHead ;
        private String thirdType;
        public QunaerUnBindWithUId(String thirdType) {
            accountHead = new AccountRequestHead();
            this.thirdType = thirdType;
            accountHead.accessCode = "UNBIND_ACCESS_CODE_PLACEHOLDER";
            accountHead.locale = "zh_CN";
        }

        public String getPath() {
            return "12715/unbindthirdidbyticket.json";

        }
    }

    @ProguardKeep
    public static class QunaerUnBindWithOpenId {

        public String openId;
        /**
         * Always "qunar_both"; only the open ID varies between requests.
         */
        private String ThirdType = "qunar_both";
        public  QunaerUnBindWithOpenId(String openId){
            this.openId = openId;
        }
        public String getPath() {
            return "10148/UnBindByOpenID.json";
        }

        /**
         * FAT and UAT resolve to plain HTTP test hosts, while PRD and every other environment
         * value fall through to the same HTTPS production address.
         */
        public String getUrl(){
            String url;
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    url = "http://accounts-fat.example/ThirdPartLoginAccounts/UnBindByOpenID.json";
                    break;
                case UAT:
                    url = "http://accounts-uat.example/ThirdPartLoginAccounts/UnBindByOpenID.json";
                    break;
                case PRD:
                    url = "https://m.example/restapi/soa2/10148/UnBindByOpenID.json";
                    break;
                default:
                    url = "https://m.example/restapi/soa2/10148/UnBindByOpenID.json";
            }
            return url;
        }
    }
}
