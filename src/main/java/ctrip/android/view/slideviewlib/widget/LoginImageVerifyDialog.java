/*
 * Shows an image challenge in which the user taps points on a large picture and submits them, as a
 * dialog. onCreate takes the first challenge model from the arguments, and onCreateView fills the
 * views from it through refreshData. refreshData decodes the two Base64 images, sizes the view,
 * stores the challenge token in the request model shared through SlideUtil and starts the input
 * timer. Refresh and submit both edit that shared request in place, sign it and send it. Their
 * callbacks parse a new model and branch on risk_level and process_type: report success, hand over
 * to the slider dialog, load the new challenge, or report failure.
 */
package ctrip.android.view.slideviewlib.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.view.slideviewlib.CheckLogin;
import ctrip.android.view.slideviewlib.ImageClickListener;
import ctrip.android.view.slideviewlib.R;
import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.model.VerifyMsgModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultParamModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultRiskInfoModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultValueModel;
import ctrip.android.view.slideviewlib.util.JsonUtils;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.android.view.slideviewlib.util.StringUtil;

import java.util.HashMap;

/**
 * 风控图片验证弹窗dialog
 */
public class LoginImageVerifyDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Set in onAttach; used for dp-to-px conversion and to open the slider dialog.
	 */
	private Activity mActivity;
	private RelativeLayout refreshBtn;
	private TextView refreshText,submitBtn,imageText;
	private ImageView smallImage;
	private CTVerifyImageView verifyImageView;
	/**
	 * Current challenge; replaced by every successful server response, and refreshData reads
	 * images, param and token from it.
	 */
	private VerifySliderResultModel verifySliderResultModel;
	private Bitmap bigBitmap,smallBitmap;
	private View view;
	/**
	 * startTime is set when a challenge is loaded and endTime on submit; their difference is sent
	 * as inputTime.
	 */
	private long startTime,endTime;
	/**
	 * Largest number of taps the image view accepts, read from the challenge params.
	 */
	private int maxCount;

	/**
	 * The bundle must carry a serialized VerifySliderResultModel under "verify_slider_result", the
	 * key onCreate reads.
	 */
	public static LoginImageVerifyDialog getNewInstance(Bundle bundle){
		LoginImageVerifyDialog dialogFragment = new LoginImageVerifyDialog();
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// refreshData, called from onCreateView, dereferences this model, so the arguments
			// must supply it.
			verifySliderResultModel = (VerifySliderResultModel)getArguments().getSerializable("verify_slider_result");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background leaves only the inflated layout visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back closes the dialog and reports a cancel, and returning true consumes the key
				// so the default handling does not run.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					SlideUtil.onCancel();
					return true;
				}
				return false;
			}
		});
		view = inflater.inflate(R.layout.verify_image_dialog, null);
		view.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				SlideUtil.onCancel();
			}
		});
		imageText = (TextView) view.findViewById(R.id.image_text);
		verifyImageView = (CTVerifyImageView) view.findViewById(R.id.image_verify);
		// The view reports whether enough points are selected, and the hint text switches between
		// the two CheckLogin strings.
		verifyImageView.setImageClickListener(new ImageClickListener() {
			@Override
			public void onClick(boolean selectCountEnough) {
				if (selectCountEnough){
					imageText.setText(CheckLogin.STRING_SELECT_CLICKABLE_TRUE);
				}else {
					imageText.setText(CheckLogin.STRING_SELECT_CLICKABLE_FALSE);
				}
			}
		});
		refreshBtn = (RelativeLayout) view.findViewById(R.id.refresh_image_layout);
		refreshText = (TextView) view.findViewById(R.id.refresh_text);
		refreshText.setText(CheckLogin.STRING_SELECT_REFRESH);
		refreshBtn.setOnClickListener(LoginImageVerifyDialog.this);
		submitBtn = (TextView) view.findViewById(R.id.verify_and_submit);
		submitBtn.setText(CheckLogin.STRING_SELECT_SUBMIT);
		submitBtn.setOnClickListener(LoginImageVerifyDialog.this);
		// refreshData uses view, imageText and verifyImageView, so it can only run after they are
		// assigned above.
		refreshData();
		return view;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.refresh_image_layout) {//刷新
			sendRefreshText();
		} else if (id == R.id.verify_and_submit) {//校验
			// Captured at the tap, so inputTime spans from the challenge load to the submit.
			endTime = System.currentTimeMillis();
			sendVerifyText();
		}
	}

	/**
	 *base64转bitmap
	 */
	public Bitmap stringToBitmap(String string){
		// Stays null when decoding throws, for example on invalid Base64; BitmapFactory also
		// returns null for bytes it cannot decode as an image.
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	/**
	 * 刷新校验，获取图片
	 */
	public void sendRefreshText(){
		// Disabled until the callback re-enables it, so a second refresh cannot start while one is
		// pending.
		refreshBtn.setClickable(false);
		// The request model is shared through SlideUtil and edited in place, so fields such as
		// rid, dimensions and extend_param carry over between calls.
		final CheckLoginManager.CheckLoginRequestModel request = SlideUtil.getRequestModel();
		request.verify_msg = "";
		request.captcha_type = "SELECT";
		request.token = SlideUtil.getRequestModel().token;
		// The sign is computed only after every field it covers is set; changing any of them
		// afterwards would make it stale.
		request.sign = SlideUtil.getMd5Sign(request.verify_msg, request.dimensions, request.extend_param, request.captcha_type, request.token);

		CheckLoginManager.getInstance().sendRefreshText(request, new CheckLoginManager.CheckLoginCallBack() {
			@Override
			public void reqFinish(CheckLoginManager.CheckLoginBaseResponse response) {
				// Stays null when the request fails, so the trace is logged with no data.
				HashMap<String, Object> hashMap = null;
				if (response != null && response.code == 0) {
					verifySliderResultModel = JsonUtils.parse(response.result, VerifySliderResultModel.class);
					final VerifySliderResultRiskInfoModel riskInfo = verifySliderResultModel.risk_info;
					hashMap = new HashMap<String, Object>();
					hashMap.put("code", response.code);
					hashMap.put("message", response.message);
					hashMap.put("risk_level", riskInfo.risk_level);
					hashMap.put("process_type", riskInfo.process_type);
					hashMap.put("rid", request.rid);
					hashMap.put("token", verifySliderResultModel.token);
					// risk_level "0" with a token finishes the flow. "1" with Slider switches to
					// the slider dialog. "1" with Select loads the new images in place. Any other
					// answer is a failure. For example, "1" with "select" matches
					// case-insensitively and reloads.
					if ("0".equals(riskInfo.risk_level) && !StringUtil.emptyOrNull(verifySliderResultModel.token)) {
						dismissAllowingStateLoss();
						SlideUtil.onSuccess(verifySliderResultModel.token, request.rid);
					} else if ("1".equals(riskInfo.risk_level) && "Slider".equalsIgnoreCase(riskInfo.process_type)){
						dismissAllowingStateLoss();
						SlideUtil.showSliderDialog(mActivity);
					} else if ("1".equals(riskInfo.risk_level) && "Select".equalsIgnoreCase(riskInfo.process_type)) {
						refreshData();
					} else {
						SlideUtil.onFail("出错了，请稍后再试");
					}
				} else {
					SlideUtil.onFail("网络不给力，请稍后再试试吧");
				}
				// Re-enabled on every branch, failures included.
				refreshBtn.setClickable(true);
				StringUtil.logTrace("o_refresh_text_app_callback", hashMap);
			}
		});
	}

	/**
	 * 刷新图片
	 */
	private void refreshData(){
		VerifySliderResultValueModel verifyValue = verifySliderResultModel.risk_info.process_value;
		VerifySliderResultParamModel verifyParam = verifySliderResultModel.param;
		bigBitmap = stringToBitmap(verifyValue.big_image);
		smallBitmap= stringToBitmap(verifyValue.small_image);
		verifyImageView.setImageBg(bigBitmap);
		// Height-to-width ratio of the big image. For a 300×150 bitmap it is 0.5, so the view gets
		// 300dp of width and half that in height, both in pixels.
		float bigBitMapHeight =((float)bigBitmap.getHeight()*1.0f / (float)bigBitmap.getWidth());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SlideUtil.dip2px(mActivity,300),(int)(bigBitMapHeight*SlideUtil.dip2px(mActivity,300)));
		verifyImageView.setLayoutParams(layoutParams);
		// The param is decrypted and parsed; a result of -1 falls back to 5 taps.
		maxCount = StringUtil.toInt(SlideUtil.decrypt(verifyParam.auto));
		if(maxCount == -1){
			maxCount = 5;
		}
		verifyImageView.setMaxCount(maxCount);
		// Looked up again on each refresh because this method also runs from the response
		// callbacks.
		smallImage = (ImageView) view.findViewById(R.id.small_image_verify);
		smallImage.setImageBitmap(smallBitmap);
		imageText.setText(CheckLogin.STRING_SELECT_CLICKABLE_FALSE);
		// Clears the taps from the previous challenge.
		verifyImageView.reFreshAndClear();
        startTime= System.currentTimeMillis();
		// Stores the new token in the shared request, so the next refresh or verify sends it.
		SlideUtil.getRequestModel().token = verifySliderResultModel.token;
	}

	/**
	 * 校验图片
	 */
	public void sendVerifyText(){
		final CheckLoginManager.CheckLoginRequestModel request = SlideUtil.getRequestModel();
		VerifyMsgModel verifyMsgModel = new VerifyMsgModel();
		// Built from the tapped rectangles together with the view's scale factors.
		verifyMsgModel.value = verifyMsgModel.getValueStr(verifyImageView.getRectList(), verifyImageView.getScaleW(), verifyImageView.getScaleH());
		// Milliseconds between load and submit; startTime 1000 and endTime 4500 give "3500".
		verifyMsgModel.inputTime = endTime-startTime + "";
		request.captcha_type = "SELECT";
		// The message is encrypted before signing, so the sign covers the encrypted form.
		request.verify_msg = SlideUtil.encrypt(verifyMsgModel.toJSONObject().toString());
		request.token = SlideUtil.getRequestModel().token;
		request.sign = SlideUtil.getMd5Sign(request.verify_msg, request.dimensions, request.extend_param,request.captcha_type, request.token);
		CheckLoginManager.getInstance().sendVerifyText(request, new CheckLoginManager.CheckLoginCallBack() {
			@Override
			public void reqFinish(CheckLoginManager.CheckLoginBaseResponse response) {
				// Cleared when the answer arrives; the next submit sets it again.
				endTime = 0;
                HashMap<String, Object> hashMap = null;
                if (response != null && response.code == 0) {
					verifySliderResultModel = JsonUtils.parse(response.result, VerifySliderResultModel.class);
					final VerifySliderResultRiskInfoModel riskInfo = verifySliderResultModel.risk_info;
					hashMap = new HashMap<String, Object>();
					hashMap.put("code", response.code);
					hashMap.put("message", response.message);
					hashMap.put("risk_level", riskInfo.risk_level);
					hashMap.put("process_type", riskInfo.process_type);
					hashMap.put("rid", request.rid);
					hashMap.put("token", verifySliderResultModel.token);
					if ("0".equals(riskInfo.risk_level) && !StringUtil.emptyOrNull(verifySliderResultModel.token)) {
                        dismissAllowingStateLoss();
						SlideUtil.onSuccess(verifySliderResultModel.token, request.rid);
					} else if ("1".equals(riskInfo.risk_level) && "Slider".equalsIgnoreCase(riskInfo.process_type)) {
                        dismissAllowingStateLoss();
						SlideUtil.showSliderDialog(mActivity);
					} else if ("1".equals(riskInfo.risk_level) && "Select".equalsIgnoreCase(riskInfo.process_type)) {
						// A wrong selection shows a toast, then loads the new challenge from this
						// response.
						showToast(getActivity(), "选字错误，请重新选择", 1000);
						refreshData();
					} else {
						SlideUtil.onFail("出错了，请稍后再试");
					}
				} else {
					SlideUtil.onFail("网络不给力，请稍后再试试吧");
				}
				StringUtil.logTrace("o_verify_text_app_callback", hashMap);
			}
		});
	}

	/**
	 * Shows a centered LENGTH_LONG toast on the UI thread and cancels it after time ms, so 1000
	 * shortens it to about a second; a null activity shows nothing.
	 */
	public static void showToast(final Activity context, final String str, final long time) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Created inside the UI-thread runnable, so the Handler uses the main looper.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							toast.cancel();
						}
					}, time);
				}
			});
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for refreshData and showSliderDialog, which run after attachment.
		this.mActivity = activity;
	}
}
