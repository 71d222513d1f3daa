/*
 * Holds a request for a dynamic password, with only a service version and a mobile phone number.
 * Both are required, and the constructor sets service code 95007901.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 获取动态密码请求
 */

public class SendDynamicPasswordRequest extends CtripBusinessBean implements Cloneable{
	@SerializeField(index =  0,require = true,type=SerializeType.Int4)
    public int serviceVersion = 0;
    
    @SerializeField(index =  1,require = true,type=SerializeType.Dynamic,serverType="String")
    public String mobilePhone = "";

    
    public SendDynamicPasswordRequest() {
    	this.realServiceCode = "95007901";
    }

    /**
     * Returns the super.clone copy, or null if it throws, after printing the stack trace.
     */
    @Override
    public SendDynamicPasswordRequest clone() {
    	SendDynamicPasswordRequest newAttribute = null;
		try {
			newAttribute = (SendDynamicPasswordRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
    
}
