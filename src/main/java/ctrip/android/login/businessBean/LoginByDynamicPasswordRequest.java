/*
 * Carries a login by mobile number plus a one-time code as a bean whose public fields are
 * annotated for serialization at indices 0 to 6. Every field starts at an empty, zero, false or
 * NULL value until the caller fills it in. The constructor fixes the service code the bean is
 * tagged with. clone gives a copy whose context list is produced separately from this one's.
 */
package ctrip.android.login.businessBean;

import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.KeyValueStringItemModel;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 *  登录请求类
 */
public class LoginByDynamicPasswordRequest extends CtripBusinessBean implements Cloneable{
    
    @SerializeField(index =  0,require = true,type=SerializeType.Int4)
    public int serviceVersion = 0;
    
    @SerializeField(index =  1,require = true,type=SerializeType.Dynamic)
    public String mobilePhone = "";
    
    @SerializeField(index =  2,require = true,type=SerializeType.Dynamic)
    public String code = "";

	/**
	 * Starts as LoginEntranceEnum.NULL, which is not one of the three server values, 0 to 2,
	 * listed in the format.
	 */
	@SerializeField(index =  3,require = true,type=SerializeType.Enum,serverType="LoginEntrance",format="0=Login=主动登录页;1=LoginMask=被动登录页;2=Other=非网站类型适用")
	public LoginEntranceEnum loginEntrance = LoginEntranceEnum.NULL;

    
	/**
	 * Also starts as NULL, outside the listed server values 0 to 12.
	 */
	@SerializeField(index =  4,require = true,type=SerializeType.Enum,serverType="LoginWay",format="0=CtripCN=携程主站;1=CtripEN=外文站;2=Html5=Html5;3=CorpTravel=商旅;4=HHTravel=鸿鹄逸游;5=WingonTravel=香港站;6=App=手机APP;7=YouthApp=手机APP青春版;8=PMSApp=客栈通APP;9=GolfApp=高尔夫APP;10=CorpApp=商旅APP;11=EnglishApp=英文APP;12=Other=其他")
	public LoginWayEnum loginWay = LoginWayEnum.NULL;

	@SerializeField(index =  5,require = true,type=SerializeType.Boolean)
	public boolean autoLogin = false;
    
    /**
     * The only field marked optional; it defaults to an empty list, not null.
     */
    @SerializeField(index =  6,require = false,type=SerializeType.List,serverType="KeyValueStringItem")
    public ArrayList<KeyValueStringItemModel> contextList = new ArrayList<KeyValueStringItemModel>();
    
    
    public LoginByDynamicPasswordRequest() {
    	this.realServiceCode = "95009201";
    }

    /**
     * super.clone copies the fields, then contextList is replaced with
     * BusinessListUtil.cloneList's result instead of keeping the value super.clone carried over.
     * If anything throws, the stack trace is printed and null is returned.
     */
    @Override
    public LoginByDynamicPasswordRequest clone() {
    	LoginByDynamicPasswordRequest newAttribute = null;
		try {
			newAttribute = (LoginByDynamicPasswordRequest) super.clone();
			newAttribute.contextList = BusinessListUtil.cloneList(this.contextList);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
    
}
