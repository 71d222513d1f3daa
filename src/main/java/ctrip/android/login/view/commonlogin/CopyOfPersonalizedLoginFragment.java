/*
 * Shows a password login screen for a known username: it reads a login model builder and username
 * from the arguments, masks the username, and plays an entrance animation. Tapping login can first
 * run a slide check, then sends a password login through LoginSender and the server manager.
 * Server callbacks track the pending request token and a failure counter to choose an error
 * dialog. The login result arrives as a LoginResultEvent on the event bus, which the fragment
 * listens to between onStart and onStop. A successful result either finishes login directly
 * (session values, remember flags, encrypted password, host notification) or first shows a
 * password-change dialog.
 */
package ctrip.android.login.view.commonlogin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.businessBean.data.LoginBusinessData;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.event.LoginEvents;
import ctrip.android.login.manager.LoginPreferenceStore;
import ctrip.android.login.manager.LoginActionHandler;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.view.commonlogin.widget.CtripEditDialogFragment;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.R;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.MaskHelper;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, so every tappable view goes through one onClick that
 * branches on the view id.
 */
public class CopyOfPersonalizedLoginFragment extends CtripBaseFragment implements View.OnClickListener {
    public static final String TAG = CopyOfPersonalizedLoginFragment.class.getName();
    /**
     * Dialog tags, so dialog callbacks can tell which dialog fired; LOGIN_SECURE is also the tag
     * of the password-change edit dialog.
     */
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    public static final String LOST_PASSWORD = "lost password";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String LOGIN_SECURE = "login_secure";
    private TextView cancelText;
    private LinearLayout topLayout;
    private RelativeLayout usernameLayout;
    private RelativeLayout detailLayout;
    private ImageView headPortrait;
    private TextView usernameText;
    private ImageView cipherButton;
    private TextView getPasswordText;
    private CtripEditText passwordInput;
    private Button loginButton;
    private TextView protocolText;
    private TextView policyText;
    private TextView problemText;
    private TextView changeAccountText;
    private ActionSheet actionSheet;

    /**
     * Tracks which input type the password field has; the cipher button toggles it, and a 10001
     * login failure forces it to true.
     */
    private boolean isPasswordVisible;
    private CtripBaseDialogFragmentV2 progressDialog;
    /**
     * Read from the arguments and may stay null; when the user switches account it is passed on to
     * the member login fragment.
     */
    private CtripLoginModel.LoginModelBuilder loginModelBuilder = null;
    /**
     * Token of the most recently sent login request; server callbacks compare their key against
     * it. It is empty until the first send.
     */
    private String pendingToken = "";
    private String userName;
    /**
     * Counts login failures where the shared result code is 10001; a success for the pending token
     * resets it to 0, and at 3 the reset-password prompt replaces the plain error dialog.
     */
    private int failCount = 0;
    private CtripEditDialogFragment editDialog;
    /**
     * userInfo and widgetType are filled only by a LoginResultEvent; finishLogin reports success
     * to LoginSender only when both are set.
     */
    private UserInfoViewModel userInfo;
    private LoginWidgetTypeEnum widgetType;
    /**
     * Always "T" in this class, so the password is stored and the auto-login and save-password
     * flags are written as "T".
     */
    private String rememberFlag = "T";
    private CtripLoginModel loginModel;
    /**
     * Set in onCreateView from the IS_OVERSEAS session key; it controls username masking and the
     * login widget type sent with the request.
     */
    private boolean isOverseas;

