/*
 * Holds a non-member login as a service version, a UUID and a device token, all marked required,
 * at indices 0 to 2. The constructor sets service code 95003601, and clone is a plain field copy.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 非会员登录
 */

public class OtherNonmemberLoginRequest extends CtripBusinessBean implements Cloneable{
	@SerializeField(index = 0,require = true,type=SerializeType.Int4)
    public int serviceVersion = 0;
    
    @SerializeField(index =  1,require = true,type=SerializeType.Dynamic)
    public String uUID = "";
    
    @SerializeField(index =  2,require = true,type=SerializeType.Dynamic)
    public String deviceToken = "";

    
    public OtherNonmemberLoginRequest() {
    	this.realServiceCode = "95003601";
    }

    /**
     * Every field is an int or a String, so super.clone's copy needs no further work. Returns null
     * after printing the stack trace on an exception.
     */
    @Override
    public OtherNonmemberLoginRequest clone() {
    	OtherNonmemberLoginRequest newAttribute = null;
		try {
			newAttribute = (OtherNonmemberLoginRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
    
}
