/*
 * Profile subclass whose constructor runs after the parent's, replacing 95003001 with the summary
 * code 95009701.
 */
package ctrip.android.login.businessBean;

/**
 * 用户摘要信息: the same fields as OtherUserInformationModel, answered by the user summary service.
 */
public class UserSummaryInfoModel extends OtherUserInformationModel {

    public UserSummaryInfoModel() {
        this.realServiceCode = "95009701";
    }
}