    /**
     * Creates the fragment with the given arguments; onCreate later reads the "LoginModelBuilder"
     * and "username" keys from them.
     */
    public static CopyOfPersonalizedLoginFragment getNewInstance(Bundle bundle) {
        CopyOfPersonalizedLoginFragment fragment = new CopyOfPersonalizedLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "personalized_login";
        // The arguments are read once. loginModel is built only when a builder is present, so
        // later code falls back to TAG when it is null.
        if (null != getArguments()) {
            loginModelBuilder = (CtripLoginModel.LoginModelBuilder) getArguments().getSerializable("LoginModelBuilder");
            if (null != loginModelBuilder) {
                loginModel = loginModelBuilder.creat();
            }
            // Stays null when the key is missing; MaskHelper and the overseas check then receive
            // null.
            userName = (String) getArguments().get("username");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_personalized_login, null);
        cancelText = (TextView) view.findViewById(R.id.personalized_login_cancel);
        cancelText.setOnClickListener(this);
        topLayout = (LinearLayout) view.findViewById(R.id.personalized_login_top_layout);
        // Any press or drag on the root view hides the soft keyboard. Returning false lets the
        // touch continue to the child views. passwordInput is assigned further down, but the
        // listener only runs after this method returns.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        CtripInputMethodManager.hideSoftInput(passwordInput.getmEditText());
                        break;
                }
                return false;
            }
        });
        usernameLayout = (RelativeLayout) view.findViewById(R.id.personalized_login_username_layout);
        detailLayout = (RelativeLayout) view.findViewById(R.id.personalized_login_detail_layout);
        // Kept invisible until the fade-in at the end of the entrance animation.
        detailLayout.setVisibility(View.INVISIBLE);
        headPortrait = (ImageView) view.findViewById(R.id.personalized_login_head_portrait);
        if (headPortrait != null) {
            // avatarOptions is a field initializer, so it is already built here; getAvatarUrl
            // falls back to the default drawable.
            CtripImageLoader.getInstance().displayImage(getAvatarUrl(), headPortrait, avatarOptions);
        }
        usernameText = (TextView) view.findViewById(R.id.personalized_login_username);
        String ISOVERSEAS = CtripLoginManager.getLoginSessionForKey("IS_OVERSEAS");
        isOverseas = false;
        // The session value counts as overseas only when it equals "T", ignoring case; null, empty
        // or any other value means domestic.
        if(!StringUtil.emptyOrNull(ISOVERSEAS) && ISOVERSEAS.equalsIgnoreCase("T"))
        {
            isOverseas = true;
        }
        // An overseas name such as "852-12345678" splits into "852" and "12345678", and only the
        // second part is masked; any parts after a second dash are dropped from the display.
        if(!StringUtil.emptyOrNull(userName) && userName.contains("-") && isOverseas)
        {
            String[] arrStr = userName.split("-");
            usernameText.setText(arrStr[0]+"-"+MaskHelper.maskIDNumber(arrStr[1]));
        }
        else {
            usernameText.setText(MaskHelper.maskIDNumber(userName));
        }
        cipherButton = (ImageView) view.findViewById(R.id.personalized_login_cipher_btn);
        cipherButton.setOnClickListener(this);
        getPasswordText = (TextView) view.findViewById(R.id.personalized_get_pw);
        getPasswordText.setOnClickListener(this);
        passwordInput = (CtripEditText) view.findViewById(R.id.personalized_login_password_infoBar);
        loginButton = (Button) view.findViewById(R.id.personalized_login_btn);
        loginButton.setOnClickListener(this);
        problemText = (TextView) view.findViewById(R.id.personalized_login_problem);
        problemText.setOnClickListener(this);
        changeAccountText = (TextView) view.findViewById(R.id.personalized_login_change_account);
        changeAccountText.setOnClickListener(this);
        protocolText = (TextView) view.findViewById(R.id.service_protocol);
        policyText = (TextView) view.findViewById(R.id.service_policy);
        protocolText.setOnClickListener(this);
        policyText.setOnClickListener(this);
        // Every new view starts with a hidden password, matching the cipher icon from the layout.
        isPasswordVisible = false;
        playEntryAnimation();
        return view;
    }

    @Override
    public void onClick(View v) {
        // The shared handler sees every click before the id dispatch below, including clicks on
        // views with no branch here.
        LoginActionHandler.getInstance().handleClick(v);
        int id = v.getId();
        if (id == R.id.personalized_login_change_account) {
            CtripActionLogUtil.logCode("c_personalized_login_change_account");
            if (null != loginModelBuilder) {
                // The builder is tagged with this fragment's TAG before being handed on; the new
                // fragment's tag is taken from loginModel when it exists, otherwise TAG.
                loginModelBuilder.tag= TAG;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("LoginModelBuilder", loginModelBuilder);
            CopyOfLoginFragmentForMember fragment = CopyOfLoginFragmentForMember.getNewInstance(bundle);
            CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, android.R.id.content, null != loginModel ? loginModel.getTag() : TAG);
        }
        else if (id == R.id.personalized_login_cipher_btn) {
            // Switches between a visible text variation and a masked password variation, changing
            // the icon to match.
            if (!isPasswordVisible) {
                cipherButton.setImageResource(R.drawable.common_login_cleartext);
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                isPasswordVisible = true;
            } else {
                cipherButton.setImageResource(R.drawable.common_login_cipher);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                isPasswordVisible = false;
            }
            // Keeps the cursor at the end of the typed password after the input type changes.
            passwordInput.getmEditText().setSelection(passwordInput.getEditorText().length());
        }
        else if (id == R.id.personalized_login_problem) {
            CtripActionLogUtil.logCode("c_personalized_login_mobile");
            // Login type 1 is passed on as the "LoginType" bundle value.
            openMobileLogin(1);
        }
        else if (id == R.id.personalized_login_btn) {
            CtripActionLogUtil.logCode("c_personalized_login");
            doLogin();
        }
        else if (id == R.id.personalized_login_cancel) {
            closeLogin();
        }
        else if (id == R.id.personalized_get_pw) {
            openResetPassword();
            CtripActionLogUtil.logCode("c_personalized_login_reset_pwd");
        }
        else if (id == R.id.service_protocol) {
            // Opens the service agreement and privacy policy pages in the in-app web view.
            CtripH5Manager.openUrl(getActivity(), "https://pages.travel.example/commerce/promote/201705/other/state/apph5/index1.html", "");
        }
        else if (id == R.id.service_policy) {
            CtripH5Manager.openUrl(getActivity(), "https://pages.travel.example/commerce/promote/201705/other/state/apph5/index2.html", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events are only received while the fragment is
        // started.
        CtripEventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 非前台注销事件总线
        if (hidden) {
            // Hiding also unregisters; registration only resumes on the next onStart, so a hidden
            // fragment that shows again without stopping gets no login events.
            CtripEventBus.unregister(this);
        }
    }

    /**
     * Closes the screen by sending a synthetic back key press to the host activity; if the host is
     * not a CtripBaseActivity, nothing happens.
     */
    private void closeLogin() {
        FragmentActivity activity =getActivity();
        if(activity instanceof CtripBaseActivity)
        {
            KeyEvent event=new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((CtripBaseActivity)activity).onKeyDown(KeyEvent.KEYCODE_BACK, event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.LoginSuccessEvent event){
        if(event.success)
        {
            if(null != editDialog)
            {
                editDialog.dismiss();
            }
            finishLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.LoginResultEvent event){
        // Only normal-login results are handled; other scenes leave the progress dialog and state
        // untouched.
        if(SceneType.NORMAL_LOGIN ==event.getSceneType()){

            dismissProgressDialog();
            userInfo = event.getUserInfo();
            widgetType = event.getWidgetType();

            // A CHANGE_PASSWORD task opens the security dialog, forced when the sub-type is FORCE.
            // Any other task type, or no task, finishes login. When hasMemberTask is true but the
            // task is null, nothing happens after the progress dialog is dismissed.
            if (event.hasMemberTask) {
                GetMemberTaskById.GetMemberTaskByIdResponse task = event.memberTask;
                if (task != null) {
                    if (StringUtil.equals(task.taskType, TaskType.CHANGE_PASSWORD.getCode())) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("taskType", task.taskType);
                        params.put("subTaskType", task.subTaskType);
                        CtripActionLogUtil.logTrace("o_login_tasktip_show", params);
                        showLoginSecureDialog(task.taskDesc, StringUtil.equals(task.subTaskType, SubTaskType.FORCE.getCode()));
                    } else {
                        finishLogin();
                    }
                }
            } else {
                finishLogin();
            }
        }

    }

    /**
     * Saves the username as both account name and user id. When remembering, the typed password is
     * stored encrypted, and an encryption failure is only logged. After that the flags are saved,
     * the login sender and the host activity are notified.
     */
    private void finishLogin()
    {
        String password = passwordInput.getEditorText();
        CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", userName);
        CtripLoginManager.updateLoginSession("USER_ID", userName);
        if ("T".equals(rememberFlag)) {
            String encryptResult = "";
            try {
                encryptResult = EncryptUtil.encrypt(password);
                LoginPreferenceStore.put("USER_PWD", encryptResult);
            } catch (Exception e) {
                LogUtil.d("登录加密UID和密码出错", e);
            }
        }
        saveLoginFlags();
        // When this runs from a LoginSuccessEvent without a prior LoginResultEvent, both fields
        // may be null and this report is skipped.
        if (userInfo != null && widgetType != null) {
            LoginSender.getInstance().onLoginSuccess(userInfo, true, widgetType, true);
        }
        notifyMemberLogin();
    }
    /**
     * In forced mode the negative button text is empty and the title changes; a null task
     * description shows as empty content.
     */
    private void showLoginSecureDialog(final String taskDesc, final boolean forceChange) {
        editDialog =new CtripEditDialogFragment.Builder().setTag(LOGIN_SECURE)
                .setTitle(forceChange ? "设定密码" : "登录安全提醒")
                .setPositiveText("确认修改")
                .setNegativeText(forceChange ? "" : "稍后修改")
                .setContent(taskDesc == null ? "" : taskDesc)
                .setHint("8-20 位字母、数字或符号")
                .setBackable(true).setSpaceable(false)
                .create();

        // The dialog is shown before its listeners are attached.
        editDialog.showEditeDialog(getFragmentManager(), (CtripBaseActivity) getActivity(),LOGIN_SECURE);
        editDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CtripActionLogUtil.logTrace("o_login_tasktip_modify", null);
                // Sends the current password, the new password typed in the dialog, this fragment,
                // the activity and the bound phone through the bus; userInfo was set by the result
                // event that opened this dialog.
                Bus.callData(getContext(),"myctrip/changePassword",

                        new Object[]{
                                passwordInput.getEditorText(),
                                editDialog.getEditContent(),
                                CopyOfPersonalizedLoginFragment.this,
                                getActivity(),
                                userInfo.bindedMobilePhone
                        });
            }
        });
        editDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An optional change finishes login now. A forced change clears the user model
                // instead, so the user is not left logged in. Either way the dialog is then
                // dismissed.
                if (!forceChange) {
                    CtripActionLogUtil.logTrace("o_login_tasktip_later", null);
                    finishLogin();
                } else {
                    //强制修改用户密码清空时,清空用户model
                    CtripLoginManager.updateUserModel(new UserInfoViewModel());
                }
                editDialog.dismiss();
            }
        });
        // A tap outside the dialog only hides its soft keyboard.
        editDialog.setOnTouchOutsideListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != editDialog)
                {
                    editDialog.hideInputSoft();
                }
            }
        });
    }

    /**
     * Auto-login and password saving both follow rememberFlag, while saving the user id is always
     * "T".
     */
    private void saveLoginFlags() {
        LoginPreferenceStore.put("IS_AUTO_LOGIN", rememberFlag);
        LoginPreferenceStore.put("IS_SAVE_USER_PWD", rememberFlag);
        LoginPreferenceStore.put("IS_SAVE_USER_ID", "T");
    }


    /**
     * Tells a host activity that implements CtripLoginInterface that the member login succeeded;
     * the instanceof check already rules out null.
     */
    private void notifyMemberLogin(){
        FragmentActivity activity=getActivity();
        if(activity!=null &&activity instanceof CtripLoginInterface){
            CtripLoginInterface loginInterface=(CtripLoginInterface) getActivity();
            if(loginInterface!=null){
                loginInterface.onMemberLogin(true);
            }
        }
    }

    /**
     * Empty URIs and load failures both show the default avatar; the image is cached in memory and
     * on disk and decoded as RGB_565. Its round params come from 41.5dp and 2dp, converted to
     * pixels, with white.
     */
    private DisplayImageOptions avatarOptions=new DisplayImageOptions.Builder().showImageForEmptyUri(getDefaultAvatarRes())//
            .showImageOnFail(getDefaultAvatarRes())//
            .cacheInMemory(true)//
            .cacheOnDisk(true)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .setRoundParams(new RoundParams(DeviceInfoUtil.getPixelFromDip(41.5f), DeviceInfoUtil.getPixelFromDip(2f), Color.WHITE))//
            .build();

    public static String getAvatarUrl(){
        String result=(String) SharedPreferenceUtil.get(CtripBaseApplication.getInstance(), "HeadPortrait","");
        if(StringUtil.emptyOrNull(result)) {
            result="drawable://"+getDefaultAvatarRes();
        }
        return result;
    }

    public static int getDefaultAvatarRes(){
        return R.drawable.common_myctrip_home_avatar_ico;
    }

    /**
     * Handles every login request sent by sendLogin. The start callback shows a progress dialog
     * tagged with the request token.
     */
    private CtripServerInterfaceNormal serverCallback = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
            super.bussinessStar(senderResultModel);
            showProgressDialog("登录中 ...", senderResultModel.getToken());
        }

        @Override
        public void bussinessSuccess(String key, ResponseModel responseModel, boolean isCacheData) {
            // Only a success for the latest request resets failCount; older responses are ignored.
            if (key.equals(pendingToken)) {
                passwordInput.getEditorText();

                failCount = 0;
            }
        }

        @Override
        public void bussinessFail(String key, ResponseModel responseModel, boolean isCacheData) {
            dismissProgressDialog();
            // Error code 90001 shows the network dialog whatever the key is, with a call button
            // and an acknowledge button.
            if (responseModel != null && responseModel.getErrorCode() == 90001) {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, NETWORK_NOTAVAILABLE);
                builder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect)).setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title));
                builder.setPostiveText("拨打电话").setNegativeText(getString(R.string.ctlogin_yes_i_konw));
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfPersonalizedLoginFragment.this, (CtripBaseActivity) getActivity());
            } else if (key.contains(pendingToken)) {
                // The counter reads the result code from the shared LoginBusinessData, not from
                // responseModel. The third counted failure shows the reset prompt, and so does
                // every later failure, because nothing here resets the count.
                if (LoginBusinessData.getInstance().resultCode == 10001) {
                    failCount += 1;
                }
                if (failCount >= 3) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, LOST_PASSWORD);
                    builder.setBackable(true).setSpaceable(false).setDialogContext("是不是忘记密码了？可以试试重置密码").setPostiveText("好的").setNegativeText("取消");
                    CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfPersonalizedLoginFragment.this, (CtripBaseActivity) getActivity());
                } else {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NAME_OR_PASSWORD_ERROR);
                    // Below three failures, a single-button dialog shows the server's error text,
                    // or empty text when there is no response model; it is skipped when the
                    // fragment has no manager.
                    builder.setBackable(false).setSpaceable(false).setDialogContext(responseModel != null ? responseModel.getErrorInfo() : "");
                    FragmentManager fm = getFragmentManager();
                    if(null != fm)
                    {
                        CtripDialogManager.showDialogFragment(fm, builder.creat(), CopyOfPersonalizedLoginFragment.this, (CtripBaseActivity) getActivity());
                    }
                }
                // An error code of 10001 reveals the password and puts the cursor at its end, so
                // the user can check what was typed.
                if (responseModel != null && responseModel.getErrorCode() == 10001) {
                    cipherButton.setImageResource(R.drawable.common_login_cleartext);
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.getEditorText().length());
                    isPasswordVisible = true;
                }
            }

        }
    };

    /**
     * The sheet is built on first use and reused later. Item 0 opens mobile login with type 1, and
     * item 1 opens password reset.
     */
    public void showActionSheet() {
        if (actionSheet == null) {
            actionSheet = new ActionSheet(getActivity());
            actionSheet.addMenuItem("手机动态密码登录").addMenuItem("找回密码");
            actionSheet.setCancelable(true);
            actionSheet.setCanceledOnTouchOutside(true);
            actionSheet.setMenuListener(new ActionSheet.MenuListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onItemSelected(int position, String text) {
                    switch (position) {
                        //mobile login
                        case 0:
                            CtripActionLogUtil.logCode("c_personalized_login_mobile");
                            openMobileLogin(1);
                            break;
                        //reset password
                        case 1:
                            openResetPassword();
                            CtripActionLogUtil.logCode("c_personalized_login_reset_pwd");
                            break;
                    }
                }
            });
        }
        actionSheet.show();
    }

    private void openResetPassword(){
        // Ignores rapid repeat taps and calls made while detached; the reset fragment is added
        // over the content area with a fixed tag.
        if (CheckDoubleClick.isFastDoubleClick() || this.getActivity() == null) {
            return;
        }
        CopyOfGetPasswordBackFragment fragment=CopyOfGetPasswordBackFragment.getInstance(new Bundle());
        CtripFragmentExchangeController.addFragment(CopyOfPersonalizedLoginFragment.this.getFragmentManager(), fragment, android.R.id.content, "GetPasswordBackFragment");
    }

    private void openMobileLogin(int loginType){
        // Same guards as password reset; loginType reaches the mobile login fragment as
        // "LoginType".
        if (CheckDoubleClick.isFastDoubleClick() || this.getActivity() == null) {
            return;
        }
        Bundle bundle=new Bundle();
        bundle.putInt("LoginType", loginType);
        CopyOfMobileLoginFragment fragment=CopyOfMobileLoginFragment.getInstance(bundle);
        CtripFragmentExchangeController.addFragment(CopyOfPersonalizedLoginFragment.this.getFragmentManager(), fragment,
                android.R.id.content, "CopyOfMobileLoginFragment");
    }

    protected void doLogin() {
        final String password = passwordInput.getEditorText();
        // An empty or null password only shows a toast; no request or dialog is started.
        if (StringUtil.emptyOrNull(password)) {
            CommonUtil.showToast("请输入密码");
            return;
        }

        // Outside the FAT environment, a non-cancelable progress dialog is shown and the slide
        // check runs first; its response body is sent with the login. The host must be a
        // CtripLoginActivity for the cast to succeed. When the device config is not set, no
        // request is sent from here.
        if (!Env.isFAT()) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                    new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
            builder.setBackable(false).setSpaceable(false);
            builder.setBussinessCancleable(false);
            builder.setDialogContext("登录中...");

            final CtripBaseDialogFragmentV2 dialog = CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this, null);

            ISlideCheckAPI slideApi = ((CtripLoginActivity) getActivity()).getSlideCheckAPI();
            if (slideApi.isSetDeviceConfig()) {
                boolean isDebug = Env.isTestEnv();
                slideApi.sendRequest(new SlideUtil.CheckLoginListener() {
                    @Override
                    public void onSuccess(String responseBody, String signature) {
                        sendLogin(password, responseBody);
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failed slide check only shows its message as a toast; the check's
                        // cancel does nothing here.
                        CommonUtil.showToast(msg);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, dialog, isDebug);
            }
        } else {
            // In the FAT environment the check is skipped and the login goes out with an empty
            // response body.
            sendLogin(password, "");
        }
    }

    public void sendLogin(String password, String responseBody) {
        // 判断当前的登录类型
        LoginWidgetTypeEnum displayType = LoginWidgetTypeEnum.NormalType;
        if (isOverseas) {
            displayType = LoginWidgetTypeEnum.OverseasLogin;
        } else if (loginModelBuilder != null && loginModelBuilder.loginType == 5) {
            displayType = LoginWidgetTypeEnum.ThirdPartType;
        }
        // The request is built even when the fragment is detached, but it is only dispatched while
        // an activity exists.
        SenderResultModel model = LoginSender.getInstance().sendLoginByPassword(userName, password, responseBody, displayType, true);
        if (getActivity() != null) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
            builder.setJumpFirst(false)
                    .setbIsShowErrorInfo(true)
                    .setbShowCover(false);
            // pendingToken is updated before dispatch so that the callbacks of this request match
            // it and callbacks from earlier requests do not.
            pendingToken = model.getToken();
            CtripBussinessExchangeModel businesModel = builder.create();
            businesModel.addServerInterface(serverCallback);
            CtripServerManager.getTargetNow(businesModel, CopyOfPersonalizedLoginFragment.this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * The trace id doubles as the dialog tag. The reference is kept for dismissProgressDialog, and
     * getActivity must be non-null here.
     */
    private void showProgressDialog(String content, String traceId) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, traceId);
        builder.setBackable(false).setSpaceable(false).setDialogContext(content);
        progressDialog = CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), builder.setBussinessCancleable(false).creat(), this, (CtripBaseActivity) getActivity());
    }

    /**
     * Safe to call before any dialog was shown; the reference is kept after dismissal.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void playEntryAnimation()
    {
        // Measuring with UNSPECIFIED specs gives topLayout's natural height before any layout pass
        // has run.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        topLayout.measure(w, h);
        int height =topLayout.getMeasuredHeight();
        // The username block slides down from one top-layout height above its place over 850 ms;
        // fill-after keeps the end state.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -height, 0);
        translateAnimation.setFillAfter(true);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(350);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The details become visible only when the 350 ms fade-in ends.
                detailLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimation.setDuration(850);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // 平移动画结束后开始淡入透明度动画
                detailLayout.startAnimation(alphaAnimation);

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the slide is started here; the fade-in starts on detailLayout when the slide ends,
        // so the whole entrance takes about 1.2 seconds.
        usernameLayout.startAnimation(translateAnimation);

    }
}
