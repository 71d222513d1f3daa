/*
 * The constructor builds the field and the hidden button, wires the button to empty the field, and
 * adds an internal watcher that toggles the button. It then applies layout attributes when they
 * are given. setEditorWatchListener manages one extra watcher next to the internal one, which is
 * never removed.
 */
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.login.R;

/**
 * A text field (its direct child, a CtripKeyboardEditText) with a clear button that empties it.
 * The button shows while the field is focused and holds text. android:hint and android:inputType
 * set in a layout go to the field.
 */
public class CtripEditText extends LinearLayout {

    private final CtripKeyboardEditText mEditText;
    private final ImageView mCleanButton;
    /**
     * Holds only the watcher set through setEditorWatchListener, kept so it can be removed when
     * replaced.
     */
    private TextWatcher editorWatcher;

    public CtripEditText(Context context) {
        // Null attrs skip the attribute block; CtripEditableInfoBar creates the field this way.
        this(context, null);
    }

    public CtripEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new CtripKeyboardEditText(context);
        mEditText.setSingleLine(true);
        mEditText.setBackground(null);
        // Weight 1 with zero width lets the field take all the width the button does not.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mCleanButton = new ImageView(context);
        mCleanButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Starts hidden; only afterTextChanged or a direct showClearButton call makes it visible.
        mCleanButton.setVisibility(GONE);
        mCleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged with length 0, which hides this button
                // again.
                mEditText.setText("");
            }
        });
        addView(mCleanButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every change, setEditorText from code included: typing a while
                // focused shows the button, and setting text while unfocused keeps it hidden.
                // Losing focus alone does not hide it, since nothing here listens to focus.
                showClearButton(mEditText.hasFocus() && s.length() > 0);
            }
        });
        // attrs is null from the one-argument constructor, and obtainStyledAttributes is then
        // skipped.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripEditText);
            if (a.hasValue(R.styleable.CtripEditText_android_inputType)) {
                setInputType(a.getInt(R.styleable.CtripEditText_android_inputType, InputType.TYPE_CLASS_TEXT));
            }
            // A hint missing from the layout yields null, leaving the field with no hint.
            mEditText.setHint(a.getText(R.styleable.CtripEditText_android_hint));
            a.recycle();
        }
    }

    public CtripKeyboardEditText getmEditText() {
        return mEditText;
    }

    public String getEditorText() {
        // Never null: an EditText's getText gives an Editable, which is empty when there is no
        // text.
        return mEditText.getText().toString();
    }

    public void setEditorText(String text) {
        // Goes through the watchers, so the clear button and any editor watcher react just as they
        // do to typing.
        mEditText.setText(text);
    }

    public void setEditorHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    public void setSelection(int index) {
        // index must lie within the current text length, or EditText throws.
        mEditText.setSelection(index);
    }

    /** Replaces the watcher set before, if any; null only removes it. */
    public void setEditorWatchListener(TextWatcher watcher) {
        // Removing the old watcher first keeps at most one outside watcher attached; passing the
        // same watcher twice removes it and then adds it again.
        if (editorWatcher != null) {
            mEditText.removeTextChangedListener(editorWatcher);
        }
        editorWatcher = watcher;
        if (watcher != null) {
            mEditText.addTextChangedListener(watcher);
        }
    }

    public void showClearButton(boolean show) {
        // GONE rather than INVISIBLE, so the field widens into the button's space while the button
        // is hidden.
        mCleanButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCleanImg(int resId) {
        // Replaces the default system clear icon; when the button shows stays the same.
        mCleanButton.setImageResource(resId);
    }
}
