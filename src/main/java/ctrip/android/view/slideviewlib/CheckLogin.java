/*
 * Prepares and runs a risk check before login, using device and screen data. The constructor
 * writes the app id, business site and version into the request model returned by
 * SlideUtil.getRequestModel and encrypts screen parameters into it. sendRequest then stores the
 * listener and environment in SlideUtil and posts the signed request through CheckLoginManager.
 * The reply either completes with a token, opens the slider dialog, or reports a failure through
 * SlideUtil.
 */
package ctrip.android.view.slideviewlib;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.model.DimensionsModel;
import ctrip.android.view.slideviewlib.model.ExtendParamModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultRiskInfoModel;
import ctrip.android.view.slideviewlib.util.AESEncrypt;
import ctrip.android.view.slideviewlib.util.JsonUtils;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.android.view.slideviewlib.util.StringUtil;

import java.util.HashMap;

public class CheckLogin implements ISlideCheckAPI {
    private Activity mActivity;
    private DialogFragment dialogFragment;
    private String appid;
    private String businessSite;

    /**
     * These display texts are public and not final, so any code in the app can reassign them.
     */
    public static String STRING_SLIDE_TITLE = "滑动校验";
    public static String STRING_SLIDE_FAIL = "校验失败， 请重试";
    public static String STRING_SLIDE_SUCCESS = "校验成功!";
    public static String STRING_SLIDE_PROCESS = "拖动滑块至最右侧";

    public static String STRING_SELECT_CLICKABLE_FALSE = "在下图上按顺序点击";
    public static String STRING_SELECT_CLICKABLE_TRUE = "再次点击图标可取消重选";
    public static String STRING_SELECT_REFRESH = "换一换";
    public static String STRING_SELECT_SUBMIT = "提交";
    public static String STRING_NETWORK_FAIL = "网络不给力，请重试";

    private String version;
    private String language = "zh-CN";

    /**
     * A null activity returns at once, leaving the other fields unset and nothing written to the
     * request model.
     */
    public CheckLogin(Activity mActivity, String appid, String businessSite, String version) {
        if (mActivity == null)
            return;
        this.mActivity = mActivity;
        this.appid = appid;
        this.businessSite = businessSite;
        this.version = version;
        initData();
    }

    private void initData() {
        // The AES helper is created only when SlideUtil holds none, so the first setup is kept for
        // later instances.
        if (SlideUtil.getAesUtil() == null) {
            SlideUtil.setAesUtil(new AESEncrypt(128, 1000, KeyConstants.AES_SALT, KeyConstants.AES_IV, KeyConstants.AES_KEY));
        }
        SlideUtil.getRequestModel().appid = appid;
        SlideUtil.getRequestModel().business_site = businessSite;
        SlideUtil.getRequestModel().version = version;
        // Must run after mActivity is set, since paramEncrypt reads that activity's window
        // metrics.
        paramEncrypt();
    }

    /**
     * 客户端设备维度参数，需加密传输
     */
    private void paramEncrypt() {
        WindowManager wm = mActivity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        ExtendParamModel extendParamModel = new ExtendParamModel();
        extendParamModel.select_height = SlideUtil.dip2px(mActivity, 60.0F) + "";
        extendParamModel.resolution_width = metrics.widthPixels + "";
        extendParamModel.resolution_height = metrics.heightPixels + "";
        extendParamModel.language = language;
        SlideUtil.getRequestModel().extend_param = SlideUtil.encrypt(extendParamModel.toJSONObject().toString());
    }

    @Override
    public boolean isSetDeviceConfig() {
        return (CheckLoginConfig.getInstance().getDeviceInfoConfigSource() != null);
    }

    @Override
    public void setDeviceInfo(CheckLoginConfig.IDeviceInfoConfigSource source) {
        CheckLoginConfig.getInstance().setDeviceIndoConfig(source);
    }

    @Override
    public void setLanguage(String lan) {
        this.language = lan;
        // The device parameters are encrypted again so extend_param carries the new language for
        // the next check.
        paramEncrypt();
    }

