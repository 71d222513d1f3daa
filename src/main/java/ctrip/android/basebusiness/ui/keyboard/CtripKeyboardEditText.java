/*
 * A plain EditText subclass with only the code constructor, so it is made in code, not inflated
 * from a layout.
 */
package ctrip.android.basebusiness.ui.keyboard;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field inside CtripEditText; screens recognise it in their focus listeners.
 */
public class CtripKeyboardEditText extends EditText {

    public CtripKeyboardEditText(Context context) {
        super(context);
    }
}
