/*
 * Builds a horizontal title bar in code from three TextViews: the logo at its natural width, the
 * title stretched over the space left over, and a right-hand button. The title and button texts
 * come from the layout attributes when the bar is inflated, and the setters can change them later.
 * Each part's click goes to the one OnTitleClickListener kept in a field. That field is read at
 * click time, so the listener may be set or replaced after construction, and clicks before that
 * are dropped.
 */
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.login.R;

/**
 * A title bar: the back logo on the left, the title (android:text) in the middle and a text
 * button (titleButtonText) on the right, each reported to the OnTitleClickListener.
 */
public class CtripTitleView extends LinearLayout {

    public interface OnTitleClickListener {
        void onTitleClick(View view);

        void onLogoClick(View view);

        void onButtonClick(View view);
    }

    private final TextView mLogo;
    private final TextView mTitle;
    private final TextView mButton;
    private OnTitleClickListener onTitleClickListener;

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels, truncated. At density 2.0 this is 24, so each part gets 24 px of
        // padding left and right and 12 px top and bottom.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mLogo = part(context, "\u2039", 28, pad);
        mTitle = part(context, null, 18, pad);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mButton = part(context, null, 15, pad);
        addView(mLogo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the title take whatever width the logo and button leave. A
        // long title is then cut with an ellipsis on its single line instead of pushing the button
        // off.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // getText returns null for an absent attribute, which leaves that view empty. The array
        // must be recycled after the reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripTitleView);
        mTitle.setText(a.getText(R.styleable.CtripTitleView_android_text));
        mButton.setText(a.getText(R.styleable.CtripTitleView_titleButtonText));
        a.recycle();
        // Decided once from the inflated text: a missing or empty titleButtonText hides the button
        // without keeping its space. Later setter calls do not re-check the text.
        mButton.setVisibility(TextUtils.isEmpty(mButton.getText()) ? GONE : VISIBLE);
        mLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTitleClickListener != null) {
                    onTitleClickListener.onLogoClick(v);
                }
            }
        });
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTitleClickListener != null) {
                    onTitleClickListener.onTitleClick(v);
                }
            }
        });
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTitleClickListener != null) {
                    onTitleClickListener.onButtonClick(v);
                }
            }
        });
    }

    /**
     * Creates one part of the bar in the shared dark grey. Its size is in sp, so it follows the
     * user's font scale, and its horizontal padding is twice the vertical.
     */
    private static TextView part(Context context, String text, int sp, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        return view;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        onTitleClickListener = listener;
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE as given.
     */
    public void setTitleButtonVisibility(int visibility) {
        mButton.setVisibility(visibility);
    }

    /** Whether the right button shows. */
    public void setTitleBtnVisibleIfNull(boolean visible) {
        mButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
