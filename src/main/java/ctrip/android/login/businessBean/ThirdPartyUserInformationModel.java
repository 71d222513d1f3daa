/*
 * Holds the user profile carried inside ThirdPartyLoginResponse: identity, contact details,
 * gender, address, dates, VIP grade, an authentication value and a list of icon settings. Of the
 * fifteen fields, at indices 0 to 14, only authentication and userIconList are marked required.
 * The constructor sets the same service code as the third-party login request and response. clone
 * gives the copy an icon list produced separately from this one's.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 第三方登录
 */

public class ThirdPartyUserInformationModel extends CtripBusinessBean implements Cloneable{
    @SerializeField(index=0,length=0,require=false,type=SerializeType.Dynamic,format="")
    public String userID = "";
    
    @SerializeField(index=1,length=0,require=false,type=SerializeType.Dynamic,format="")
    public String userName = "";
    
    @SerializeField(index=2,length=0,require=false,type=SerializeType.Dynamic,format="")
    public String mobilephone = "";
    
    @SerializeField(index=3,length=0,require=false,type=SerializeType.Dynamic,format="")
    public String bindedMobilePhone = "";
    
    @SerializeField(index=4,length=0,require=false,type=SerializeType.Dynamic,format="")
    public String telephone = "";
    
    /**
     * Per the format, 0 is female, 1 is male and 2 is unknown. Because the default is 0, an
     * unfilled bean reads as the first option.
     */
    @SerializeField(index=5,length=0,require=false,type=SerializeType.Int4,format="0 = 女;1 = 男;2 = 未知")
    public int gender = 0;
    
    @SerializeField(index=6,length=0,require=false,type=SerializeType.Dynamic,format="")
    public String address = "";
    
    /**
     * Serialized with the Code8 type but held as a String.
     */
    @SerializeField(index=7,length=0,require=false,type=SerializeType.Code8,format="")
    public String postCode = "";
    
    /**
     * Typed Date for serialization but held as a String, with an empty format. signUpdate at index
     * 12 is handled the same way.
     */
    @SerializeField(index=8,length=0,require=false,type=SerializeType.Date,format="")
    public String birthday = "";
    
    @SerializeField(index=9,length=0,require=false,type=SerializeType.Dynamic,format="")
    public String email = "";
    
    /**
     * The numeric grade; the remark field below describes how its values are grouped.
     */
    @SerializeField(index=10,length=0,require=false,type=SerializeType.Int4,format="")
    public int vipGrade = 0;
    
    /**
     * The format describes vipGrade values: anything below 10 (-1, 0 and 5 are listed) is an
     * ordinary member, and 10, 20 and 30 are the gold, platinum and diamond tiers. For example, a
     * vipGrade of 20 corresponds to platinum.
     */
    @SerializeField(index=11,length=0,require=false,type=SerializeType.Dynamic,format="<10 普通会员(-1, 0, 5);10 = 金牌贵宾;20 = 白金贵宾;30 = 钻石贵宾")
    public String vipGradeRemark = "";
    
    @SerializeField(index=12,length=0,require=false,type=SerializeType.Date,format="")
    public String signUpdate = "";
    
    @SerializeField(index=13,length=0,require=true,type=SerializeType.Dynamic,format="")
    public String authentication = "";
    
    /**
     * Required, and it defaults to an empty list rather than null.
     */
    @SerializeField(index=14,length=0,require=true,type=SerializeType.List,serverType="BasicItemSetting")
    public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();
    
    
    public ThirdPartyUserInformationModel() {
    	this.realServiceCode = "95006701";
    }

    /**
     * After super.clone, userIconList is replaced with BusinessListUtil.cloneList's result. Any
     * exception is printed, and null is returned in that case.
     */
    @Override
    public ThirdPartyUserInformationModel clone() {
    	ThirdPartyUserInformationModel newAttribute = null;
		try {
			newAttribute = (ThirdPartyUserInformationModel) super.clone();
			newAttribute.userIconList = BusinessListUtil.cloneList(this.userIconList);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
    
}
