/*
 * Holds a password reset made with a token, as a service version, the token and the new password.
 * All three are required, at indices 0 to 2, and the constructor sets service code 95008401.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 修改密码
 */

public class ResetPasswordByMobileAuthTokenRequest extends CtripBusinessBean implements Cloneable{
	@SerializeField(index =  0,require = true,type=SerializeType.Int4,serverType="Int32")
    public int serviceVersion = 0;
    
    @SerializeField(index =  1,require = true,type=SerializeType.Dynamic,serverType="String")
    public String token = "";
    
    @SerializeField(index =  2,require = true,type=SerializeType.Dynamic,serverType="String")
    public String newPassword = "";

    
    public ResetPasswordByMobileAuthTokenRequest() {
    	this.realServiceCode = "95008401";
    }

    /**
     * Only ints and Strings, so the super.clone copy is complete. Returns null after printing the
     * stack trace on an exception.
     */
    @Override
    public ResetPasswordByMobileAuthTokenRequest clone() {
    	ResetPasswordByMobileAuthTokenRequest newAttribute = null;
		try {
			newAttribute = (ResetPasswordByMobileAuthTokenRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
}
