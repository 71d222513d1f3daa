/*
 * Holds a request for a verification code as a service version, a mobile phone number and an app
 * ID. All three are required, and the constructor sets service code 95008501.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 验证码登录 获取验证码请求
 */

public class SendVerifyCodeRequest extends CtripBusinessBean implements Cloneable{
	@SerializeField(index = 0,require = true,type=SerializeType.Int4)
    public int serviceVersion = 0;
    
    @SerializeField(index =  1,require = true,type=SerializeType.Dynamic,serverType="String")
    public String mobilePhoneNumber = "";
    
    /**
     * Sent as an Int32; it stays 0 unless the caller sets it.
     */
    @SerializeField(index =  2,require = true,type=SerializeType.Int4,serverType="Int32")
    public int appID = 0;

    
    public SendVerifyCodeRequest() {
    	this.realServiceCode = "95008501";
    }

    /**
     * Returns the super.clone copy, or null after printing the stack trace on an exception.
     */
    @Override
    public SendVerifyCodeRequest clone() {
    	SendVerifyCodeRequest newAttribute = null;
		try {
			newAttribute = (SendVerifyCodeRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
}
