/*
 * Describes the request and response beans for listing bound third-party accounts; the response
 * model has one string field for each type name the request sends.
 */
package ctrip.android.login.manager.serverapi;

import ctrip.foundation.ProguardKeep;

public class GetBindInfo {
    @ProguardKeep
    public static class GetQunarBindResponse {
        public int returnCode;
        public String message;
        public GetQunarBindModel thirdPartList;
    }

    @ProguardKeep
    public static class GetQunarBindRequest {
        /**
         * Fixed set of six type names; each matches a field of GetQunarBindModel, so a new type
         * needs a matching field there.
         */
        private String[] thirdPartTypes = {"qunar_both"
                , "wechat_union"
                , "qq"
                , "sina"
                , "baidu"
                , "alipay"
        };

        public String getPath() {
            return "12300/getBindThirdPartList.json";
        }
    }

    public static class GetQunarBindModel {
        public String baidu;
        public String sina;
        public String qq;
        public String qunar_both;
        public String wechat_union;
        public String alipay;
    }
}
