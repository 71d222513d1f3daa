/*
 * A serializable, cloneable holder for one user's profile. Every field has a non-null default, so
 * the new model that CtripLoginManager hands out when no session exists reads as empty.
 */
package ctrip.business.login;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The logged-in user as the login module keeps it in the session and in storage.
 */
public class UserInfoViewModel implements Cloneable, Serializable {
    public String userID = "";
    public String userName = "";
    public String nickName = "";
    public String mobilephone = "";
    public String bindedMobilePhone = "";
    public String telephone = "";
    public int gender = 0;
    public String address = "";
    public String postCode = "";
    public String birthday = "";
    public String email = "";
    public int experience = 0;
    public int vipGrade = 0;
    public String vipGradeRemark = "";
    public String signUpdate = "";
    public String authentication = "";
    public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();

    @Override
    public UserInfoViewModel clone() {
        try {
            // super.clone copies every field, and Strings are immutable, so only the list needs
            // its own copy.
            UserInfoViewModel model = (UserInfoViewModel) super.clone();
            if (userIconList != null) {
                // The new list holds the same item objects: adding or removing icons on the clone
                // leaves the original list alone, but the BasicItemSettingModel items themselves
                // are shared.
                model.userIconList = new ArrayList<BasicItemSettingModel>(userIconList);
            }
            return model;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
