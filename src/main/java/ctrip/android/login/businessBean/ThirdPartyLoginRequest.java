/*
 * Holds a login through a third-party account, keyed by an integer source type and an open ID.
 * Device token, user ID, password and login mode are optional. The fields sit at indices 0 to 6.
 * The constructor sets service code 95006701, the same code ThirdPartyLoginResponse and
 * ThirdPartyUserInformationModel set.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 第三方登录
 */

public class ThirdPartyLoginRequest extends CtripBusinessBean implements Cloneable{
	@SerializeField(index = 0,require = true,type=SerializeType.Int4)
    public int serviceVersion = 0;
    
    /**
     * The format maps 1 to 9 to provider keys. The default 0 lies outside that range, so it must
     * be set before the bean is sent.
     */
    @SerializeField(index =  1,require = true,type=SerializeType.Int4,format = "1 = alipay = 支付宝;2 = wechat = 微信;3 = sina = 新浪微博;4 = qq = QQ;5 = renren = 人人网;6 = baidu = 百度;7 = netease = 网易;8 = hao360 = 360;9 = msn = MSN")
    public int sourceType = 0;
    
    @SerializeField(index =  2,require = true,type=SerializeType.Dynamic)
    public String openID = "";
    
    @SerializeField(index =  3,require = false,type=SerializeType.Dynamic)
    public String deviceToken = "";
    
    @SerializeField(index =  4,require = false,type=SerializeType.Dynamic)
    public String userId = "";
    
    @SerializeField(index =  5,require = false,type=SerializeType.Dynamic)
    public String password = "";
    
    /**
     * The format lists only one value, 0 for login, which is also the default.
     */
    @SerializeField(index =  6,require = false,type=SerializeType.Int4,format = ";0 = Login = 登录;")
    public int loginMode = 0;

    
    public ThirdPartyLoginRequest() {
    	this.realServiceCode = "95006701";
    }

    /**
     * Returns the super.clone copy, or null after printing the stack trace on an exception.
     */
    @Override
    public ThirdPartyLoginRequest clone() {
    	ThirdPartyLoginRequest newAttribute = null;
		try {
			newAttribute = (ThirdPartyLoginRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
    
}
