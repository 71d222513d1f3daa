/*
 * Replaces the base layout with a spinner beside the model's text and tightens the back rule.
 * Title and buttons are never built, so no button callback fires. Removal goes through the
 * inherited dismissSelf, as CtripBaseFragment.hideLoading does.
 */
package ctrip.base.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog: a spinner and the model's text. The back key closes it only when the model
 * is backable and the business may be cancelled.
 */
public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

    @Override
    void setDialogModel(CtripDialogExchangeModel model, android.support.v4.app.Fragment callerFragment) {
        super.setDialogModel(model, callerFragment);
        // Runs after the base copies the model and before onCreate applies setCancelable; backable
        // true with bussinessCancleable false gives false, which also stops outside touches from
        // closing it.
        bIsBackable = bIsBackable && model.isBussinessCancleable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(20), dp(16), dp(20), dp(16));
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(mContentTxt);
        text.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        text.setPadding(dp(12), 0, 0, 0);
        root.addView(text);
        return root;
    }
}
