/*
 * Builds a dialog fragment in code and routes its button clicks by tag. CtripDialogManager calls
 * setDialogModel and then showIn, which records the tag in the host's tag set and adds the
 * fragment. onCreate and onActivityCreated then apply the back and outside-touch rules, and
 * onCreateView lays out a title, the text and one or two buttons, or a view the caller supplies. A
 * click dismisses the dialog first, then calls the compatibility listener and the handler found by
 * findHandler; both onDismiss and dismissSelf remove the tag from the host again.
 */
package ctrip.base.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * A dialog shown as a fragment. It shows its title, text and buttons; a button click closes it and
 * calls back the handler by the dialog's tag: the fragment that showed it if that fragment
 * implements the handler interface, else the activity.
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {

    protected String mDialogTag;
    protected String mTitleTxt;
    protected String mContentTxt;
    protected String mPositiveBtnTxt;
    protected String mNegativeBtnTxt;
    protected String mSingleBtnTxt;
    /**
     * Gravity of the content text; the default 0 centres it.
     */
    protected int gravity;
    protected boolean bIsBackable = true;
    protected boolean bIsSpaceable = true;
    /**
     * Runs before the handler lookup and whether or not a handler is found.
     */
    protected View.OnClickListener compatibilityPositiveListener;
    protected View.OnClickListener compatibilityNegativeListener;

    protected CtripDialogType mDialogType = CtripDialogType.SINGLE;
    protected boolean bHasTitle = true;
    /**
     * May be null, and then only the activity can receive callbacks.
     */
    private Fragment mCallerFragment;
    /**
     * Kept from showIn so that dismissSelf can remove the dialog before getFragmentManager returns
     * one.
     */
    private FragmentManager mFragmentManager;
    /**
     * Not null only while the tag is in the host's set; removeTag clears it, so the tag is removed
     * at most once.
     */
    private CtripBaseActivity mTagHost;

    /** Fills the dialog from the model; the caller fragment (may be null) gets the callbacks. */
    void setDialogModel(CtripDialogExchangeModel model, Fragment callerFragment) {
        mDialogType = model.getDialogType();
        mDialogTag = model.getTag();
        mTitleTxt = model.getDialogTitle();
        mContentTxt = model.getDialogContext();
        mPositiveBtnTxt = model.getPostiveText();
        mNegativeBtnTxt = model.getNegativeText();
        mSingleBtnTxt = model.getSingleText();
        bIsBackable = model.isBackable();
        bIsSpaceable = model.isSpaceable();
        bHasTitle = model.isHasTitle();
        mCallerFragment = callerFragment;
    }

    /** Adds the dialog to the fragment manager under its tag. */
    void showIn(FragmentManager fragmentManager, FragmentActivity activity) {
        mFragmentManager = fragmentManager;
        if (activity instanceof CtripBaseActivity) {
            mTagHost = (CtripBaseActivity) activity;
            // Only a CtripBaseActivity host tracks tags; with any other activity the dialog is
            // shown untracked.
            mTagHost.getDialogFragmentTags().add(mDialogTag);
        }
        // commitAllowingStateLoss lets the dialog be added even after the host saved its state; a
        // dialog added then is not restored with that state.
        fragmentManager.beginTransaction().add(this, mDialogTag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window title; any title is a TextView inside the layout.
        setStyle(STYLE_NO_TITLE, 0);
        // Reads the flag copied in setDialogModel, which runs before showIn adds the fragment, so
        // the model's back rule is already in place.
        setCancelable(bIsBackable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // Outside touches close only when both flags are true; backable false with spaceable
            // true keeps the dialog open.
            getDialog().setCanceledOnTouchOutside(bIsBackable && bIsSpaceable);
        }
    }

    public Context getContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));
        // A CUSTOMER dialog whose handler is missing or returns null falls through to the standard
        // layout.
        if (mDialogType == CtripDialogType.CUSTOMER) {
            CtripCustomerFragmentCallBack callBack = findHandler(CtripCustomerFragmentCallBack.class);
            View customerView = callBack == null ? null : callBack.getCustomerView(mDialogTag);
            if (customerView != null) {
                // A view can have only one parent, so a view still held by an earlier container is
                // detached first.
                if (customerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customerView.getParent()).removeView(customerView);
                }
                FrameLayout frame = new FrameLayout(context);
                frame.addView(customerView);
                return frame;
            }
        }
        if (bHasTitle && !TextUtils.isEmpty(mTitleTxt)) {
            TextView title = text(context, mTitleTxt, 17);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(title);
        }
        TextView content = text(context, mContentTxt, 15);
        content.setGravity(gravity != 0 ? gravity : Gravity.CENTER);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // EXCUTE puts the negative button on the left and the positive on the right, with fixed
        // texts when the model's are empty.
        if (mDialogType == CtripDialogType.EXCUTE) {
            buttons.addView(button(context, TextUtils.isEmpty(mNegativeBtnTxt) ? "取消" : mNegativeBtnTxt, false));
            buttons.addView(button(context, TextUtils.isEmpty(mPositiveBtnTxt) ? "确定" : mPositiveBtnTxt, true));
        } else {
            // Other types take singleText, else positiveText, else a fixed text.
            String single = !TextUtils.isEmpty(mSingleBtnTxt) ? mSingleBtnTxt : mPositiveBtnTxt;
            buttons.addView(button(context, TextUtils.isEmpty(single) ? "知道了" : single, true));
        }
        root.addView(buttons);
        return root;
    }

    private TextView text(Context context, String value, int sp) {
        TextView textView = new TextView(context);
        textView.setText(value);
        textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dp(16), dp(12), dp(16), dp(12));
        return textView;
    }

    private TextView button(Context context, String value, final boolean positive) {
        TextView button = text(context, value, 16);
        button.setTextColor(Color.rgb(0x09, 0x93, 0xff));
        // Width 0 with weight 1 splits the row evenly when there are two buttons.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closing when the callback runs,
                // including a callback that opens a new dialog.
                dismissSelf();
                if (positive) {
                    onPositiveClick(v);
                } else {
                    onNegativeClick(v);
                }
            }
        });
        return button;
    }

    private void onPositiveClick(View v) {
        if (compatibilityPositiveListener != null) {
            compatibilityPositiveListener.onClick(v);
        }
        // The positive button reaches onPositiveBtnClick for EXCUTE and onSingleBtnClick for every
        // other type.
        if (mDialogType == CtripDialogType.EXCUTE) {
            CtripHandleDialogFragmentEvent handler = findHandler(CtripHandleDialogFragmentEvent.class);
            if (handler != null) {
                handler.onPositiveBtnClick(mDialogTag);
            }
        } else {
            CtripSingleDialogFragmentCallBack handler = findHandler(CtripSingleDialogFragmentCallBack.class);
            if (handler != null) {
                handler.onSingleBtnClick(mDialogTag);
            }
        }
    }

    private void onNegativeClick(View v) {
        if (compatibilityNegativeListener != null) {
            compatibilityNegativeListener.onClick(v);
        }
        CtripHandleDialogFragmentEvent handler = findHandler(CtripHandleDialogFragmentEvent.class);
        if (handler != null) {
            handler.onNegtiveBtnClick(mDialogTag);
        }
    }

    /** The caller fragment if it implements the interface, else the activity if it does. */
    protected <T> T findHandler(Class<T> type) {
        // isInstance is false for null, so a missing caller fragment falls through to the
        // activity; when both implement the type, the fragment wins.
        if (type.isInstance(mCallerFragment)) {
            return type.cast(mCallerFragment);
        }
        if (type.isInstance(getActivity())) {
            return type.cast(getActivity());
        }
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Tag removal comes before the superclass dismiss; removeTag does nothing if dismissSelf
        // already removed the tag.
        removeTag();
        super.onDismiss(dialog);
    }

    private void removeTag() {
        if (mTagHost != null) {
            mTagHost.getDialogFragmentTags().remove(mDialogTag);
            mTagHost = null;
        }
    }

    /** Closes the dialog, also before it is attached. */
    public void dismissSelf() {
        // getFragmentManager is null before attach, so the manager saved by showIn is used; if
        // both are null the tag is still dropped but nothing is removed.
        FragmentManager fragmentManager = getFragmentManager() != null ? getFragmentManager() : mFragmentManager;
        removeTag();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    protected int dp(int value) {
        // Rounds to the nearest pixel: 20 dp at density 2.625 is 52.5, plus 0.5 gives 53. This
        // needs an attached activity.
        return (int) (value * getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }
}
