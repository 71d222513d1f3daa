/*
 * Holds a non-member registration with a service version and an optional mobile number. Unlike the
 * other beans here, its fields use SerializeType.Default with explicit lengths, 4 for the Int32
 * and 16 for the String. The constructor sets service code 95003701.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 *  非会员注册请求类
 */
public class OtherNonmemberRegisterRequest extends CtripBusinessBean implements Cloneable{
	@SerializeField(index =  0,length =  4,require = true,type=SerializeType.Default,serverType="Int32")
    public int serviceVersion = 0;
    
    @SerializeField(index =  1,length =  16,require = false,type=SerializeType.Default,serverType="String")
    public String mobilephone = "";

    
    public OtherNonmemberRegisterRequest() {
    	this.realServiceCode = "95003701";
    }

    /**
     * Returns the super.clone copy, or null after printing the stack trace if it throws.
     */
    @Override
    public OtherNonmemberRegisterRequest clone() {
    	OtherNonmemberRegisterRequest newAttribute = null;
		try {
			newAttribute = (OtherNonmemberRegisterRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
}
