/*
 * Binds the current third-party login to an existing account, as step 2 of the WO+ bind flow. The
 * account field is prefilled from the "bindMobile" extra, and the bind button runs
 * validateAndBind, then doBind, which sends a bind-login request carrying the token from
 * ThirdBindManager and the source and entrance from ThirdPartyLoginManager. The request itself
 * only drives a progress dialog and failure toasts; the result arrives as a MemberTaskResult
 * event, received only between onStart and onStop. A forced password change logs out and closes;
 * otherwise the login completes and a success dialog appears, whose button sets the third-login
 * success flag and finishes, which lets WOPlusBindActivity close itself on resume.
 */
package ctrip.android.login.view.thirdlogin.binder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.view.commonlogin.CopyOfGetPasswordBackFragment;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Second bind step. It logs in with an existing account name and password, and binds that account
 * to the third-party type (ThirdPartyLoginManager) and token (ThirdBindManager) of the current
 * third-party login.
 */
public class WOPlusAccountBindActivity extends CtripBaseActivity implements CtripLoginInterface, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
    private CtripTitleView titleView;
    private CtripEditableInfoBar accountInfoBar;
    private CtripEditableInfoBar passwordInfoBar;
    private Button bindButton;
    private TextView forgetPasswordView;
    /**
     * Holds the most recently shown progress dialog so the event handler and the request's failure
     * callbacks can dismiss it; null until the first request starts.
     */
    private CtripBaseDialogFragmentV2 progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_wo_login_account_bind);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.wo_bind_title_view);
        accountInfoBar = findViewById(R.id.wo_account_edInfoBar);
        passwordInfoBar = findViewById(R.id.wo_password_edInfoBar);
        // Both labels get the same 75 dp width, converted to pixels, so the two input fields line
        // up.
        accountInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(75));
        passwordInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(75));
        bindButton = findViewById(R.id.wo_account_bind_button);
        bindButton.setOnClickListener(clickListener);
        titleView.setOnTitleClickListener(titleClickListener);
        forgetPasswordView = findViewById(R.id.wo_forgetPassWordButton);
        forgetPasswordView.setOnClickListener(clickListener);
        // The title format gets "2" as the step number; WOPlusBindActivity fills the same string
        // with "1".
        titleView.setTitleText(String.format(getResources().getString(R.string.wo_title_account_bind), "2"));
        String bindMobile = getIntent().getStringExtra("bindMobile");

        // A null or empty extra leaves the account field blank.
        if (!StringUtil.emptyOrNull(bindMobile)) {
            accountInfoBar.getEditText().setEditorText(bindMobile);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration sits in onStart and unregistration in onStop, so bind results posted while
        // the screen is stopped never reach onEvent.
        CtripEventBus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.MemberTaskResult memberTaskEvent) {
        // Only THIRD_PART scene results are handled; results for other scenes are ignored and
        // leave the progress dialog up.
        if (SceneType.THIRD_PART.equals(memberTaskEvent.getSceneType())) {
            dismissProgressDialog();
            if (memberTaskEvent.success) {
                // A successful result tagged CHANGE_PASSWORD with sub-task FORCE takes the
                // forced-change path instead of completing the login.
                if (StringUtil.equals(memberTaskEvent.response.taskType, TaskType.CHANGE_PASSWORD.getCode()) && StringUtil.equals(memberTaskEvent.response.subTaskType, SubTaskType.FORCE.getCode())) {
                    handleForceChangePwd(memberTaskEvent);
                } else {
                    showBindSuccess(memberTaskEvent.getUserInfo(), memberTaskEvent.getWidgetType());
                }
            } else {
                showBindSuccess(memberTaskEvent.getUserInfo(), memberTaskEvent.getWidgetType());
            }
        }
    }

    private void handleForceChangePwd(LoginResults.MemberTaskResult memberTaskEvent) {
        // Shows the server's task description, logs out through the bus with reason
        // "forceChangePwd", then closes without setting the third-login success flag.
        CommonUtil.showToast(memberTaskEvent.response.taskDesc);
        Bus.callData(null, "login/logOut", new Object[]{"forceChangePwd"});
        finish();
    }

    private void showBindSuccess(UserInfoViewModel userInfoViewModel, LoginWidgetTypeEnum loginWidgetTypeEnum) {
        // Hands the user info and widget type to LoginSender to finish the login before the
        // success dialog shows; that dialog's button, handled in onSingleBtnClick, is what closes
        // this screen.
        LoginSender.getInstance().completeLogin(userInfoViewModel, true, loginWidgetTypeEnum, true);
        CtripDialogExchangeModel dialog = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "DLG_LOGIN_SUCESS").setBackable(true).setSpaceable(true)
                .setDialogContext("wo+账号绑定成功！下次可直接使用手机号＋密码登录。").creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialog, null, this);
    }

    private void showProgressDialog(String showText, String sTag) {
        // The dialog is tagged with the sender token passed from bussinessStar, and back, outside
        // taps and business cancel are all turned off, so it stays until dismissProgressDialog
        // runs.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, sTag);
        builder.setBackable(false)
                .setSpaceable(false)
                .setDialogContext(showText)
                .setBussinessCancleable(false);
        progressDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
    }

    private void dismissProgressDialog() {
        // Guards against a result or failure arriving before any progress dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CtripInputMethodManager.hideSoftInput(accountInfoBar.getmEditText());
        CtripInputMethodManager.hideSoftInput(passwordInfoBar.getmEditText());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both clickable views share this listener and are told apart by view id.
            if (v.getId() == R.id.wo_account_bind_button) {
                String userId = accountInfoBar.getEditorText();
                String passwd = passwordInfoBar.getEditorText();
                LogUtil.d("tag", "userId:" + userId);
                validateAndBind(userId, passwd);
            } else if (v.getId() == R.id.wo_forgetPassWordButton) {
                openForgetPassword();
            }
        }
    };

    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onTitleClick(View view) {
        }

        @Override
        public void onLogoClick(View view) {

        }

        @Override
        public void onButtonClick(View view) {

        }
    };

    /**
     * The checks read the fields again rather than the parameters, which hold the same text. They
     * run in order (empty name, empty password, then a 0 result from PersonUtil.isPassword), and
     * each stops at its own toast; the last toast asks for 6 to 20 letters, digits and symbols.
     * Only input passing all three reaches doBind.
     */
    private void validateAndBind(String userId, String passwd) {
        if (StringUtil.emptyOrNull(accountInfoBar.getEditorText())) {
            CommonUtil.showToast("请输入登录名");
        } else if (StringUtil.emptyOrNull(passwordInfoBar.getEditorText())) {
            CommonUtil.showToast("请输入密码");
        } else if (PersonUtil.isPassword(passwordInfoBar.getEditorText()) == 0) {
            CommonUtil.showToast("密码需为6-20位字母、数字和符号");
        } else {
            doBind(userId, passwd);
        }
    }

    private void doBind(String userId, String passwd) {
        // The keyboard is hidden before the network check, so it goes away whether the request is
        // sent or only the offline toast appears.
        CtripInputMethodManager.hideSoftInput(accountInfoBar.getmEditText());
        CtripInputMethodManager.hideSoftInput(passwordInfoBar.getmEditText());
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast(getString(R.string.net_load_error));
        } else {
            // The bind token, source and entrance are read from the two managers at send time, so
            // they must already hold the current third-party login's values.
            SenderResultModel loginSenderResultModel = LoginSender.getInstance().sendThirdPartyBindLogin(ThirdBindManager.instance().getLoginToken(),
                    userId,
                    passwd, ThirdPartyLoginManager.getInstance().thirdPartySource, ThirdPartyLoginManager.getInstance().loginEntrance, LoginWayEnum.App);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(loginSenderResultModel);
            // No page jump and no cover, with server errors shown: the progress dialog from
            // bussinessStar is the only waiting indicator.
            builder.setJumpFirst(false);
            builder.setbShowCover(false);
            builder.setbIsShowErrorInfo(true);
            // bussinessSuccess does nothing. The outcome arrives as a MemberTaskResult, whose
            // handler dismisses the dialog.
            builder.addServerInterface(new BaseServerInterface() {

                @Override
                public void bussinessStar(SenderResultModel senderResultModel) {
                    showProgressDialog("请稍候...", senderResultModel.getToken());
                }

                @Override
                public void bussinessSuccess(String tokenLabel, ResponseModel responseModel, boolean isCacheResult) {

                }

                // Failure and cancel both dismiss the dialog and show the same password-error
                // toast, whatever the server's reason.
                @Override
                public void bussinessFail(String tokenLabel, ResponseModel responseModel, boolean isCacheResult) {
                    dismissProgressDialog();
                    CommonUtil.showToast("密码错误");
                }

                @Override
                public void bussinessCancel(String tokenLabel, ResponseModel responseModel) {
                    dismissProgressDialog();
                    CommonUtil.showToast("密码错误");

                }


            });
            // Sends at once; the callbacks above run as the request starts, fails or is cancelled.
            CtripServerManager.getTargetNow(builder.create(), null, this);
        }
    }

    @Override
    public void onRegist(boolean isCallBackSucess) {

    }

    @Override
    public void onPositiveBtnClick(String sTag) {
        // For the "net_notavailable" tag, fetches the channel number over the bus and passes it to
        // "call/goCall".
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

    @Override
    public void onSingleBtnClick(String sTag) {
        // Closing the success dialog sets the flag that WOPlusBindActivity.onResume checks, then
        // finishes, so both bind screens close.
        if (sTag.equals("DLG_LOGIN_SUCESS")) {
            CtripLoginManager.setThirdLoginSuccess(true);
            finish();
        }
    }

    @Override
    public void onMemberLogin(boolean isCallBackSucess) {
        // Same exit as the success dialog when the login callback reports success; a false
        // callback leaves the screen open.
        if (isCallBackSucess) {
            CtripLoginManager.setThirdLoginSuccess(true);
            finish();
        }
    }

    @Override
    public void onNotMemberLogin(boolean isCallBackSucess) {

    }

    private void openForgetPassword() {
        // The double-click guard keeps fast taps from stacking two password-recovery fragments;
        // the fragment covers android.R.id.content under the tag "GetPasswordBackFragment".
        if (!CheckDoubleClick.isFastDoubleClick()) {
            CopyOfGetPasswordBackFragment callbackFragment = CopyOfGetPasswordBackFragment.getInstance(new Bundle());
            CtripFragmentExchangeController.addFragment(getSupportFragmentManager(), callbackFragment,
                    android.R.id.content, "GetPasswordBackFragment");
        }
    }
}
