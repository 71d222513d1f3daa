/*
 * Shows a privacy-policy dialog configured by an arguments bundle that carries a tag, an optional
 * carrier-service label and a view id, built either through Builder or from a ready bundle with
 * getInstance. onCreate copies the bundle into fields before onCreateView inflates the layout, so
 * the carrier row's text and visibility depend on that order. Taps on the two policy links, the
 * carrier link and both buttons all go to one listener set through setOnClickListener, and the
 * fragment adds no handling of its own.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.foundation.util.StringUtil;

public class LoginPrivacyPolicyDialogFragment extends CtripBaseDialogFragmentV2 implements View.OnClickListener {
    /**
     * Builder.build and readArguments share these three keys, so a bundle handed to getInstance
     * must use them too.
     */
    public static final String KEY_TAG = "Tag";//入参key
    public static final String KEY_CARRIER_SERVICE = "CarrierService";//入参key
    public static final String KEY_VIEW_ID = "ViewId";//入参key

    private View rootView;
    private TextView serviceProtocol, servicePolicy, carrierServicePolicy;
    private TextView leftButton, rightButton;
    private String carrierService;
    private LinearLayout carrierServiceLayout;
    private View.OnClickListener clickListener;

    /**
     * Stays 0 when there are no arguments or the bundle lacks KEY_VIEW_ID.
     */
    private int viewId;

    /**
     * Fields left unset are still put into the bundle, so build() with nothing set gives a null
     * tag, a null carrier service that keeps the carrier row unchanged, and view id 0.
     */
    public static class Builder {
        private String tag;
        private String carrierService;
        private int viewId;

        public Builder withTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder withCarrierService(String carrierService) {
            this.carrierService = carrierService;
            return this;
        }

        public Builder withViewId(int viewId) {
            this.viewId = viewId;
            return this;
        }

        public LoginPrivacyPolicyDialogFragment build() {
            LoginPrivacyPolicyDialogFragment loginPrivacyPolicyDialogFragment = new LoginPrivacyPolicyDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(LoginPrivacyPolicyDialogFragment.KEY_TAG, tag);
            bundle.putString(LoginPrivacyPolicyDialogFragment.KEY_CARRIER_SERVICE, carrierService);
            bundle.putInt(LoginPrivacyPolicyDialogFragment.KEY_VIEW_ID, viewId);
            loginPrivacyPolicyDialogFragment.setArguments(bundle);
            return loginPrivacyPolicyDialogFragment;
        }
    }

    /**
     * Uses the bundle as given, and any of the three keys it lacks reads as null or 0 in
     * readArguments.
     */
    public static LoginPrivacyPolicyDialogFragment getInstance(Bundle arguments) {
        LoginPrivacyPolicyDialogFragment loginPrivacyPolicyDialogFragment = new LoginPrivacyPolicyDialogFragment();
        loginPrivacyPolicyDialogFragment.setArguments(arguments);
        return loginPrivacyPolicyDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView so that carrierService is already set when the carrier row
        // is filled in.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_login_privacy_policy_dialog, container, false);

        serviceProtocol = rootView.findViewById(R.id.tvDialogServiceProtocol);
        servicePolicy = rootView.findViewById(R.id.tvDialogServicePolicy);
        carrierServiceLayout = rootView.findViewById(R.id.llDialogCarrierServicePolicy);
        carrierServicePolicy = rootView.findViewById(R.id.tvDialogCarrierServicePolicy);
        leftButton = rootView.findViewById(R.id.tvDialogLeftBtn);
        rightButton = rootView.findViewById(R.id.tvDialogRightBtn);

        serviceProtocol.setOnClickListener(this);
        servicePolicy.setOnClickListener(this);
        carrierServicePolicy.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // setFlags replaces the paint's whole flag set with the underline flag rather than adding
        // it to the existing flags.
        servicePolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        carrierServicePolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // A null or empty string leaves the row at whatever visibility the layout gives it, while
        // "X" sets the text to "X" and makes the row visible.
        if (!StringUtil.emptyOrNull(carrierService)) {
            carrierServicePolicy.setText(carrierService);
            carrierServiceLayout.setVisibility(View.VISIBLE);
        }

        return rootView;
    }


    private void readArguments() {
        if (getArguments() != null) {
            // mDialogTag is an inherited field that this class does not declare.
            mDialogTag = getArguments().getString(KEY_TAG);
            carrierService = getArguments().getString(KEY_CARRIER_SERVICE);
            // getInt returns 0 when the key is absent.
            viewId = getArguments().getInt(KEY_VIEW_ID);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap is ignored, including the two buttons, and this method
        // does not dismiss the dialog.
        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }

    /**
     * The listener receives the tapped view itself, so it can tell the five clickable views apart
     * by that view.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    public int getViewID() {
        return viewId;
    }
}
