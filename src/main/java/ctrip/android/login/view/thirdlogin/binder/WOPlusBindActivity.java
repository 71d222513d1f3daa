/*
 * First step of the WO+ bind flow. onCreate clears the shared third-login success flag, titles the
 * screen as step "1" and shows the authorized mobile from ThirdPartyAuthResult in masked form. The
 * two buttons open the register-and-bind or the account-bind screen, each given the unmasked
 * mobile as "bindMobile". WOPlusAccountBindActivity sets the flag on success, and onResume
 * finishes this activity once it sees it, so the user does not land back on this step.
 */
package ctrip.android.login.view.thirdlogin.binder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.businessBean.cache.ThirdPartyAuthResult;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.SensitiveUtil;
import ctrip.foundation.util.StringUtil;

public class WOPlusBindActivity extends CtripBaseActivity implements
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent {
    private CtripTitleView titleView;
    private TextView nickNameView;
    private TextView bindInfoView;
    private Button regButton;
    private Button bindButton;
    private SharedPreferences preferences;
    private View customerView = null;
    /**
     * The only tag for which getCustomerView can return customerView.
     */
    private final String detailViewTag = "TAG_DETAIL_VIEW";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the flag first means a success left over from an earlier login cannot make
        // onResume close this screen at once.
        CtripLoginManager.setThirdLoginSuccess(false);
        setContentView(R.layout.common_wo_account_bind);
        initViews();
        refreshViews();
    }

    private void initViews() {
        titleView = (CtripTitleView) findViewById(R.id.login_title_view);
        nickNameView = (TextView) findViewById(R.id.nickNameTitle);
        bindInfoView = (TextView) findViewById(R.id.wo_bind_info);
        regButton = (Button) findViewById(R.id.btn_wo_reg);
        bindButton = (Button) findViewById(R.id.btn_wo_bind);
        regButton.setOnClickListener(clickListener);
        bindButton.setOnClickListener(clickListener);

    }

    private void refreshViews() {
        setTitle();
        setNickName();
    }

    private void setTitle() {
        titleView.setTitleText(String.format(getResources().getString(R.string.wo_title_account_bind), "1"));
    }

    private void setNickName() {
        // The mobile goes through SensitiveUtil.sensitize before display, while the click listener
        // passes it on unmasked.
        nickNameView.setText(String.format(getResources().getString(R.string.wo_nickname_title), SensitiveUtil.sensitize(ThirdPartyAuthResult.getInstance().mobile)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to this screen, so a bind completed on a later screen closes
        // this one too.
        if (CtripLoginManager.isThirdLoginSuccess()) {
            LogUtil.d("tag", "ToAccountBindActivity finished on Resume");
            finish();
        }
    }

    @Override
    public void onPositiveBtnClick(String sTag) {
        if ("net_notavailable".equals(sTag)) {
            Bus.callData(this, "call/goCall", new Object[]{
                    this, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"),
                    null, null
            });
        }
    }

    @Override
    public void onNegtiveBtnClick(String sTag) {

    }

    /**
     * Each message first removes the "login_tag" fragment. A non-null obj is saved as text in the
     * default shared preferences under "weixin_nick_name", even when empty; non-empty text then
     * fills the nickname line, empty text shows the network error and closes the screen, and a
     * null obj only shows the network error.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "login_tag");

            if (msg.obj != null) {
                LogUtil.d("tag", "nickName:" + msg.obj.toString());
                preferences = PreferenceManager.getDefaultSharedPreferences(WOPlusBindActivity.this);
                preferences.edit().putString("weixin_nick_name", msg.obj.toString()).apply();
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    nickNameView.setText(String.format(getString(R.string.nick_name_titel),
                            msg.obj.toString()));
                } else {
                    CommonUtil.showToast(getString(R.string.net_load_error));
                    finish();
                }
            } else {
                CommonUtil.showToast(getString(R.string.net_load_error));
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Which screen opens depends on the view id; both receive the same mobile extra.
            if (id == R.id.btn_wo_reg) {
                Intent i = new Intent(WOPlusBindActivity.this, WOPlusRegistBindActivity.class);
                i.putExtra("bindMobile", ThirdPartyAuthResult.getInstance().mobile);
                startActivity(i);
            } else if (id == R.id.btn_wo_bind) {
                Intent i = new Intent(WOPlusBindActivity.this, WOPlusAccountBindActivity.class);
                i.putExtra("bindMobile", ThirdPartyAuthResult.getInstance().mobile);
                startActivity(i);
            }
        }
    };

    @Override
    public View getCustomerView(String tag) {
        // Returns customerView only for detailViewTag; null, empty or other tags get null, and so
        // does this tag while customerView is unset.
        if (!StringUtil.emptyOrNull(tag) && detailViewTag.equals(tag)) {
            if (customerView == null) {
                return null;
            } else {
                return customerView;
            }
        } else {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
