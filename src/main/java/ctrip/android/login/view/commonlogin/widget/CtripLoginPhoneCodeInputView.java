/*
 * A six-slot input for a phone verification code, built on an EditText that keeps no text of its
 * own: afterTextChanged moves what was typed or pasted into the codes list and then clears the
 * field. Every change runs refreshCodeText. That fills the six TextViews, then refreshCursor shows
 * the underlines and a blinking cursor on the next empty slot, and notifyInputListener reports
 * whether the code is complete. A 60-second CountDownTimer starts when the view is built. It
 * disables the resend view and shows the seconds left, then re-enables it when it finishes. Taps
 * on the resend view go to the listener stored by the overridden setOnClickListener.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.view.slideviewlib.R;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：登录手机验证码输入框
 */
public class CtripLoginPhoneCodeInputView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private TextView resendView;
    private TextView codeText1, codeText2, codeText3, codeText4, codeText5, codeText6;
    private View lineView1, lineView2, lineView3, lineView4, lineView5, lineView6;
    private View cursorView1, cursorView2, cursorView3, cursorView4, cursorView5, cursorView6;
    private EditText codeInput;

    /**
     * One entry per filled slot, in slot order; afterTextChanged stops adding at six entries,
     * which is the count that means the code is complete.
     */
    private List<String> codes = new ArrayList<>();

    private CodeCountDownTimer codeTimer;
    /**
     * Milliseconds left at the most recent timer tick; it stays 0 until the first tick and is not
     * reset by onFinish or restartTime.
     */
    private long lastTick = 0;

    private View rootView;

    /**
     * Receives resend-view clicks forwarded by onClick; it is never attached to this layout
     * itself.
     */
    private View.OnClickListener clickListener;

    public CtripLoginPhoneCodeInputView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CtripLoginPhoneCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout and returns this view, so rootView and
        // this are the same object.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_login_operation_phone_code_view, this);
        bindViews();
        initEvent();
    }

    private void bindViews() {
        resendView = rootView.findViewById(R.id.tvPhoneCodeResend);

        // 60000 ms in total with a tick every 1000 ms, started right away, so the resend view is
        // disabled from construction until the countdown ends.
        codeTimer = new CodeCountDownTimer(60000, 1000);
        restartTime();

        codeText1 = rootView.findViewById(R.id.tvCode1);
        codeText2 = rootView.findViewById(R.id.tvCode2);
        codeText3 = rootView.findViewById(R.id.tvCode3);
        codeText4 = rootView.findViewById(R.id.tvCode4);
        codeText5 = rootView.findViewById(R.id.tvCode5);
        codeText6 = rootView.findViewById(R.id.tvCode6);

        lineView1 = rootView.findViewById(R.id.vLine1);
        lineView2 = rootView.findViewById(R.id.vLine2);
        lineView3 = rootView.findViewById(R.id.vLine3);
        lineView4 = rootView.findViewById(R.id.vLine4);
        lineView5 = rootView.findViewById(R.id.vLine5);
        lineView6 = rootView.findViewById(R.id.vLine6);

        cursorView1 = rootView.findViewById(R.id.vCursor1);
        cursorView2 = rootView.findViewById(R.id.vCursor2);
        cursorView3 = rootView.findViewById(R.id.vCursor3);
        cursorView4 = rootView.findViewById(R.id.vCursor4);
        cursorView5 = rootView.findViewById(R.id.vCursor5);
        cursorView6 = rootView.findViewById(R.id.vCursor6);

        codeInput = rootView.findViewById(R.id.et_code);
        codeInput.setLongClickable(true);
        resendView.setOnClickListener(this);
    }

    public void initEvent() {
        //验证码内容变化处理
        refreshCodeText();
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Besides ignoring empty input, this guard ends the nested callback caused by
                // setText("") on the next line, which arrives with an empty editable.
                if (editable == null || editable.length() <= 0) return;
                codeInput.setText("");
                // Once six slots are filled, further input is dropped, but the field is still
                // cleared first.
                if (codes.size() >= 6) return;
                String inputString = editable.toString().trim();
                // A run of six or more characters, such as a paste, replaces all slots with one
                // character each; "1234567" is cut to "123456" below. A shorter string is appended
                // as a single entry.
                if (inputString.length() >= 6) {
                    String[] strs = inputString.split("");
                    List<String> strList = Arrays.asList(strs);
                    codes = new ArrayList<>(strList);
                    // An empty leading entry is dropped, and only the first six entries are kept.
                    codes.remove("");
                    if (codes != null && codes.size() > 6) {
                        codes = new ArrayList<>(codes.subList(0, 6));
                    }
                } else {
                    codes.add(inputString);
                }
                refreshCodeText();
            }
        });
        codeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete acts only on ACTION_DOWN and removes the last slot. The key is consumed
                // only when there was a slot to remove; otherwise the EditText handles it.
                if (codes != null && keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (codes.size() > 0) {
                        codes.remove(codes.size() - 1);
                        refreshCodeText();
                        return true;
                    }
                }
                return false;
            }
        });

        codeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard.
                if (!hasFocus && codeInput != null) {
                    hideSoftInput();
                }
            }
        });
    }

    /**
     * 刷新验证码内容
     */
    private void refreshCodeText() {
        // Slot i shows codes.get(i-1) when it exists, otherwise "". For codes ["4","7"], slots 1–2
        // show 4 and 7 and slots 3–6 are blank.
        String tex1 = codes.size() >= 1 ? codes.get(0) : "";
        String tex2 = codes.size() >= 2 ? codes.get(1) : "";
        String tex3 = codes.size() >= 3 ? codes.get(2) : "";
        String tex4 = codes.size() >= 4 ? codes.get(3) : "";
        String tex5 = codes.size() >= 5 ? codes.get(4) : "";
        String tex6 = codes.size() >= 6 ? codes.get(5) : "";
        codeText1.setText(tex1);
        codeText2.setText(tex2);
        codeText3.setText(tex3);
        codeText4.setText(tex4);
        codeText5.setText(tex5);
        codeText6.setText(tex6);
        refreshCursor();
        notifyInputListener();
    }

    /**
     * 刷新光标位置
     */
    private void refreshCursor() {
        // Everything is hidden first; then, for n filled slots with n below 6, underlines 1..n+1
        // are shown and the cursor blinks on slot n+1. With six filled slots no branch matches, so
        // no underline or cursor is shown.
        lineView1.setVisibility(View.GONE);
        lineView2.setVisibility(View.GONE);
        lineView3.setVisibility(View.GONE);
        lineView4.setVisibility(View.GONE);
        lineView5.setVisibility(View.GONE);
        lineView6.setVisibility(View.GONE);
        cursorView1.setVisibility(View.GONE);
        cursorView2.setVisibility(View.GONE);
        cursorView3.setVisibility(View.GONE);
        cursorView4.setVisibility(View.GONE);
        cursorView5.setVisibility(View.GONE);
        cursorView6.setVisibility(View.GONE);
        // The previous blink is cancelled so only one cursor animates; startCursorAnimation
        // replaces the field.
        if (cursorAnimator != null) {
            cursorAnimator.cancel();
        }
        if (codes.size() == 0) {
            lineView1.setVisibility(View.VISIBLE);
            startCursorAnimation(cursorView1);
        }
        if (codes.size() == 1) {
            lineView1.setVisibility(View.VISIBLE);
            lineView2.setVisibility(View.VISIBLE);
            startCursorAnimation(cursorView2);
        }
        if (codes.size() == 2) {
            lineView1.setVisibility(View.VISIBLE);
            lineView2.setVisibility(View.VISIBLE);
            lineView3.setVisibility(View.VISIBLE);
            startCursorAnimation(cursorView3);
        }
        if (codes.size() == 3) {
            lineView1.setVisibility(View.VISIBLE);
            lineView2.setVisibility(View.VISIBLE);
            lineView3.setVisibility(View.VISIBLE);
            lineView4.setVisibility(View.VISIBLE);
            startCursorAnimation(cursorView4);
        }
        if (codes.size() == 4) {
            lineView1.setVisibility(View.VISIBLE);
            lineView2.setVisibility(View.VISIBLE);
            lineView3.setVisibility(View.VISIBLE);
            lineView4.setVisibility(View.VISIBLE);
            lineView5.setVisibility(View.VISIBLE);
            startCursorAnimation(cursorView5);
        }
        if (codes.size() == 5) {
            lineView1.setVisibility(View.VISIBLE);
            lineView2.setVisibility(View.VISIBLE);
            lineView3.setVisibility(View.VISIBLE);
            lineView4.setVisibility(View.VISIBLE);
            lineView5.setVisibility(View.VISIBLE);
            lineView6.setVisibility(View.VISIBLE);
            startCursorAnimation(cursorView6);
        }
        // Focus is requested again so keystrokes keep reaching the hidden EditText.
        requestEditFocus();
    }

    /**
     * 隐藏当前输入框
     */
    public void hidePhoneCodeView() {
        // The code is cleared before the view is hidden, so it is empty when it is shown again.
        showEmptyCode();
        rootView.setVisibility(View.GONE);
    }

    public void showPhoneCodeView() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * 重制发送验证码按钮时间
     */
    public void restartTime() {
        // CountDownTimer.start counts the full 60 seconds again from now.
        if (codeTimer != null) codeTimer.start();
    }

    /**
     * 获取焦点
     */
    public void requestEditFocus() {
        if (codeInput != null) {
            codeInput.requestFocus();
        }
    }

    /**
     * The blink animator of the current cursor slot; refreshCursor cancels it before a new one is
     * made.
     */
    private ObjectAnimator cursorAnimator;

    /**
     * 开始显示当前光标动画
     */
    private void startCursorAnimation(View cursorView) {
        cursorView.setVisibility(View.VISIBLE);
        cursorAnimator = ObjectAnimator.ofInt(cursorView, "backgroundColor", Color.WHITE,
                android.R.color.transparent);
        // HalfStepEvaluator holds the start value for the first half of each 1000 ms cycle and the
        // end value for the second, so the cursor blinks rather than fades.
        cursorAnimator.setDuration(1000);
        cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cursorAnimator.setRepeatMode(ValueAnimator.RESTART);
        cursorAnimator.setEvaluator(new HalfStepEvaluator());
        cursorAnimator.start();
    }

    /**
     * 清空输入框内的验证码
     */
    public void showEmptyCode() {
        codeText1.setText("");
        codeText2.setText("");
        codeText3.setText("");
        codeText4.setText("");
        codeText5.setText("");
        codeText6.setText("");

        lineView1.setVisibility(View.GONE);
        lineView2.setVisibility(View.GONE);
        lineView3.setVisibility(View.GONE);
        lineView4.setVisibility(View.GONE);
        lineView5.setVisibility(View.GONE);
        lineView6.setVisibility(View.GONE);
        // setText("") triggers the watcher with an empty editable, which returns at once. This
        // path does not pass through refreshCodeText, so the input listener gets no callback.
        codes.clear();
        codeInput.setText("");
        refreshCursor();
    }

    private void notifyInputListener() {
        if (onInputListener == null) return;
        // Called after every change: exactly six entries give onCodeComplete with the joined code;
        // any other count gives onCodeIncomplete, so that fires on each keystroke before
        // completion.
        if (codes.size() == 6) {
            onInputListener.onCodeComplete(getPhoneCode());
        } else {
            onInputListener.onCodeIncomplete();
        }
    }

    /**
     * 获取验证码
     */
    public String getPhoneCode() {
        // Entries are joined in slot order with no separator, e.g. ["1","2","3"] gives "123".
        StringBuilder builder = new StringBuilder();
        for (String one : codes) {
            builder.append(one);
        }
        return builder.toString();
    }

    private PhoneCodeInputListener onInputListener;

    public void setOnInputListener(PhoneCodeInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void hideSoftInput() {
        if (codeInput != null) {
            CtripInputMethodManager.hideSoftInput(codeInput);
        }
    }

    public void showSoftInput() {
        //如果本来就显示着键盘，直接弹出来会没用，所以需要先隐藏再显示
        if (codeInput != null) {
            hideSoftInput();
            // The show request is posted 100 ms later on the view's queue, so it runs after the
            // hide.
            codeInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CtripInputMethodManager.showSoftInput(codeInput);
                }
            }, 100);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is stored rather than passed to super, so taps on the layout outside the
        // resend view do not reach it.
        clickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Each tick stores the remaining time and shows whole seconds, e.g. 59400 ms shows "59s后重新发送"
     * with the view disabled; onFinish restores the resend text and enables it.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendView.setText("重发验证码");
            resendView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            lastTick = millisUntilFinished;
            resendView.setText(millisUntilFinished / 1000 + "s后重新发送");
            resendView.setEnabled(false);
        }

    }

    /**
     * Receives the joined code when six slots are filled, and onCodeIncomplete after any other
     * change that goes through refreshCodeText.
     */
    public interface PhoneCodeInputListener {
        void onCodeComplete(String code);

        void onCodeIncomplete();
    }

    /**
     * Fractions up to and including 0.5 return the start value and larger ones the end value, so
     * 0.5 gives start and 0.51 gives end.
     */
    class HalfStepEvaluator implements TypeEvaluator {

        //这里你可以返回任意期望的实例，这里是整形
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return pickValue(fraction, (Integer) startValue, (Integer) endValue);
        }

        public Integer pickValue(float fraction, Integer startValue, Integer endValue) {
            if (fraction <= 0.5f) {
                return startValue;
            } else {
                return endValue;
            }
        }
    }

    /**
     * True while the last tick reported more than 2000 ms left: 2999 gives true, 1999 or the
     * initial 0 gives false.
     */
    public boolean isTimeOnTick() {
        return lastTick > 2000;
    }
}
