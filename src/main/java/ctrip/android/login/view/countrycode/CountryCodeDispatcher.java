/*
 * Forwards a selected country code to the given callback, which must be non-null because it is
 * called without a check.
 */
package ctrip.android.login.view.countrycode;

import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;

public class CountryCodeDispatcher {
    public void dispatchItemClick(CtripLoginManager.CountryCodeSelCallBack callBack, GetCountryCode.CountryCodeInfoModel infoModel) {
        callBack.onItemClick(infoModel);
    }
}
