/*
 * Carries the reply of the trading-account search. It holds one required account-information bean
 * at index 0 and an optional list of frozen-feature beans at index 1. clone copies the nested bean
 * and the list separately rather than sharing them with the original.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

 public class TransAccountSearchResponse extends CtripBusinessBean implements Cloneable 
{
	@SerializeField(type = SerializeType.NullableClass, index = 0, require = true, serverType="TransAccountInformation", format="", length = 0)
	public TransAccountInformationModel accountInfoModel = new TransAccountInformationModel();

	@SerializeField(type = SerializeType.List, index = 1, require = false, serverType="TransFrozenFeatureInformation", format="", length = 0)
	public ArrayList<TransFrozenFeatureInformationModel> frozenFeatureList = new ArrayList<TransFrozenFeatureInformationModel>();

	public TransAccountSearchResponse()
	{
		super.realServiceCode = "95004801";
	}	

	public TransAccountSearchResponse clone() {
		TransAccountSearchResponse _clone = null;
		try
		{
			_clone = (TransAccountSearchResponse)super.clone();
			// The null check lets a response whose account field was cleared still clone, and the
			// copy keeps that null.
			if (this.accountInfoModel != null) {
				_clone.accountInfoModel = this.accountInfoModel.clone();
			}
			// Replaces the list reference that super.clone shared with the list returned by
			// BusinessListUtil.cloneList.
			_clone.frozenFeatureList = BusinessListUtil.cloneList(this.frozenFeatureList);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Returns null if any step above threw, after printing the error.
		return _clone;
	}

}
