/*
 * Holds the static state shared by the slide-captcha flow: a one-shot result listener, a single
 * request model, the test-environment flag and an AESEncrypt helper. Callers set the listener and
 * fill the model from getRequestModel. The flow then ends with onSuccess, onFail or onCancel,
 * which notifies the listener and clears it, so later reports are ignored. getMd5Sign reads the
 * same model, so getRequestModel must run first. Smaller helpers convert dp to pixels and turn
 * point lists into JSON.
 */
package ctrip.android.view.slideviewlib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.widget.LoginVerifySlideDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideUtil {

    public interface CheckLoginListener{

        void onSuccess(String token, String sign);

        void onFail(String errCode);

        void onCancel();
    }

    private static CheckLoginListener checkLoginListener;
    private static CheckLoginManager.CheckLoginRequestModel mRequestModel;

    /**
     * Read by every request's getUrl in CheckLoginManager to pick the test or production address;
     * false until setIsTestEnv changes it.
     */
    private static boolean isTest = false;

    private static CheckLoginListener getCheckLoginListener() {
        return checkLoginListener;
    }

    public static void setCheckLoginListener(CheckLoginListener listener) {
        checkLoginListener = listener;
    }

    public static boolean getIsTestEnv() {
        return isTest;
    }

    public static void setIsTestEnv(boolean isTest) {
        SlideUtil.isTest = isTest;
    }

    private static AESEncrypt aesUtil;

    public static void setAesUtil(AESEncrypt aesUtil) {
        SlideUtil.aesUtil = aesUtil;
    }

    public static AESEncrypt getAesUtil() {
        return aesUtil;
    }

    /**
     * Throws NullPointerException if setAesUtil has not been called with a helper first; decrypt
     * has the same requirement.
     */
    public static String encrypt(String cleartext){
        return aesUtil.encrypt(cleartext);
    }

    public static String decrypt(String encrypted){
        return aesUtil.decrypt(encrypted);
    }

    public static void showSliderDialog(Activity activity) {
        new LoginVerifySlideDialog().show(activity.getFragmentManager(), "SlideDialog");
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at density
     * 2.75 is 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A null list gives "[]"; otherwise each Point becomes an object with x and y, in list order.
     */
    public static String getCoordinatesJsonStr(ArrayList<Point> list) {
        JSONArray array = new JSONArray();
        try {
            if (list != null) {
                for (Point point : list) {
                    JSONObject obj = new JSONObject();
                    obj.put("x", point.x);
                    obj.put("y", point.y);
                    array.put(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * mRequestModel must already exist through getRequestModel, or the first put throws
     * NullPointerException. Keys go in a fixed insertion order, and verify_msg, token and
     * captcha_type are left out when empty, so the text being hashed depends on which of them are
     * set. Any exception from MD5Util leaves the result as the empty string.
     */
    public static String getMd5Sign(String verifyMsg, String dimension,
                                    String extendParam, String captchaType, String token) {
        String sign = "";
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("appid", mRequestModel.appid);
        map.put("business_site", mRequestModel.business_site);
        map.put("version", mRequestModel.version);
        if (!StringUtil.emptyOrNull(verifyMsg)) {
            map.put("verify_msg", verifyMsg);
        }
        map.put("dimensions", dimension);
        map.put("extend_param", extendParam);
        if (!StringUtil.emptyOrNull(token)) {
            map.put("token", token);
        }
        if (!StringUtil.emptyOrNull(captchaType)) {
            map.put("captcha_type", captchaType);
        }
        try {
            sign = MD5Util.getMD5(MD5Util.appendString(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static CheckLoginManager.CheckLoginRequestModel getRequestModel() {
        if (mRequestModel == null) {
            mRequestModel = new CheckLoginManager.CheckLoginRequestModel();
        }
        return mRequestModel;
    }

    /**
     * Clears the listener after notifying it, so a second result from the same flow reaches nobody
     * until a new listener is set.
     */
    public static void onSuccess(String token, String sign) {
        if (getCheckLoginListener() != null) {
            getCheckLoginListener().onSuccess(token, sign);
            setCheckLoginListener(null);
        }
    }

    public static void onFail(String errCode) {
        if (getCheckLoginListener() != null) {
            getCheckLoginListener().onFail(errCode);
            setCheckLoginListener(null);
        }
    }

    public static void onCancel() {
        if (getCheckLoginListener() != null) {
            getCheckLoginListener().onCancel();
            setCheckLoginListener(null);
        }
    }
}
