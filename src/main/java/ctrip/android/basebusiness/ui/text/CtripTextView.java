/*
 * A TextView subclass that adds no behaviour; it is built only from layout XML, and its attributes
 * pass straight to TextView.
 */
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The program's text view.
 */
public class CtripTextView extends TextView {

    public CtripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
