/*
 * Holds a member login made through another service: user ID, password, UUID and device token are
 * required, and a key/value context list is optional. The fields sit at indices 0 to 5. The
 * constructor sets service code 95003001.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.KeyValueStringItemModel;

import java.util.ArrayList;

/**
 * 其他服务会员登录
 */

public class OtherUserLoginRequest extends CtripBusinessBean implements Cloneable{
	@SerializeField(index = 0,require = true,type=SerializeType.Int4)
    public int serviceVersion = 0;
    
    @SerializeField(index =  1,require = true,type=SerializeType.Dynamic)
    public String userId = "";
    
    @SerializeField(index =  2,require = true,type=SerializeType.Dynamic)
    public String password = "";
    
    @SerializeField(index =  3,require = true,type=SerializeType.Dynamic)
    public String uUID = "";
    
    @SerializeField(index =  4,require = true,type=SerializeType.Dynamic)
    public String deviceToken = "";
    
    /**
     * This field is named context, not contextList as in the other login requests. It starts as an
     * empty list.
     */
    @SerializeField(index =  5,require = false,type=SerializeType.List,serverType="KeyValueStringItem")
    public ArrayList<KeyValueStringItemModel> context = new ArrayList<KeyValueStringItemModel>();

    
    public OtherUserLoginRequest() {
    	this.realServiceCode = "95003001";
    }

    /**
     * Returns the super.clone result cast to this type. If that call throws, the stack trace is
     * printed and null is returned.
     */
    @Override
    public OtherUserLoginRequest clone() {
    	OtherUserLoginRequest newAttribute = null;
		try {
			newAttribute = (OtherUserLoginRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
}
