/*
 * The constructor builds a vertical root, with an item container above a fixed cancel row. It pins
 * the window to the bottom at full width and sends every cancel to the listener. addMenuItem
 * appends rows whose click carries the index they were added at. Choosing an item calls the
 * listener but does not dismiss the sheet.
 */
package ctrip.android.basebusiness.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of menu items at the bottom of the screen with a cancel row. Choosing an item reports
 * its index and text; the cancel row, back and a touch outside report onCancel.
 */
public class ActionSheet extends Dialog {

    public interface MenuListener {
        void onItemSelected(int index, String text);

        void onCancel();
    }

    private final LinearLayout menuItems;
    /**
     * 14 dp converted to pixels once, for example 42 px at density 3, and used as padding on every
     * row.
     */
    private final int pad;
    private MenuListener menuListener;

    public ActionSheet(Context context) {
        super(context);
        // Must come before setContentView, which is why it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        menuItems = new LinearLayout(context);
        menuItems.setOrientation(LinearLayout.VERTICAL);
        root.addView(menuItems);
        // The cancel row sits in the root after the item container, so items added later always
        // appear above it.
        TextView cancel = row("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() fires the OnCancelListener set below, so the cancel row, back and a
                // touch outside all take one path.
                cancel();
            }
        });
        root.addView(cancel);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full screen width, and only as tall as its rows.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A sheet with no listener still closes on cancel; it just reports nothing.
                if (menuListener != null) {
                    menuListener.onCancel();
                }
            }
        });
    }

    private TextView row(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    public ActionSheet addMenuItem(final String text) {
        // The index is the count before this row is added, so the first item gets 0 and the third
        // gets 2; items are never removed, so indexes stay fixed.
        final int index = menuItems.getChildCount();
        TextView item = row(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the items were added still
                // receives their clicks.
                if (menuListener != null) {
                    menuListener.onItemSelected(index, text);
                }
            }
        });
        menuItems.addView(item);
        // Returns this so calls can be chained, for example addMenuItem("A").addMenuItem("B").
        return this;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }
}
