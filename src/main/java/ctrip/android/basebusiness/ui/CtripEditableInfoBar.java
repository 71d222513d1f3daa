/*
 * The constructor lays out a label at its own width and a CtripEditText that takes the remaining
 * width. It then applies the layout's text, inputType and hint. Every other method forwards to the
 * inner field or to its CtripKeyboardEditText.
 */
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.login.R;

/**
 * A label (android:text) followed by a CtripEditText (android:hint, android:inputType).
 */
public class CtripEditableInfoBar extends LinearLayout {

    private final TextView mLabel;
    private final CtripEditText mEditText;

    public CtripEditableInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Made with the one-argument constructor, so the inner CtripEditText reads no attributes
        // itself; this bar applies them instead.
        mEditText = new CtripEditText(context);
        // Zero width with weight 1 makes the field fill whatever width the label leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripEditableInfoBar);
        mLabel.setText(a.getText(R.styleable.CtripEditableInfoBar_android_text));
        // inputType is set only when the layout gives one, so the field keeps its default
        // otherwise and the fallback value is never used.
        if (a.hasValue(R.styleable.CtripEditableInfoBar_android_inputType)) {
            setInputType(a.getInt(R.styleable.CtripEditableInfoBar_android_inputType, InputType.TYPE_CLASS_TEXT));
        }
        // A hint missing from the layout gives null, which leaves the field with no hint.
        getmEditText().setHint(a.getText(R.styleable.CtripEditableInfoBar_android_hint));
        // recycle returns the TypedArray for reuse, so it must not be read after this.
        a.recycle();
    }

    public CtripEditText getEditText() {
        return mEditText;
    }

    /**
     * Returns the inner EditText, not the CtripEditText wrapper that getEditText returns.
     */
    public CtripKeyboardEditText getmEditText() {
        return mEditText.getmEditText();
    }

    public String getEditorText() {
        return mEditText.getEditorText();
    }

    public void setEditorText(String text) {
        mEditText.setEditorText(text);
    }

    /**
     * Emptying the text through the field's own watcher also hides the clear button.
     */
    public void cleanEditorText() {
        mEditText.setEditorText("");
    }

    public void setEditorHint(String hint) {
        mEditText.setEditorHint(hint);
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    public void setEditorWatchListener(TextWatcher watcher) {
        mEditText.setEditorWatchListener(watcher);
    }

    public void showClearButton(boolean show) {
        mEditText.showClearButton(show);
    }

    /** Width of the label in pixels; 0 leaves the whole row to the field. */
    public void setLabelWidth(int width) {
        // The cast holds because the label was added with LinearLayout params; for example, 120
        // gives a fixed 120 px label and leaves the rest to the field.
        LayoutParams params = (LayoutParams) mLabel.getLayoutParams();
        params.width = width;
        mLabel.setLayoutParams(params);
    }

    public void requestEditFocus() {
        // Focus alone does not show the clear button; it updates only on the next text change.
        getmEditText().requestFocus();
    }
}