    @Override
    public void sendRequest(SlideUtil.CheckLoginListener callback, DialogFragment dialogFragment, boolean isTestEnv) {
        // Returns silently, without calling the listener, when the listener or the device info
        // source is missing, so setDeviceInfo must be called before this.
        if (callback == null || CheckLoginConfig.getInstance().getDeviceInfoConfigSource() == null)
            return;
        this.dialogFragment = dialogFragment;
        SlideUtil.setCheckLoginListener(callback);
        SlideUtil.setIsTestEnv(isTestEnv);
        sendRiskInspect();
    }

    /**
     * 风险检测
     */
    private void sendRiskInspect() {
        DimensionsModel dimensionsModel = new DimensionsModel();
        SlideUtil.getRequestModel().dimensions = SlideUtil.encrypt(dimensionsModel.toJSONObject().toString());
        // The verification fields are reset to empty for this first risk check. The MD5 sign that
        // follows is computed only after they are set, over token, dimensions, extend_param,
        // verify_msg and captcha_type in that order.
        SlideUtil.getRequestModel().verify_msg = "";
        SlideUtil.getRequestModel().captcha_type = "";
        SlideUtil.getRequestModel().token = "";
        SlideUtil.getRequestModel().sign = SlideUtil.getMd5Sign(
                SlideUtil.getRequestModel().token,
                SlideUtil.getRequestModel().dimensions,
                SlideUtil.getRequestModel().extend_param,
                SlideUtil.getRequestModel().verify_msg,
                SlideUtil.getRequestModel().captcha_type);

        CheckLoginManager.getInstance().sendRiskInspect(SlideUtil.getRequestModel(), new CheckLoginManager.CheckLoginCallBack() {
            @Override
            public void reqFinish(CheckLoginManager.CheckLoginBaseResponse response) {
                // This is the dialogFragment field stored by sendRequest, and it is closed before
                // any result is handled.
                if (dialogFragment != null)
                    dialogFragment.dismiss();
                HashMap<String, Object> extend_info = null;
                // A null response or a non-zero code is reported as a network failure, and the
                // trace is then logged with null extend info.
                if (response != null && response.code == 0) {
                    VerifySliderResultModel resultModel = JsonUtils.parse(response.result, VerifySliderResultModel.class);
                    VerifySliderResultRiskInfoModel riskInfoModel = resultModel.risk_info;
                    // The returned rid is saved on the request model so that onSuccess and later
                    // steps use it.
                    SlideUtil.getRequestModel().rid = resultModel.rid;
                    HashMap<String, Object> extendInfoResult = new HashMap<>();
                    extendInfoResult.put("code", response.code);
                    extendInfoResult.put("message", response.message);
                    extendInfoResult.put("risk_level", resultModel.risk_info);
                    extendInfoResult.put("process_type", riskInfoModel.process_type);
                    extendInfoResult.put("rid", SlideUtil.getRequestModel().rid);
                    extendInfoResult.put("token", resultModel.token);
                    extend_info = extendInfoResult;
                    // Risk level 0 with a non-empty token completes at once. Level 1 with process
                    // type Slider, matched ignoring case, opens the slider dialog. Any other
                    // combination fails, for example level 1 with process type Select.
                    if ("0".equals(riskInfoModel.risk_level) && !StringUtil.emptyOrNull(resultModel.token)) {
                        SlideUtil.onSuccess(resultModel.token, SlideUtil.getRequestModel().rid);
                    } else if ("1".equals(riskInfoModel.risk_level) && "Slider".equalsIgnoreCase(riskInfoModel.process_type)) {
                        SlideUtil.showSliderDialog(mActivity);
                    } else {
                        SlideUtil.onFail("出错了，请稍后再试");
                    }
                } else {
                    SlideUtil.onFail("网络不给力，请稍后再试试吧");
                }
                StringUtil.logTrace("o_risk_inspect_app_callback", extend_info);
            }
        });
    }
}
