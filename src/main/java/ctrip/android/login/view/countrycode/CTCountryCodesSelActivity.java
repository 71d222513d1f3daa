/*
 * Hosts a country-code selection fragment built from the intent extras. A selection reaches
 * onItemClick, is passed on to a callback stored in a static field, and then the activity
 * finishes. The callback must be set through setCallBack before the activity is started.
 */
package ctrip.android.login.view.countrycode;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.login.view.commonlogin.CTCountryCodesSelFragment;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;

public class CTCountryCodesSelActivity extends CtripBaseActivity implements CtripLoginManager.CountryCodeSelCallBack {

    /**
     * Static, so a single callback is shared by every instance. The last value set wins, and null
     * clears it.
     */
    private static CtripLoginManager.CountryCodeSelCallBack callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        CTCountryCodesSelFragment fragment = CTCountryCodesSelFragment.getNewInstance(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is added under its own tag name through the exchange controller.
        if (null != fragmentManager) {
            CtripFragmentExchangeController.initFragment(fragmentManager, fragment,
                fragment.getTagName());
        }
    }

    public static void setCallBack(CtripLoginManager.CountryCodeSelCallBack callBack) {
        CTCountryCodesSelActivity.callBack = callBack;
    }

    @Override
    public void onItemClick(GetCountryCode.CountryCodeInfoModel infoModel) {
        if (callBack != null) {
            callBack.onItemClick(infoModel);
        }
        // The activity finishes even when no callback is set.
        finish();
    }
}
