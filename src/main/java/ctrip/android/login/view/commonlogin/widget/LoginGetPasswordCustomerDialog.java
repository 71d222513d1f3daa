/*
 * A choice panel with an optional title, two option texts and a cancel text. Clicks on any of the
 * three texts go to a single listener given through the overridden setOnClickListener, and the
 * listener tells them apart by the view it receives.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.foundation.util.StringUtil;

public class LoginGetPasswordCustomerDialog extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private TextView titleText;
    private TextView firstText;
    private TextView lastText;
    private TextView cancelText;
    /**
     * Receives clicks from the three child texts only; the overridden setOnClickListener stores it
     * here and does not register it on the layout.
     */
    private View.OnClickListener clickListener;

    public LoginGetPasswordCustomerDialog(Context context) {
        this(context, null);
    }

    public LoginGetPasswordCustomerDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginGetPasswordCustomerDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because attachToRoot is true, inflate returns this layout itself, so rootView is this.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_get_password_dialog_layout, this, true);
        titleText =  (TextView) rootView.findViewById(R.id.get_password_title_text);
        firstText = (TextView)rootView.findViewById(R.id.first_tx);
        lastText = (TextView)rootView.findViewById(R.id.last_tx);
        cancelText = (TextView)rootView.findViewById(R.id.cancel_tx);

        firstText.setOnClickListener(this);
        lastText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }


    public void setTitle(String title){
        // The title is hidden first and shown only for a non-empty string, so passing null or
        // empty hides it.
        titleText.setVisibility(GONE);
        if(!StringUtil.emptyOrNull(title)){
            titleText.setVisibility(VISIBLE);
            titleText.setText(title);
        }
    }
    public void setFirstTx(String firstTx){
        // Null or empty input keeps the current text, which is the layout default until a
        // non-empty value arrives.
        if(!StringUtil.emptyOrNull(firstTx)){
            firstText.setText(firstTx);
        }
    }

    public void setLastTx(String lastTx){
        if(!StringUtil.emptyOrNull(lastTx)){
            lastText.setText(lastTx);
        }
    }

    public void setCancelTx(String cancelTx){
        if(!StringUtil.emptyOrNull(cancelTx)){
            cancelText.setText(cancelTx);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if(clickListener != null){
            clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // super is not called, so the layout itself never gets a click listener from this.
        this.clickListener = l;
    }
}
