/*
 * Holds one user's trading-account details: whether a transaction password is set, and the phone
 * number and email kept for transactions. The annotated fields are serialized in index order, and
 * the bean can copy itself.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
  *  账号模块-帐号信息
  */
 public class TransAccountInformationModel extends CtripBusinessBean implements Cloneable
{
	@SerializeField(type = SerializeType.Boolean, index = 0, require = true, serverType="", format="", length = 0)
	public boolean isSettedPassword = false;	//是否已设置交易密码

	@SerializeField(type = SerializeType.Dynamic, index = 1, require = false, serverType="", format="", length = 0)
	public String transPhone = "";	//交易专用手机号码

	@SerializeField(type = SerializeType.Dynamic, index = 2, require = false, serverType="", format="", length = 0)
	public String transEmail = "";	//交易专用邮箱

	public TransAccountInformationModel()
	{
		// Tags the bean with service code 95004801, the same code the search response and
		// frozen-feature beans set.
		super.realServiceCode = "95004801";
	}	
	
	public TransAccountInformationModel clone() {
		TransAccountInformationModel _clone = null;
		try
		{
			// A shallow copy is enough here, because the fields are one boolean and two immutable
			// strings.
			_clone = (TransAccountInformationModel)super.clone();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// On failure the error is only printed and null is returned, so callers must check the
		// result.
		return _clone;
	}

}
