/*
 * Holds the reply to the verification-code login: an auth value, user ID, login name and type, the
 * bound phone and email, and a result code with its message. All eight fields are Strings except
 * the Int32 result. The constructor sets the same service code as LoginValidateRequest.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 验证码 调用登录
 */

public class LoginValidateResponse extends CtripBusinessBean implements Cloneable{
    
    @SerializeField(index =  0,require = true,type=SerializeType.Dynamic,serverType="String")
    public String auth = "";
    
    @SerializeField(index =  1,require = true,type=SerializeType.Dynamic,serverType="String")
    public String uID = "";
    
    @SerializeField(index =  2,require = false,type=SerializeType.Dynamic,serverType="String")
    public String loginName = "";
    
    /**
     * loginType comes back as a String here, while LoginValidateRequest sends it as an enum.
     */
    @SerializeField(index =  3,require = false,type=SerializeType.Dynamic,serverType="String")
    public String loginType = "";
    
    @SerializeField(index =  4,require = true,type=SerializeType.Dynamic,serverType="String")
    public String bindedMobilePhone = "";
    
    @SerializeField(index =  5,require = true,type=SerializeType.Dynamic,serverType="String")
    public String bindedEmail = "";
    
    /**
     * No meaning for the result values is given here; it starts at 0 until the reply fills it.
     */
    @SerializeField(index =  6,require = true,type=SerializeType.Int4,serverType="Int32")
    public int result = 0;

    @SerializeField(index =  7,require = true,type=SerializeType.Dynamic,serverType="String")
    public String resultMessage = "";
    
    
    public LoginValidateResponse() {
    	this.realServiceCode = "95009801";
    }

    /**
     * No field needs its own copy, because every field is an int or an immutable String. Returns
     * null after printing the stack trace if super.clone throws.
     */
    @Override
    public LoginValidateResponse clone() {
    	LoginValidateResponse newAttribute = null; 
		try {
			newAttribute = (LoginValidateResponse) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
}
