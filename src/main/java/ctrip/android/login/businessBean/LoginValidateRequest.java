/*
 * Holds a login by login name and verification code as six annotated fields at indices 0 to 5,
 * each naming its server-side type. The constructor sets service code 95009801, the same code
 * LoginValidateResponse sets. clone copies the bean and gives the copy a list produced by
 * BusinessListUtil.cloneList.
 */
package ctrip.android.login.businessBean;

import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.KeyValueStringItemModel;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 验证码 调用登录
 */

public class LoginValidateRequest extends CtripBusinessBean implements Cloneable{
	@SerializeField(index = 0,require = true,type=SerializeType.Int4,serverType="Int32")
    public int serviceVersion = 0;
    
    @SerializeField(index =  1,require = true,type=SerializeType.Dynamic,serverType="String")
    public String loginName = "";
    
    @SerializeField(index =  2,require = true,type=SerializeType.Dynamic,serverType="String")
    public String code = "";
    
    /**
     * Optional and starts as NULL; the format lists eight server values, 0 to 7, for example 5 for
     * dynamic-password login and 7 for order-lookup login.
     */
    @SerializeField(index =  3,require = false,type=SerializeType.Enum,serverType="LoginType",format="0=MemberLogin=普通登录;1=ThirdPart=第三方登录;2=Union=联合登录;3=Card=合作卡登录;4=TempUser=临时用户登录;5=DynamicPwd=动态密码登录;6=Other=其他;7=GetOrder=查单用户登录")
    public LoginTypeEnum loginType = LoginTypeEnum.NULL;
    
    /**
     * Required, yet it starts as NULL, which is none of the listed values 0 to 12.
     */
    @SerializeField(index =  4,require = true,type=SerializeType.Enum,serverType="LoginWay",format="0=CtripCN=携程主站;1=CtripEN=外文站;2=Html5=Html5;3=CorpTravel=商旅;4=HHTravel=鸿鹄逸游;5=WingonTravel=香港站;6=App=手机APP;7=YouthApp=手机APP青春版;8=PMSApp=客栈通APP;9=GolfApp=高尔夫APP;10=CorpApp=商旅APP;11=EnglishApp=英文APP;12=Other=其他")
    public LoginWayEnum loginWay = LoginWayEnum.NULL;

    /**
     * Optional key/value context; it defaults to an empty list rather than null.
     */
    @SerializeField(index =  5,require = false,type=SerializeType.List,serverType="KeyValueStringItem")
    public ArrayList<KeyValueStringItemModel> contextList = new ArrayList<KeyValueStringItemModel>();

    
    
    public LoginValidateRequest() {
    	this.realServiceCode = "95009801";
    }

    /**
     * After super.clone, contextList is replaced with BusinessListUtil.cloneList's result. Any
     * exception is printed, and null is returned in that case.
     */
    @Override
    public LoginValidateRequest clone() {
    	LoginValidateRequest newAttribute = null;
		try {
			newAttribute = (LoginValidateRequest) super.clone();
			newAttribute.contextList = BusinessListUtil.cloneList(this.contextList);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
}
