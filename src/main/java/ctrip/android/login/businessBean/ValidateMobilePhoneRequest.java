/*
 * Builds the request that checks a verification code against the user's bound mobile number. It
 * carries interface version, phone, code and app ID, all marked required and serialized in index
 * order.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
  *   账号模块-验证手机
  */
 public class ValidateMobilePhoneRequest extends CtripBusinessBean implements Cloneable {

	/**
	 * The int fields default to 0 and the strings to empty, so an unfilled request still
	 * serializes, just with empty values.
	 */
	@SerializeField(type = SerializeType.Int4, index = 0, require = true, serverType="", format="", length = 0)
	public int serviceVersion = 0;	//接口版本

	@SerializeField(type = SerializeType.Dynamic, index = 1, require = true, serverType="String", format="", length = 0)
	public String mobilePhoneNumber = "";	//当前用户的绑定手机号码

	@SerializeField(type = SerializeType.Dynamic, index = 2, require = true, serverType="String", format="", length = 0)
	public String verifyCode = "";	//验证码

	@SerializeField(type = SerializeType.Int4, index = 3, require = true, serverType="Int32", format="", length = 0)
	public int appID = 0;	//客户端appId

	public ValidateMobilePhoneRequest()
	{
		// Service code 95008601 differs from the 95004801 used by the account-search beans.
		super.realServiceCode = "95008601";
	}	

	public ValidateMobilePhoneRequest clone() {
		ValidateMobilePhoneRequest _clone = null;
		try
		{
			// A shallow copy is enough, because every field is a primitive or an immutable string.
			_clone = (ValidateMobilePhoneRequest)super.clone();
		}
		catch(Exception e)
		{
			// The error is only printed, so clone returns null on failure.
			e.printStackTrace();
		}
		return _clone;
	}
}
