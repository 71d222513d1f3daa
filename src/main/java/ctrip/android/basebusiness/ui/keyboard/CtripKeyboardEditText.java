package ctrip.android.basebusiness.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field inside CtripEditText; screens recognise it in their focus listeners.
 */
public class CtripKeyboardEditText extends EditText {

    public CtripKeyboardEditText(Context context) {
        super(context);
    }

    public CtripKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
