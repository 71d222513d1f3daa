/*
 * Lays out a plain white dialog in code from a CtripUIDialogConfig, read once in the constructor.
 * It shows an optional bold title, optional body text, then a row with the minor button on the
 * left and the primary button on the right. Later changes to the config do not reach a dialog
 * already built. Every button click first dismisses the dialog and then calls that button's
 * listener if one is set, so a button with no listener only closes it.
 */
package ctrip.android.basecupui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog built from a CtripUIDialogConfig. A button click closes it and calls that button's
 * listener.
 */
public class CtripUIDialog extends Dialog {

    public CtripUIDialog(Context context, CtripUIDialogConfig config) {
        super(context);
        // Must come before setContentView, because the platform refuses a window feature requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 280 dp, so a dialog with short texts still has room for both buttons.
        root.setMinimumWidth((int) (280 * density));
        // A null title or text leaves its row out entirely instead of showing an empty one.
        if (config.getTitle() != null) {
            TextView title = label(context, config.getTitle(), pad);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(title);
        }
        if (config.getText() != null) {
            root.addView(label(context, config.getText(), pad));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons are always added. One with null text is GONE, and because each has weight 1
        // the other button then fills the whole row.
        buttons.addView(button(context, config.getMinorBtn0Text(), config.getMinorBtn0ClickListener(), pad));
        buttons.addView(button(context, config.getPrimaryBtnText(), config.getPrimaryBtnClickListener(), pad));
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView label(Context context, String value, int pad) {
        TextView textView = new TextView(context);
        textView.setText(value);
        textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    private TextView button(Context context, String value, final IBaseDialogInterface.IbuttonOnClickListener listener, int pad) {
        TextView button = label(context, value, pad);
        button.setTextColor(Color.rgb(0x09, 0x93, 0xff));
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (value == null) {
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs while the dialog is already closing, so
                // the listener may open another dialog or screen.
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return button;
    }
}
