/*
 * Shows a dialog with an optional title, a message, a text input with a hint, and up to two
 * buttons, all configured from an arguments Bundle. Builder.build or getInstance stores the
 * settings as arguments. onCreate copies them into inherited fields, onCreateView finds the views,
 * and onActivityCreated fills in text, visibility and click handlers. A button listener set before
 * the views exist is held in a compatibility field and called from the handler installed later. A
 * listener set afterwards replaces that handler directly. showEditeDialog adds the fragment
 * through a transaction that tolerates state loss.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.foundation.imm.CtripInputMethodManager;

public class CtripEditDialogFragment extends CtripBaseDialogFragmentV2 {
    /* 布局控件 */
    private TextView titleView;
    private EditText editText;
    private TextView contentView;
    private TextView negativeButton;
    private View buttonLine;
    private TextView positiveButton;
    /* 变量参数 */
    private View.OnClickListener onTouchOutsideListener;
    /**
     * Hint for the input, read from KEY_EDITHINT; when the key is missing it is null and the input
     * shows no hint.
     */
    private String editHint;
    private View container;

    /**
     * Bundle keys shared by readArguments and Builder.build, so both must use the same constants.
     * A missing key reads back as null, 0 or false.
     */
    public static final String KEY_TAG = "Tag";
    public static final String KEY_TITLE = "title";
    public static final String KEY_POSITIVEBTNTXT = "positiveBtnTxt";
    public static final String KEY_NEGATIVEBTNTXT = "negativeBtnTxt";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_GRAVITY = "gravity";
    public static final String KEY_EDITHINT = "editHint";
    public static final String KEY_BACKABLE = "backable";
    public static final String KEY_SPACEABLE = "bIsSpaceable";

    /**
     * 获取实例
     */
    public static CtripEditDialogFragment getInstance(Bundle bundle) {
        // The caller's bundle must use the KEY_ constants, because readArguments looks values up
        // only by those keys.
        CtripEditDialogFragment dialogFragment = new CtripEditDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView and onActivityCreated, so the inherited
        // text fields are already set when the views are filled.
        readArguments();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the parent. Every id below must exist in
        // it, or onActivityCreated fails on a null view.
        View rootView = inflater.inflate(R.layout.common_edit_dialog_layout, container, false);
        titleView = (TextView)rootView.findViewById(R.id.titel_text);
        contentView = (TextView)rootView.findViewById(R.id.content_text);
        editText = (EditText)rootView.findViewById(R.id.edit_text);
        negativeButton = (TextView)rootView.findViewById(R.id.lef_btn);// 左边button
        buttonLine = rootView.findViewById(R.id.btn_line);// 左右button 分隔线
        positiveButton = (TextView)rootView.findViewById(R.id.right_btn);// 右边边button
        // The field needs this qualifier because the parameter named container shadows it.
        this.container = rootView.findViewById(R.id.container);
        return rootView;
    }

    /**
     * 隐藏键盘
     */
    public void hideInputSoft() {
        // Works only after onCreateView has set editText.
        CtripInputMethodManager.hideSoftInput(getContext(), editText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置title
        ResoucesUtils.setVisibility(titleView, TextUtils.isEmpty(mTitleTxt) ? View.GONE : View.VISIBLE);
        titleView.setText(mTitleTxt);
        contentView.setText(mContentTxt);
        // 设置positiveButton
        CharSequence btnText = ResoucesUtils.getBlodString(mPositiveBtnTxt);
        if (TextUtils.isEmpty(btnText)) {
            ResoucesUtils.setVisibility(positiveButton, View.GONE);
            ResoucesUtils.setVisibility(buttonLine, View.GONE);
        }
        else {
            positiveButton.setText(btnText);
            // The handler reads compatibilityPositiveListener at click time, so a listener set
            // before the views existed still runs. Unlike the negative button, this one does not
            // dismiss the dialog.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != compatibilityPositiveListener) {
                        compatibilityPositiveListener.onClick(v);
                    }
                }
            });
        }
        // 设置negativeButton
        if (TextUtils.isEmpty(mNegativeBtnTxt)) {
            ResoucesUtils.setVisibility(negativeButton, View.GONE);
        }
        else {
            negativeButton.setText(mNegativeBtnTxt);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != compatibilityNegativeListener) {
                        compatibilityNegativeListener.onClick(v);
                    }
                    // The dialog dismisses after the caller's listener has run, whether or not a
                    // listener is set.
                    dismiss();
                }
            });
        }
        editText.setHint(editHint);
        // bIsBackable is applied again here. When no arguments were given, readArguments skipped
        // it.
        setCancelable(bIsBackable);
        // Runs for every touch event on the container (down, move, up), passing the container as
        // the view. It returns false, so the touch still goes on to normal handling.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != onTouchOutsideListener) {
                    onTouchOutsideListener.onClick(container);
                }
                return false;
            }
        });
    }

    /**
     * 设置右边按钮
     */
    public void setPositiveListener(View.OnClickListener listener) {
        // The stored value is for the handler onActivityCreated installs. Once the button exists,
        // the listener replaces that handler outright.
        compatibilityPositiveListener = listener;
        if (null != positiveButton) {
            positiveButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置左边按钮
     */
    public void setNegativeListener(View.OnClickListener listener) {
        // Once the button exists, the listener replaces the handler from onActivityCreated, so the
        // automatic dismiss no longer runs on click.
        compatibilityNegativeListener = listener;
        if (null != negativeButton) {
            negativeButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置点击外部事件
     */
    public void setOnTouchOutsideListener(View.OnClickListener onTouchOutsideListener) {
        // The listener is also called from onStop with a null view, so it must accept null.
        this.onTouchOutsideListener = onTouchOutsideListener;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 当stop调用的时候调一次touchoutside事件
        if (null != onTouchOutsideListener) {
            // The listener gets null here, whereas the touch path passes the container view.
            onTouchOutsideListener.onClick(null);
        }
    }

    /**
     * 获取用户编辑的内容
     */
    public String getEditContent() {
        // editText is assigned in onCreateView, so this may only be called after the views exist.
        return editText.getText().toString();
    }

    /**
     * <li>Description: 获取和设置弹窗基类一些属性配置 </li>
     */
    private void readArguments() {
        // With no arguments, every inherited field keeps its current value and setCancelable is
        // not called.
        if (getArguments() != null) {
            Bundle args = getArguments();
            mDialogTag = args.getString(KEY_TAG);
            mTitleTxt = args.getString(KEY_TITLE);
            mPositiveBtnTxt = args.getString(KEY_POSITIVEBTNTXT);
            mNegativeBtnTxt = args.getString(KEY_NEGATIVEBTNTXT);
            mContentTxt = args.getString(KEY_MESSAGE);
            // getInt gives 0 when the key is missing.
            gravity = args.getInt(KEY_GRAVITY);
            editHint = args.getString(KEY_EDITHINT);
            bIsBackable = args.getBoolean(KEY_BACKABLE);
            bIsSpaceable = args.getBoolean(KEY_SPACEABLE);
            setCancelable(bIsBackable);
        }
    }

    /**
     * Collects settings into a fresh Bundle. Strings left unset are stored as null and booleans as
     * false. There is no gravity setter, so gravity is always stored as 0.
     */
    public static class Builder {
        private String tag;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int gravity;
        private String editHint;
        private boolean spaceable;
        private boolean backable;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setEditHint(String editHint) {
            this.editHint = editHint;
            return this;
        }

        public Builder setBackable(boolean backable) {
            this.backable = backable;
            return this;
        }

        public Builder setSpaceable(boolean spaceable) {
            this.spaceable = spaceable;
            return this;
        }

        public CtripEditDialogFragment build() {
            // Each call creates a new fragment with a new Bundle, so one Builder can produce
            // several dialogs.
            CtripEditDialogFragment commonDialogFragment = new CtripEditDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(CtripEditDialogFragment.KEY_TAG, tag);
            bundle.putString(CtripEditDialogFragment.KEY_TITLE, title);
            bundle.putString(CtripEditDialogFragment.KEY_MESSAGE, message);
            bundle.putString(CtripEditDialogFragment.KEY_POSITIVEBTNTXT, positiveText);
            bundle.putString(CtripEditDialogFragment.KEY_NEGATIVEBTNTXT, negativeText);
            bundle.putInt(CtripEditDialogFragment.KEY_GRAVITY, gravity);
            bundle.putString(CtripEditDialogFragment.KEY_EDITHINT, editHint);
            bundle.putBoolean(CtripEditDialogFragment.KEY_SPACEABLE, spaceable);
            bundle.putBoolean(CtripEditDialogFragment.KEY_BACKABLE, backable);
            commonDialogFragment.setArguments(bundle);
            return commonDialogFragment;
        }
    }

    /**
     * The tag is added to a CtripBaseActivity's dialog tag list before the transaction.
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
     * If the transaction throws IllegalStateException, it is only printed, and the tag stays in
     * the list.
     */
    public void showEditeDialog(FragmentManager fragmentManager, FragmentActivity activity, String tagName) {
        try {
            if (activity instanceof CtripBaseActivity) {
                ((CtripBaseActivity)activity).getDialogFragmentTags().add(tagName);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, tagName);
            fragmentTransaction.commitAllowingStateLoss();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
