/*
 * Builds the request that asks for a member's task by user ID and scene type, and the response
 * bean it maps to.
 */
package ctrip.android.login.manager.serverapi;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.business.login.UserInfoViewModel;
import ctrip.foundation.ProguardKeep;

public class GetMemberTaskById {
    @ProguardKeep
    public static class GetMemberTaskByIdRequest {
        private String uid;
        private String sceneType;
        private String platform = "NATIVE";
        /**
         * This head is overwritten before the constructor returns by one that also carries the
         * auth value, so it is only a starting default.
         */
        private JSONObject head = SOABodyHeadHelper.buildRequestHeadForFastjson(null);

        /**
         * userInfo must be non-null, since its userID and authentication are read here; platform
         * stays fixed at "NATIVE".
         */
        public GetMemberTaskByIdRequest(UserInfoViewModel userInfo, String sceneType) {
            this.uid = userInfo.userID;
            this.sceneType = sceneType;
            JSONObject head = SOABodyHeadHelper.buildRequestHeadForFastjson(null);
            head.put("auth", userInfo.authentication);
            setHead(head);
        }

        public void setHead(JSONObject head) {
            this.head = head;
        }

        public String getPath() {
            return "11464/getMemberTaskByUID.json";
        }
    }

    @ProguardKeep
    public static class GetMemberTaskByIdResponse {

        public int returnCode;
        public String message;
        public String taskType;
        public String taskDesc;
        public int pid;
        public String subTaskType;
        public UserInfoViewModel userInformationModel;
        public LoginWidgetTypeEnum logWidgetTypeEnum;
    }
}
