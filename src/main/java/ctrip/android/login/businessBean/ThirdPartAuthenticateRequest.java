/*
 * Holds a third-party authorization as a service version, a request token and a provider type. All
 * three are required, and the constructor sets service code 95009601. clone is a plain field copy.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 第三方授权
 */

public class ThirdPartAuthenticateRequest extends CtripBusinessBean implements Cloneable{
	@SerializeField(index = 0,require = true,type=SerializeType.Int4)
    public int serviceVersion = 0;
    
    @SerializeField(index =  1,require = true,type=SerializeType.Dynamic)
    public String requestToken = "";
    
    /**
     * A text key chosen from the nine listed in the format. ThirdPartyLoginRequest sends its
     * provider as an integer sourceType instead.
     */
    @SerializeField(index =  2,require = true,type=SerializeType.Dynamic,format="sina = 新浪;hao360 = 360;msn = msn;baidu = 百度;renren = 人人网;alipay = 支付宝;netease = 网易;qq = QQ;WeChat = 微信 ")
    public String thirdType = "";

    
    public ThirdPartAuthenticateRequest() {
    	this.realServiceCode = "95009601";
    }

    /**
     * Returns the super.clone copy, or null if that throws, after printing the stack trace.
     */
    @Override
    public ThirdPartAuthenticateRequest clone() {
    	ThirdPartAuthenticateRequest newAttribute = null;
		try {
			newAttribute = (ThirdPartAuthenticateRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return newAttribute;
    }
    
}
