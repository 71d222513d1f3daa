/*
 * Describes one frozen trading feature and the time it unfreezes. Instances fill the
 * frozen-feature list of the account search response.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

 public class TransFrozenFeatureInformationModel extends CtripBusinessBean implements Cloneable {

	/**
	 * Per the format string, 1 is create, 2 is change and 3 is reset transaction password, and 4
	 * is change phone number. The value 0 is only the default.
	 */
	@SerializeField(type = SerializeType.Int4, index = 0, require = true, format="1 = 创建交易密码;2 = 修改交易密码;3 = 重置交易密码;4 = 修改手机号", serverType="", length = 0)
	public int featrueType = 0;	//被冻结功能类型 1=创建交易密码 2=修改交易密码	 3=重置交易密码 4=修改手机号

	/**
	 * Declared as DateTime for serialization but held as a String.
	 */
	@SerializeField(type = SerializeType.DateTime, index = 1, require = true, serverType="", format="", length = 0)
	public String remainTime = "";	//该功能被冻结后的解冻时间

	public TransFrozenFeatureInformationModel()
	{
		super.realServiceCode = "95004801";
	}	

	public TransFrozenFeatureInformationModel clone() {
		TransFrozenFeatureInformationModel _clone = null;
		try
		{
			_clone = (TransFrozenFeatureInformationModel)super.clone();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return _clone;
	}

}
