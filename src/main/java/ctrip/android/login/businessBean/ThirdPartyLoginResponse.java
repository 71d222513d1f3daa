/*
 * Holds the reply to the third-party login: a result code, a message, and a nested
 * user-information model. clone copies the nested model as well, so the copy does not share it
 * with this bean.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 第三方登录
 */

public class ThirdPartyLoginResponse extends CtripBusinessBean implements Cloneable{
	/**
	 * Per the format, 0 means success and 1 means failure. The field also starts at 0 before any
	 * reply fills it.
	 */
	@SerializeField(index = 0,require = false,type=SerializeType.Int4,format = "0 = 成功;1 = 失败")
    public int result = 0;
    
    @SerializeField(index =  1,require = false,type=SerializeType.Dynamic, format = "")
    public String resultMessage = "";
    
    /**
     * Marked NullableClass, so this field may hold null even though it starts as an empty model.
     */
    @SerializeField(index =  2,require = false,type=SerializeType.NullableClass,serverType="ThirdPartyUserInformation")
    public ThirdPartyUserInformationModel userModel = new ThirdPartyUserInformationModel();

    
    public ThirdPartyLoginResponse() {
    	this.realServiceCode = "95006701";
    }

    /**
     * userModel is cloned only when it is non-null; otherwise the copy keeps the null that
     * super.clone carried over. Any exception is printed, and null is returned in that case.
     */
    @Override
    public ThirdPartyLoginResponse clone() {
    	ThirdPartyLoginResponse newAttribute = null;
		try {
			newAttribute = (ThirdPartyLoginResponse) super.clone();
			if (this.userModel != null) {
				newAttribute.userModel = this.userModel.clone();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
}
