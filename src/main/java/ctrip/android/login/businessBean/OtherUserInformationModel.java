/*
 * User profile bean. It is read as the userModel of a login answer and, through
 * UserSummaryInfoModel, of a summary answer, and its seventeen fields are ordered by
 * SerializeField index 0 to 16. Every field starts at 0, an empty string or an empty list, so a
 * profile holds no nulls before any reading. The constructor reuses the login code 95003001, which
 * UserSummaryInfoModel then overwrites.
 */
package ctrip.android.login.businessBean;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

import java.util.ArrayList;

/**
 * 会员登录 用户信息
 */
public class OtherUserInformationModel extends CtripBusinessBean {
    @SerializeField(index = 0, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String userID = "";

    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String userName = "";

    @SerializeField(index = 2, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String nickname = "";

    @SerializeField(index = 3, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String mobilephone = "";

    @SerializeField(index = 4, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String bindedMobilePhone = "";

    @SerializeField(index = 5, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String telephone = "";

    /**
     * The format attribute gives 0 female, 1 male and 2 unknown, so an untouched default of 0
     * reads as female rather than unknown.
     */
    @SerializeField(index = 6, require = false, type = SerializeType.Int4, serverType = "Int32", format = "0 = 女;1 = 男;2 = 未知")
    public int gender = 0;

    @SerializeField(index = 7, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String address = "";

    /**
     * Code8 type with no serverType, unlike the Dynamic strings around it.
     */
    @SerializeField(index = 8, require = false, type = SerializeType.Code8)
    public String postCode = "";

    /**
     * Date-typed on the wire but held as a String here, as signUpdate is at index 14.
     */
    @SerializeField(index = 9, require = false, type = SerializeType.Date)
    public String birthday = "";

    @SerializeField(index = 10, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String email = "";

    @SerializeField(index = 11, require = false, type = SerializeType.Int4, serverType = "Int32")
    public int experience = 0;

    @SerializeField(index = 12, require = false, type = SerializeType.Int4, serverType = "Int32")
    public int vipGrade = 0;

    @SerializeField(index = 13, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String vipGradeRemark = "";

    @SerializeField(index = 14, require = false, type = SerializeType.Date)
    public String signUpdate = "";

    @SerializeField(index = 15, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String authentication = "";

    /**
     * Created empty so callers can iterate over it without a null check.
     */
    @SerializeField(index = 16, require = false, type = SerializeType.List, serverType = "BasicItemSetting")
    public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();

    public OtherUserInformationModel() {
        this.realServiceCode = "95003001";
    }
}
