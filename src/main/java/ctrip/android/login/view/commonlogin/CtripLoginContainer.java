/*
 * Opens a login activity that, for login type 7, shows only the real-name verification fragment.
 * start puts the builder and the skip-button flag in the extras and stores the caller's
 * CheckRealNameCallBack in a static field. onCreate hands that callback to the fragment.
 */
package ctrip.android.login.view.commonlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;

public class CtripLoginContainer extends CtripBaseActivity{

    /**
     * Static, so it is shared by all instances. Each type-7 start overwrites it, and no shown code
     * clears it.
     */
    private static CtripLoginManager.CheckRealNameCallBack checkRealNameCallBack;

    public static void start(Activity activity, CtripLoginModel.LoginModelBuilder builder , CtripLoginManager.CheckRealNameCallBack realNameCallBack, boolean isHideSkipBtn){
        Intent intent = new Intent(activity, CtripLoginContainer.class);
        Bundle args = new Bundle();
        args.putSerializable("LoginModelBuilder",builder);
        // The same bundle later becomes the fragment's arguments, so the fragment can read
        // isHideSkipBtn.
        args.putBoolean("isHideSkipBtn", isHideSkipBtn);
        intent.putExtras(args);
        if(builder != null){
            // Only type 7 stores the callback; other types leave the previous value in place.
            switch (builder.loginType) {
                case 7:
                    checkRealNameCallBack = realNameCallBack;
            }
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Bundle args = getIntent().getExtras();
            CtripLoginModel.LoginModelBuilder builder = (CtripLoginModel.LoginModelBuilder) args.getSerializable("LoginModelBuilder");
            CopyOfRealNameVerifyFragment fragment = null;
            CopyOfRealNameVerifyFragment realNameVerifyFragment;
            if (builder != null) {
                switch (builder.loginType) {
                    case 7:
                        realNameVerifyFragment = CopyOfRealNameVerifyFragment.getNewInstance(args);
                        realNameVerifyFragment.setCheckCallBack(checkRealNameCallBack!=null?checkRealNameCallBack:null);
                        fragment = realNameVerifyFragment;
                        break;
                    default:
                        break;
                }
                // Any type other than 7 returns here, leaving the activity open with no content.
                if(fragment==null) return;
                CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, builder.tag, android.R.id.content);
            }
        }

    }

}
