/*
 * Builds a login form widget that switches between three modes by showing or hiding its inflated
 * rows and rewriting hints, input types and button labels. The three modes are mobile with
 * verification code, account with password, and overseas mobile with password. initView inflates
 * the layout once and wires the click and text listeners. Each show method then resets the shared
 * state: currentShow, countryCode, field contents and underline visibility. One shared text
 * watcher keeps the main button enabled only while the required fields hold non-blank text. Clicks
 * on the eye icon and the country code row are handled here first, then forwarded to the listener
 * given to setOnClickListener, if one is set.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class CtripLoginOperationView extends RelativeLayout implements View.OnClickListener {
  /**
   * 0-ShowMobileLogin 1-ShowAccountLogin 2-ShowOverseaLogin
   */
  public int currentShow = 0;
  private View rootView;
  private RelativeLayout accountLayout;
  private RelativeLayout passwordLayout;
  private RelativeLayout belowLoginLayout;
  // 账号和密码页，用户名输入框、密码输入框、切换登录方式文字
  private LinearLayout countryCodeLayout;
  private CtripEditText accountEdit;
  private CtripEditText passwordEdit;
  private TextView countryCodeText;
  private View accountLine;
  private View passwordLine;
  private TextView getPasswordText;
  private TextView doLoginText;
  private TextView leftButtonText;
  private TextView rightButtonText;
  // 密码明文暗文按钮
  private LinearLayout passwordRightLayout;
  private ImageView cipherButton;
  /**
   * Tracks whether the password is shown in plain text; only openEyes and closeEyes change it, and
   * onClick reads it to pick which one to call.
   */
  private boolean passwordVisible;
  /**
   * Stays null until showMobileLogin, showOverseasLogin or the selector callback assigns it;
   * showAccountLogin leaves it unchanged, so getCurrCountryCode returns the last value set by a
   * phone mode or a selection.
   */
  private GetCountryCode.CountryCodeInfoModel countryCode;
  /**
   * Set by the overridden setOnClickListener and called from onClick, so it receives clicks on the
   * inner buttons rather than on this layout itself.
   */
  private OnClickListener clickListener;

  /**
   * The view passed in is the inner edit text, whose parent is the CtripEditText wrapper, hence
   * the instanceof checks before casting. Gaining focus animates the underline in; losing focus
   * hides it at once. The clear button shows only while focused and non-empty.
   */
  private View.OnFocusChangeListener accountFocusListener = new OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        playAccountLineAnim();
      } else {
        accountLine.setVisibility(View.GONE);
      }
      if (v.getParent() instanceof CtripEditText && v instanceof CtripKeyboardEditText) {
        CtripEditText editText = (CtripEditText) v.getParent();
        editText.showClearButton(hasFocus && ((CtripKeyboardEditText) v).length() > 0);
      }
    }
  };

  /**
   * Mirrors the account listener for the password row: underline animation on focus, and the clear
   * button only while focused with text.
   */
  private View.OnFocusChangeListener passwordFocusListener = new OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        playPasswordLineAnim();
      } else {
        passwordLine.setVisibility(View.GONE);
      }
      if (v.getParent() instanceof CtripEditText && v instanceof CtripKeyboardEditText) {
        CtripEditText editText = (CtripEditText) v.getParent();
        editText.showClearButton(hasFocus && ((CtripKeyboardEditText) v).length() > 0);
      }
    }
  };

  /**
   * Every constructor ends in initView, so the child views exist whichever way the widget is
   * created.
   */
  public CtripLoginOperationView(Context context) {
    super(context);
    initView();
  }

  public CtripLoginOperationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public CtripLoginOperationView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public CtripLoginOperationView(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }

  private void initView() {
    // With attachToRoot true and a non-null root, inflate returns the root itself, so rootView is
    // this view and hiding it hides the whole widget.
    rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_login_operation_view, this, true);

    // 账号和密码输入框部分控件
    accountLayout = (RelativeLayout) rootView.findViewById(R.id.rlLoginAccount);
    passwordLayout = (RelativeLayout) rootView.findViewById(R.id.rlLoginPassword);
    belowLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rlBelowLogin);
    countryCodeLayout = (LinearLayout) rootView.findViewById(R.id.llCountryCode);
    passwordRightLayout = (LinearLayout) rootView.findViewById(R.id.llPasswordRight);
    accountEdit = (CtripEditText) rootView.findViewById(R.id.cetAccountEdit);
    passwordEdit = (CtripEditText) rootView.findViewById(R.id.cetPasswordEdit);
    countryCodeText = (TextView) rootView.findViewById(R.id.tvCountryCode);
    getPasswordText = (TextView) rootView.findViewById(R.id.tvLoginGetPw);
    doLoginText = (TextView) rootView.findViewById(R.id.tvDoLogin);
    leftButtonText = (TextView) rootView.findViewById(R.id.tvLeftBtn);
    rightButtonText = (TextView) rootView.findViewById(R.id.tvRightBtn);
    cipherButton = (ImageView) rootView.findViewById(R.id.ivLoginCipherBtn);
    accountLine = rootView.findViewById(R.id.vAccountLine);
    passwordLine = rootView.findViewById(R.id.vPasswordLine);

    // 下划线默认隐藏
    accountLine.setVisibility(GONE);
    passwordLine.setVisibility(GONE);

    countryCodeLayout.setOnClickListener(this);
    cipherButton.setOnClickListener(this);

    // 监听
    getPasswordText.setOnClickListener(this);
    doLoginText.setOnClickListener(this);
    leftButtonText.setOnClickListener(this);
    rightButtonText.setOnClickListener(this);

    // A single watcher instance serves both fields; it re-reads both fields on every change, so it
    // does not matter which field fired.
    LoginTextWatcher textWatcher = new LoginTextWatcher();
    accountEdit.getmEditText().addTextChangedListener(textWatcher);
    passwordEdit.getmEditText().addTextChangedListener(textWatcher);
  }

  @Override
  public void setOnClickListener(OnClickListener onClickListener) {
    this.clickListener = onClickListener;
  }

  /**
   * 显示账号登陆
   */
  public void showAccountLogin() {
    currentShow = 1;
    rootView.setVisibility(View.VISIBLE);
    accountLayout.setVisibility(View.VISIBLE);
    countryCodeLayout.setVisibility(View.GONE);
    passwordLayout.setVisibility(View.VISIBLE);
    passwordRightLayout.setVisibility(VISIBLE);
    accountLine.setVisibility(GONE);
    passwordLine.setVisibility(GONE);

    // 修改账号布局的上边距
    playAccountLineAnim();
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) accountLayout.getLayoutParams();
    lp.setMargins(0, 0, 0, 0);
    accountLayout.setLayoutParams(lp);

    // Clearing the account text below also fires the watcher, which disables the button again with
    // its own grey.
    setLoginBtnStatus(false);
    accountEdit.setEditorText("");
    accountEdit.setEditorHint("境内手机号/用户名/邮箱/卡号");
    passwordEdit.setEditorHint("登录密码");
    // 输入框焦点监听
    accountEdit.getmEditText().setOnFocusChangeListener(accountFocusListener);
    passwordEdit.getmEditText().setOnFocusChangeListener(passwordFocusListener);

    accountEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    accountEdit.getmEditText().setSingleLine();
    accountEdit.getmEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
    accountEdit.setEditorWatchListener(null);
    accountEdit.setCleanImg(R.drawable.ic_svg_login_closed_shape);

    passwordEdit.getmEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
    passwordEdit.getmEditText().setSingleLine();
    passwordEdit.setEditorText("");
    passwordEdit.setCleanImg(R.drawable.ic_svg_login_closed_shape);

    doLoginText.setText("登录");
    leftButtonText.setText("手机验证码登录");
    rightButtonText.setText("境外手机密码登录");

    // Each mode switch resets the password to masked input and the closed-eye icon.
    closeEyes();
    accountRequestFocus();
  }

  /**
   * An empty or null mCode, or one that parses to zero or less, falls back to 86. For example,
   * "852" gives 852 and "0" gives 86. Because the password row is GONE here, the watcher enables
   * the button on account text alone.
   */
  public void showMobileLogin(String mCode, String mobileNumeber) {
    currentShow = 0;
    rootView.setVisibility(View.VISIBLE);
    accountLayout.setVisibility(View.VISIBLE);
    countryCodeLayout.setVisibility(View.VISIBLE);
    passwordLayout.setVisibility(View.GONE);
    passwordRightLayout.setVisibility(GONE);
    accountLine.setVisibility(GONE);
    passwordLine.setVisibility(GONE);

    // 修改账号布局的上边距
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) accountLayout.getLayoutParams();
    // The 40dp top margin applies only in this mode; the other modes reset it to zero.
    lp.setMargins(0, DeviceUtil.getPixelFromDip(40), 0, 0);
    accountLayout.setLayoutParams(lp);

    // 初始化国家码
    countryCode = new GetCountryCode.CountryCodeInfoModel();
    if (!StringUtil.emptyOrNull(mCode)) {
      countryCode.code = StringUtil.toInt(mCode);
    }

    if (countryCode.code <= 0) {
      // 无效时使用默认国家码
      countryCode.code = 86;
    }

    updateCountryCodeText();

    // A null number leaves whatever the account field already holds, while the password field is
    // always cleared.
    if (mobileNumeber != null) {
      // 手机登录且带回手机号，输入框自动填充
      accountEdit.setEditorText(mobileNumeber);
    }

    accountEdit.setEditorHint("请输入手机号");
    accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    accountEdit.getmEditText().setSingleLine();
    accountEdit.setCleanImg(R.drawable.ic_svg_login_closed_shape);
    accountEdit.getmEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
    accountEdit.getmEditText().setOnFocusChangeListener(accountFocusListener);

    passwordEdit.setEditorText("");

    setLoginBtnStatus(false);

    // 手机号及验证码登录
    if (mobileNumeber != null && mobileNumeber.length() > 0) {
      setLoginBtnStatus(true);
      accountEdit.setSelection(mobileNumeber.length());
    }

    doLoginText.setText("获取验证码");
    leftButtonText.setText("账号密码登录");
    rightButtonText.setText("境外手机密码登录");

    closeEyes();
    accountRequestFocus();
  }

  public void showOverseasLogin() {
    currentShow = 2;
    rootView.setVisibility(View.VISIBLE);
    accountLayout.setVisibility(View.VISIBLE);
    countryCodeLayout.setVisibility(View.VISIBLE);
    passwordLayout.setVisibility(View.VISIBLE);
    passwordRightLayout.setVisibility(View.VISIBLE);
    accountLine.setVisibility(GONE);
    passwordLine.setVisibility(GONE);

    // 修改账号布局的上边距
    playAccountLineAnim();
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) accountLayout.getLayoutParams();
    lp.setMargins(0, 0, 0, 0);
    accountLayout.setLayoutParams(lp);

    // Overseas mode always starts at 86, discarding any earlier selection.
    countryCode = new GetCountryCode.CountryCodeInfoModel();
    countryCode.code = 86;

    updateCountryCodeText();

    setLoginBtnStatus(false);

    accountEdit.setEditorText("");
    accountEdit.setEditorHint("请输入手机号");
    passwordEdit.setEditorHint("登录密码");
    accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    accountEdit.getmEditText().setSingleLine();
    accountEdit.getmEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
    accountEdit.setEditorWatchListener(null);
    accountEdit.setCleanImg(R.drawable.ic_svg_login_closed_shape);

    passwordEdit.setEditorText("");
    passwordEdit.setCleanImg(R.drawable.ic_svg_login_closed_shape);

    accountEdit.getmEditText().setOnFocusChangeListener(accountFocusListener);
    passwordEdit.getmEditText().setOnFocusChangeListener(passwordFocusListener);

    doLoginText.setText("登录");
    leftButtonText.setText("账号密码登录");
    rightButtonText.setText("手机验证码登录");

    closeEyes();
    accountRequestFocus();
  }

  public void accountRequestFocus() {
    accountEdit.requestFocus();
  }

  /**
   * The disabled branch uses #666666 text, while the watcher's disabled branch uses #999999, so
   * the grey shown depends on which path ran last.
   */
  private void setLoginBtnStatus(boolean enable) {
    if (enable) {
      doLoginText.setTextColor(Color.WHITE);
      doLoginText.setBackgroundResource(R.drawable.common_login_btn_gradual_change_bg);
      doLoginText.setEnabled(true);
    } else {
      doLoginText.setTextColor(Color.parseColor("#666666"));
      doLoginText.setBackgroundResource(R.drawable.common_login_btn_no_clicked_bg);
      doLoginText.setEnabled(false);
    }
  }

  /**
   * Since rootView is this view, the whole widget disappears, not just its children.
   */
  public void hideOperationView() {
    rootView.setVisibility(View.GONE);
  }

  public void openEyes() {
    cipherButton.setImageResource(R.drawable.ic_svg_login_open_eyes);
    // Swaps the icon and switches the input type so the typed characters become readable.
    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    passwordVisible = true;
  }

  public void closeEyes() {
    cipherButton.setImageResource(R.drawable.ic_svg_login_close_eyes);
    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    passwordVisible = false;
  }

  private void updateCountryCodeText() {
    // Formats with a space after the plus, e.g. code 86 shows "+ 86".
    countryCodeText.setText("+ " + countryCode.code);
  }

  class LoginTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // Both texts are trimmed before the check. For example, account "abc" with password "  "
      // stays disabled while the password row is visible, but "abc" alone enables the button in
      // mobile mode, where that row is GONE.
      if (accountEdit.getEditorText().trim().length() > 0
          && (passwordLayout.getVisibility() == View.GONE
          || passwordEdit.getEditorText().trim().length() > 0)) {
        doLoginText.setTextColor(Color.WHITE);
        doLoginText.setBackgroundResource(R.drawable.common_login_btn_gradual_change_bg);
        doLoginText.setEnabled(true);
      } else {
        doLoginText.setTextColor(Color.parseColor("#999999"));
        doLoginText.setBackgroundResource(R.drawable.common_login_btn_no_clicked_bg);
        doLoginText.setEnabled(false);
      }
    }
  }

  /**
   * Hiding first clears the keyboard from either field before it is opened on the account field.
   */
  public void showSoftInput() {
    hideSoftInput();
    if (accountEdit != null) {
      CtripInputMethodManager.showSoftInput(accountEdit.getmEditText());
    }
  }

  public void hideSoftInput() {
    if (accountEdit != null) {
      CtripInputMethodManager.hideSoftInput(accountEdit.getmEditText());
    }

    if (passwordEdit != null) {
      CtripInputMethodManager.hideSoftInput(passwordEdit.getmEditText());
    }
  }

  /**
   * Treats any gap between the decor view's height and the bottom of the visible frame as the
   * keyboard. For example, a height of 2000 with a bottom of 1200 gives 800, so it returns true.
   * Both values are read from the application's current activity, not from this view's own window.
   */
  public boolean isSoftShowing() {
    //获取当前屏幕的高度
    int screenHeight = CtripBaseApplication.getInstance().getCurrentActivity().getWindow().getDecorView().getHeight();
    // 获取可见区域
    Rect rect = new Rect();
    CtripBaseApplication.getInstance().getCurrentActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    // 容器高度减去整个容器在可见屏幕的高度就是键盘高度
    int keyboardHeight = screenHeight - rect.bottom;
    boolean visible = (keyboardHeight != 0);
    return visible;
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.ivLoginCipherBtn) {
      if (!passwordVisible) {
        openEyes();
      } else {
        closeEyes();
      }

      // After toggling, focus returns to the password field with the cursor placed after the
      // existing text.
      passwordEdit.requestFocus();
      passwordEdit.getmEditText().setSelection(passwordEdit.getEditorText().length());

    } else if (i == R.id.llCountryCode) {
      // A copy of the current code, with open set to 1, goes to the selector, so the field's own
      // model is only replaced when a choice arrives. The callback then updates the label and
      // reopens the keyboard on the account field.
      GetCountryCode.CountryCodeInfoModel cmodel = new GetCountryCode.CountryCodeInfoModel();
      cmodel.code = countryCode.code;
      cmodel.open = 1;

      LoginSessionManager.getInstance().openCountryCodeSelector(getContext(),
          cmodel,
          new CtripLoginManager.CountryCodeSelCallBack() {
            @Override
            public void onItemClick(GetCountryCode.CountryCodeInfoModel countryCodeInfoModel) {
              countryCode = countryCodeInfoModel;
              updateCountryCodeText();
              showSoftInput();
            }
          });
    }

    // Forwarding runs after the internal handling, including for the eye and country code clicks.
    if (clickListener != null) {
      clickListener.onClick(v);
    }
  }

  /**
   * Returns trimmed text; the empty string is only returned if the field reference is null.
   */
  public String getCurrAccountText() {
    if (accountEdit != null) {
      return accountEdit.getEditorText().trim();
    } else {
      return "";
    }
  }

  public String getCurrPasswordText() {
    if (passwordEdit != null) {
      return passwordEdit.getEditorText().trim();
    } else {
      return "";
    }
  }

  /**
   * May return null if no phone mode or selection has set a country code yet.
   */
  public GetCountryCode.CountryCodeInfoModel getCurrCountryCode() {
    return countryCode;
  }

  public void playAccountLineAnim() {
    // Only a GONE line is animated, so focus changes while the line is already visible do not
    // restart the animation; the 300ms duration overrides the one in the resource.
    if (accountLine.getVisibility() == GONE) {
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.login_line_anim);
      animation.setDuration(300);
      accountLine.setAnimation(animation);
      accountLine.setVisibility(VISIBLE);
    }
  }

  public void playPasswordLineAnim() {
    // Same rule as the account line: the animation runs only when the password line is GONE.
    if (passwordLine.getVisibility() == GONE) {
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.login_line_anim);
      animation.setDuration(300);
      passwordLine.setAnimation(animation);
      passwordLine.setVisibility(VISIBLE);
    }
  }
}
