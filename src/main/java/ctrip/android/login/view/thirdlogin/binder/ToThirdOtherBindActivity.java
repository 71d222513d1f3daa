/*
 * Lets a user link a third-party sign-in to an existing account by entering an account name and
 * password, then chains server calls through event-bus results. Submitting checks both fields and
 * calls userValidateLogin. The UserValidateResult handler passes the returned token to
 * thirdPartyBindAndLogin and keeps it in thirdToken. A successful bind saves the login cache and
 * requests a user summary, whose id is kept in summaryRequestId. A MemberTaskResult for the
 * THIRD_PART scene then either forces a logout or completes the login and closes the screen.
 * Handlers receive events only between onStart and onStop, and the progressDialog field holds the
 * most recent spinner, which each result handler dismisses.
 */
package ctrip.android.login.view.thirdlogin.binder;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.UserSessionManager;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToThirdOtherBindActivity extends CtripBaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
    CtripHandleDialogFragmentEvent {

  /**
   * Resolved from the "ThirdType" intent extra in onCreate; its names are used in the success log
   * and in the conflict dialog text, and it is dereferenced without a null check.
   */
  private BindThirdType thirdType;
  private CtripTitleView titleView;
  private TextView loginTitleText;
  private RelativeLayout accountLayout;
  private CtripEditableInfoBar accountInfoBar;
  private RelativeLayout passwordLayout;
  private CtripEditText passwordEdit;
  private ImageView cipherButton;
  private TextView getPwText;
  private View getPwLine;
  private Button loginButton;

  private CtripBaseDialogFragmentV2 progressDialog;
  /**
   * Starts false in initLoginInputs; showPassword and hidePassword keep it in step with the
   * password field's input type, and onClick reads it to pick the toggle direction.
   */
  private boolean passwordVisible;
  /**
   * Id returned by getUserSummary; the BaseResult handler ignores any event whose message differs
   * from it. It stays null until a summary is requested.
   */
  private String summaryRequestId;

  /**
   * Validated token kept so that confirming the rebind dialog can resend thirdPartyBindAndLogin
   * without asking for the password again.
   */
  private String thirdToken;
  private CtripBaseDialogFragmentV2 er_dialog;


  /**
   * Only the logo click acts, closing the screen; title and button clicks are ignored.
   */
  protected CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onLogoClick(View view) {
      finish();
    }

    @Override
    public void onButtonClick(View view) {

    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_login_to_other_bind_layout);
    // The views must be bound before initView runs, because initView dereferences every view
    // field.
    thirdType = BindThirdType.getThirdType(getIntent().getStringExtra("ThirdType"));
    bindViews(this);
    initView();
  }

  /**
   * Unchecked generic cast: the result is cast to whatever type the assignment expects, so a
   * layout id that points at another widget type throws ClassCastException at the assignment.
   */
  public <T extends View> T findView(Activity activity, @IdRes int id) {
    return (T) activity.findViewById(id);
  }

  private void bindViews(Activity target) {
    titleView = findView(target, R.id.login_title_view);
    loginTitleText = findView(target, R.id.tvLoginTitle);
    accountLayout = findView(target, R.id.rlLoginAccount);
    accountInfoBar = findView(target, R.id.infoBarLoginAccount);
    passwordLayout = findView(target, R.id.rlLoginPassword);
    passwordEdit = findView(target, R.id.cetLoginPassword);
    cipherButton = findView(target, R.id.ivLoginCipherBtn);

    loginButton = findView(target, R.id.bLoginBtn);
    getPwLine = findView(target, R.id.vLoginGetPwLine);
    getPwText = findView(target, R.id.tvLoginGetPw);


  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LoginResults.BaseResult baseResult) {
    if (!baseResult.message.equals(summaryRequestId)) {
      return;
    }
    // Only failures are handled here; a successful result with a matching id falls through with no
    // action.
    if (!baseResult.success) {
      dismissProgressDialog();
      LogUtil.d("tag", "bind account result fail message " + baseResult.detail + "errcode:" + baseResult.code);
      // Code 90001 shows a two-button dialog tagged net_notavailable, whose positive button places
      // a phone call in onPositiveBtnClick. Any other failure code shows the subtitle held by the
      // OtherSecurityPolicyPageCache singleton.
      if (baseResult.code == 90001) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder alertDialogBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
            CtripDialogType.EXCUTE, "net_notavailable");
        alertDialogBuilder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect))
            .setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title)).setPostiveText("拨打电话")
            .setNegativeText(getString(R.string.ctlogin_yes_i_konw));
        CtripDialogExchangeModel model = alertDialogBuilder.creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, this);
      } else {

        OtherSecurityPolicyPageCache cacheBean = OtherSecurityPolicyPageCache.getInstance();
        LogUtil.d("tag", "cacheBean errcode:" + cacheBean.code);

        CommonUtil.showToast(cacheBean.subtitle);
      }
    }
  }


  @Subscribe
  public void onEvent(LoginResults.UserValidateResult result) {
    // Success needs both the event flag and returnCode 0. The fourth argument is true when the
    // response uid is empty or null and false when a uid is present; in both cases the token is
    // saved for a later confirmed rebind.
    if (result.success && result.response.returnCode == 0) {
      if (StringUtil.emptyOrNull(result.response.uid)) {
        ThirdBindManager.instance().thirdPartyBindAndLogin(ThirdBindManager.instance().getLoginToken(), result.response.token,
            "pwd", true, false);
      } else {
        ThirdBindManager.instance().thirdPartyBindAndLogin(ThirdBindManager.instance().getLoginToken(), result.response.token,
            "pwd", false, false);
      }
      thirdToken = result.response.token;
    } else {
      dismissProgressDialog();
      CommonUtil.showToast("绑定或登录失败");
    }
  }

  @Subscribe
  public void onEvent(LoginResults.ThirdBindAndLoginResult result) {
    // The spinner is dismissed first on every path; requestUserSummary then shows a new one on
    // success.
    dismissProgressDialog();
    if (result.success && result.response.resultStatus.returnCode == 0) {
      ThirdBindManager.instance().saveLoginCache(result.response.resultStatus.returnCode,
          result.response.resultStatus.message, result.response.ticket);
      HashMap<String, Object> map = new HashMap<>();
      map.put("type", thirdType.getName());
      CtripActionLogUtil.logCode("c_third_login_success", map);
      requestUserSummary();
    } else if (result.success && result.response.resultStatus.returnCode == 540001) {
      showBindDialog("", "此" + thirdType.getNameCn() + "号已经绑定另一个携程账号，本次绑定将会导致之前的携程账号无法再继续使用" + thirdType.getNameCn() + "登录，是否继续", "继续", "取消", false, false, "check_e_bind");
    } else {
      CommonUtil.showToast("绑定或登录失败");
    }
  }

  @Subscribe
  public void onEvent(LoginResults.ThirdLoginResult result) {
    // Same path as a bind result without the success log and without the confirmation branch:
    // returnCode 0 saves the cache and requests the summary, and anything else shows a toast.
    dismissProgressDialog();
    if (result.success && result.response.resultStatus.returnCode == 0) {
      ThirdBindManager.instance().saveLoginCache(result.response.resultStatus.returnCode,
          result.response.resultStatus.message, result.response.ticket);
      requestUserSummary();
    } else {
      CommonUtil.showToast("登录失败");
    }
  }

  /**
   * The tag serves both as the dialog's identifier and as the key onPositiveBtnClick switches on.
   * This activity is passed as the button handler.
   */
  private void showBindDialog(String title, String content, String positive,
                              String negative, boolean spaceable, boolean backable, String tag) {
    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder alertDialogBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
        CtripDialogType.EXCUTE, tag);
    alertDialogBuilder.setTag(tag);
    alertDialogBuilder.setDialogContext(content);
    alertDialogBuilder.setBackable(backable);
    alertDialogBuilder.setDialogTitle(title);
    alertDialogBuilder.setPostiveText(positive);
    alertDialogBuilder.setNegativeText(negative);
    alertDialogBuilder.setSpaceable(spaceable);
    CtripDialogExchangeModel exchangeModel = alertDialogBuilder.creat();
    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), exchangeModel, null, this);
  }

  private void initView() {
    titleView.setOnTitleClickListener(titleClickListener);
    loginTitleText.setVisibility(View.VISIBLE);
    loginTitleText.setText("绑定账号");

    accountInfoBar.setLabelWidth(0);
    accountInfoBar.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    accountInfoBar.getmEditText().setOnFocusChangeListener(ToThirdOtherBindActivity.this);
    accountInfoBar.setEditorHint("国内手机号/用户名/邮箱/卡号");
    cipherButton.setOnClickListener(this);
    // The forgot-password link and its divider are hidden on this screen.
    getPwLine.setVisibility(View.GONE);
    getPwText.setVisibility(View.GONE);
    initLoginInputs();
    loginButton.setOnClickListener(this);
    loginButton.setText("完成");
    loginButton.setOnClickListener(ToThirdOtherBindActivity.this);
  }

  protected void initLoginInputs() {
    accountLayout.setVisibility(View.VISIBLE);
    passwordLayout.setVisibility(View.VISIBLE);

    accountInfoBar.setLabelWidth(0);
    accountInfoBar.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    accountInfoBar.getmEditText().setOnFocusChangeListener(ToThirdOtherBindActivity.this);

    // The password field starts masked, matching passwordVisible set to false just below.
    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    passwordEdit.getmEditText().setOnFocusChangeListener(ToThirdOtherBindActivity.this);
    passwordVisible = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag is set in onLoginSuccess, so coming back to this screen after a finished
    // third-party login closes it at once.
    if (CtripLoginManager.isThirdLoginSuccess()) {
      LogUtil.d("tag", "ToAccountBindActivity finished on Resume");
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.bLoginBtn) {
      submitBind();
    } else if (id == R.id.ivLoginCipherBtn) {
      if (!passwordVisible) {
        showPassword();
      } else {
        hidePassword();
      }
      // Changing the input type can move the caret, so it is put back at the end of the current
      // password text.
      passwordEdit.getmEditText().setSelection(passwordEdit.getEditorText().length());
    }
  }

  private void showPassword() {
    cipherButton.setImageResource(R.drawable.common_login_cleartext);
    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    passwordVisible = true;
  }

  private void hidePassword() {
    cipherButton.setImageResource(R.drawable.common_login_cipher);
    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    passwordVisible = false;
  }

  private void submitBind() {
    hideKeyboard();
    // The account is checked before the password, so only the first empty field gets a toast and
    // no request is sent.
    if (StringUtil.emptyOrNull(accountInfoBar.getEditorText())) {
      CommonUtil.showToast("请输入登录名");
    } else if (StringUtil.emptyOrNull(passwordEdit.getEditorText())) {
      CommonUtil.showToast("请输入密码");
    } else {
      // The spinner is shown before the request so the UserValidateResult handler always has a
      // dialog to dismiss on failure.
      showProgressDialog("绑定中...", "progress_qauth");
      ThirdBindManager.instance().userValidateLogin(accountInfoBar.getEditorText(), passwordEdit.getEditorText());
    }
  }

  public void showProgressDialog(String title, String tag) {
    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder alertDialogBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
        CtripDialogType.PROGRESS, tag);
    alertDialogBuilder.setBackable(false).setSpaceable(false).setDialogContext(title);
    CtripDialogExchangeModel model = alertDialogBuilder.creat();
    // Kept so dismissProgressDialog can close it; each call replaces the stored reference.
    progressDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, this);
  }

  public void dismissProgressDialog() {
    // Allows dismissal before any spinner has been shown.
    if (progressDialog != null) {
      progressDialog.dismissSelf();
    }
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    // The focused view is the inner edit text. For the account field its grandparent is the info
    // bar; for the password field its parent is the CtripEditText. Either way the clear button
    // appears only while the field has focus and holds non-empty text.
    view.setSelected(hasFocus);
    if (view.getParent() instanceof CtripEditText) {
      if (view.getParent().getParent() instanceof CtripEditableInfoBar) {
        ((CtripEditableInfoBar) (view.getParent().getParent())).showClearButton(hasFocus
            && !StringUtil.emptyOrNull(((CtripEditableInfoBar) (view.getParent().getParent())).getmEditText().getText().toString()));
      } else {
        ((CtripEditText) view.getParent()).showClearButton(hasFocus
            && !StringUtil.emptyOrNull(((CtripEditText) (view.getParent())).getmEditText().getText().toString()));
      }
    }
  }

  /**
   * Only the account field's view is used to hide the soft keyboard.
   */
  protected void hideKeyboard() {
    if (accountInfoBar != null)
      CtripInputMethodManager.hideSoftInput(accountInfoBar.getmEditText());
  }

  /**
   * 关闭三方绑定dialog
   */
  private void dismissThirdDialog() {
    if (this.er_dialog != null)
      er_dialog.dismiss();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with the unregister in onStop, so results posted while the activity is stopped are
    // not delivered to it.
    CtripEventBus.register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    CtripEventBus.unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LoginResults.MemberTaskResult memberTaskResult) {
    // Results for other scenes are ignored, so member tasks started elsewhere do not close this
    // screen.
    if (SceneType.THIRD_PART == memberTaskResult.getSceneType()) {
      dismissThirdDialog();

      if (memberTaskResult.success) {
        // Only a CHANGE_PASSWORD task with the FORCE subtype leads to a forced logout. Any other
        // task, and even a failed member-task lookup, still completes the login.
        if (StringUtil.equals(memberTaskResult.response.taskType, TaskType.CHANGE_PASSWORD.getCode()) && StringUtil
            .equals(memberTaskResult.response.subTaskType, SubTaskType.FORCE.getCode())) {
          forceLogout(memberTaskResult);
        } else {
          onLoginSuccess(memberTaskResult.getUserInfo(), memberTaskResult.getWidgetType());
        }
      } else {
        LogUtil.e("get member task failed");
        onLoginSuccess(memberTaskResult.getUserInfo(), memberTaskResult.getWidgetType());
      }
    }
  }

  private void forceLogout(LoginResults.MemberTaskResult memberTaskResult) {
    CommonUtil.showToast(memberTaskResult.response.taskDesc);
    // Triggers logout through the bus route with the forceChangePwd reason, then closes the
    // screen.
    Bus.callData(null, "login/logOut", "forceChangePwd");
    finish();
  }

  private void onLoginSuccess(UserInfoViewModel userInfo, LoginWidgetTypeEnum widgetType) {
    // Completes the login first, then sets the third-login flag that onResume checks before the
    // activity finishes.
    LoginSender.getInstance().completeLogin(userInfo, true, widgetType, true);
    //当为三方账号时，此时需要设置三方账号登录的标志位。
    LogUtil.d("tag", "userId:" + userInfo.userID + "userName:" + userInfo.userName);
    CtripLoginManager.setThirdLoginSuccess(true);
    finish();

  }

  private void requestUserSummary() {
    // Without a network only a toast is shown: no spinner, no request, and summaryRequestId keeps
    // its old value.
    if (!NetworkStateUtil.checkNetworkState()) {
      CommonUtil.showToast("加载失败，请稍后重试");
    } else {
      showProgressDialog("请稍候...", "sendGetUserSummary");
      summaryRequestId = LoginSender.getInstance().getUserSummary(true,
          UserSessionManager.getAuthTicket() , SceneType.THIRD_PART,
          LoginWidgetTypeEnum.ThirdPartType, null);
    }
  }

  @Override
  public void onPositiveBtnClick(String tag) {
    // net_notavailable fetches a channel number over the bus and starts a call with it.
    // check_e_bind shows the spinner and resends the bind with the saved thirdToken, this time
    // with the final argument true.
    if ("net_notavailable".equals(tag)) {
      Object phoneNu = Bus.callData(FoundationContextHolder.context, "call/getChannelNumber");
      Bus.callData(this, "call/goCall", this, phoneNu, null, null);
    } else if ("check_e_bind".equals(tag)) {
      showProgressDialog("绑定中...", "progress_qauth");
      ThirdBindManager.instance().thirdPartyBindAndLogin(ThirdBindManager.instance().getLoginToken(), thirdToken, "pwd", false, true);
    }
  }

  /**
   * Cancelling sends no request and leaves all state unchanged.
   */
  @Override
  public void onNegtiveBtnClick(String tag) {

  }
}
