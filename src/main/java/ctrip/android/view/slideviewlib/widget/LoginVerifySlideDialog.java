/*
 * Shows a slider challenge as a dialog and sends the drag result for verification. When the slide
 * view reports a finished drag, the elapsed time and track points go into a VerifyMsgModel. That
 * model is encrypted into the request shared through SlideUtil, which is signed and sent. The
 * response either reports success after a short delay, escalates to LoginImageVerifyDialog with
 * the parsed model, or resets the slider with an error code. mActivity from onAttach supplies the
 * fragment manager for the escalation.
 */
package ctrip.android.view.slideviewlib.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.view.slideviewlib.CheckLogin;
import ctrip.android.view.slideviewlib.R;
import ctrip.android.view.slideviewlib.ViewSlideListener;
import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.model.VerifyMsgModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultRiskInfoModel;
import ctrip.android.view.slideviewlib.util.JsonUtils;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.android.view.slideviewlib.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 风控滑块弹窗dialog
 */
public class LoginVerifySlideDialog extends DialogFragment {

	private TextView titleView;
	private ImageView closeBtn;
	private CTSlideView slideView;
	private Activity mActivity;
	private VerifyMsgModel verifyMsgModel;
	private View view;
	/**
	 * Holds the image dialog created when the server asks for a Select challenge.
	 */
	private LoginImageVerifyDialog dialogFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		// Back closes the dialog and reports a cancel; returning true consumes the key.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					SlideUtil.onCancel();
					return true;
				}
				return false;
			}
		});

		view = inflater.inflate(R.layout.verify_dialog, null);
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(CheckLogin.STRING_SLIDE_TITLE);
		slideView = (CTSlideView) view.findViewById(R.id.slide_view);
		slideView.setViewSlideListener(new ViewSlideListener() {
			@Override
			public void viewSlideFinish(String slidingTime, ArrayList<Point> points) {
				// A fresh model for each drag, with only the time and track filled in.
				verifyMsgModel = new VerifyMsgModel();
				verifyMsgModel.slidingTime = slidingTime;
				verifyMsgModel.slidingTrack = SlideUtil.getCoordinatesJsonStr(points);
				sendVerifySlider();
			}
		});
		closeBtn = (ImageView) view.findViewById(R.id.slide_view_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				SlideUtil.onCancel();
			}
		});
		return view;
	}

	/**
	 * 滑块校验确认
	 */
	public void sendVerifySlider(){
		final CheckLoginManager.CheckLoginRequestModel request = SlideUtil.getRequestModel();
		request.verify_msg = SlideUtil.encrypt(verifyMsgModel.toJSONObject().toString());
		// The sign uses empty captcha_type and token, and the two lines after it clear those
		// fields on the shared request to match, dropping values left by an image challenge.
		request.sign = SlideUtil.getMd5Sign(request.verify_msg, request.dimensions, request.extend_param, "", "");
		request.captcha_type = "";
		request.token = "";
		CheckLoginManager.getInstance().sendVerifySlider(request, new CheckLoginManager.CheckLoginCallBack() {
			@Override
			public void reqFinish(CheckLoginManager.CheckLoginBaseResponse response) {
				HashMap<String, Object> hashMap = null;
				if (response != null && response.code == 0) {
                    final VerifySliderResultModel model = JsonUtils.parse(response.result, VerifySliderResultModel.class);
					final VerifySliderResultRiskInfoModel riskInfo = model.risk_info;
					hashMap = new HashMap<String, Object>();
					hashMap.put("code", response.code);
					hashMap.put("message", response.message);
					hashMap.put("risk_level", riskInfo.risk_level);
					hashMap.put("process_type", riskInfo.process_type);
					hashMap.put("rid", request.rid);
					hashMap.put("token", model.token);
					// risk_level "0" with a token is success, and "1" with Select escalates to the
					// image challenge. Any other parsed answer resets with -1, and a null response
					// or non-zero code resets with -2.
					if ("0".equals(riskInfo.risk_level) && !StringUtil.emptyOrNull(model.token)) {
						// The slider resets with code 0 and stays visible for 300 ms before the
						// dialog is dismissed.
						slideView.resetAndShowError(0);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dismissAllowingStateLoss();
								SlideUtil.onSuccess(model.token, request.rid);
							}
						}, 300);
					} else if ("1".equals(riskInfo.risk_level) && "Select".equalsIgnoreCase(riskInfo.process_type)) {
						slideView.resetAndShowError(0);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
                                Bundle bundle = new Bundle();
                                // The key must match the one LoginImageVerifyDialog.onCreate
                                // reads.
                                bundle.putSerializable("verify_slider_result",model);
                                dialogFragment = LoginImageVerifyDialog.getNewInstance(bundle);
                                final FragmentTransaction fragmentTransaction = mActivity.getFragmentManager().beginTransaction();
                                fragmentTransaction.add(dialogFragment,"SlideImageDialog");
                                // Allowing state loss keeps the commit from throwing if the
                                // activity saved its state during the 300 ms delay.
                                fragmentTransaction.commitAllowingStateLoss();
                                // This dialog is dismissed only after the image dialog has been
                                // added.
                                dismissAllowingStateLoss();
							}
						}, 300);
						
					} else {
						slideView.resetAndShowError(-1);
					}
				} else {
					slideView.resetAndShowError(-2);
				}
				// hashMap is null on a failed request, so the trace carries no data then.
				StringUtil.logTrace("o_verify_slider_app_callback", hashMap);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// FragmentManager throws IllegalStateException when show is called after state is
			// saved; it is caught here and the dialog is simply not shown.
			super.show(manager, tag);
		} catch (IllegalStateException ignore) {
			ignore.printStackTrace();
		}
	}

}
