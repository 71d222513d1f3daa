/*
 * Inflates a dialog body with a go button and a back button and hands both of their clicks to one
 * outside listener. The view registers itself on each button. Its overridden setOnClickListener
 * stores the caller's listener instead of attaching it to the root, so the caller tells the two
 * buttons apart by view id. Until a listener is set, clicks do nothing.
 */
package ctrip.android.login.view.bind.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.view.slideviewlib.R;

public class BindLowValueDialogView extends RelativeLayout implements View.OnClickListener {

    private View contentView;

    private TextView goButton;
    private TextView backButton;
    private OnClickListener clickListener;

    /**
     * The only public constructor; the other two are private, so this view is built in code.
     */
    public BindLowValueDialogView(Context context) {
        this(context, null);
    }

    private BindLowValueDialogView(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    private BindLowValueDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentView = LayoutInflater.from(context).inflate(R.layout.common_login_bind_low_value_dialog_layout, this, true);
        this.goButton = (TextView) contentView.findViewById(R.id.tvBindLowValueGo);
        this.backButton = (TextView) contentView.findViewById(R.id.tvBindLowValueBack);
        this.goButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Stores the listener for onClick to forward button clicks; the root view itself gets no
     * listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

}
