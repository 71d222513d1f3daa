/*
 * A lazily created singleton that sorts WeChat's response code into success, cancel or failure. It
 * then passes that result, together with the share type, to a listener supplied by the caller.
 */
package ctrip.business.share.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Share results: turns the answer WeChat sends back for a share into a result for the listener
 * that started the share.
 */
public class CTShareUtil {

    public enum CTShareResult {
        CTShareResultSuccess, CTShareResultCancel, CTShareResultFail
    }

    public enum CTShareType {
        CTShareTypeWeixinFriend, CTShareTypeWeixinCircle
    }

    public interface CTShareResultListener {
        void onShareResultBlock(CTShareResult result, CTShareType shareType, String message);
    }

    private static CTShareUtil instance;

    private CTShareUtil() {
    }

    /**
     * Synchronized, so that concurrent first calls still create only one instance.
     */
    public static synchronized CTShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CTShareUtil();
        }
        return instance;
    }

    public void weixinShareCallBackHandle(CTShareResultListener listener, CTShareType shareType, BaseResp resp) {
        CTShareResult result;
        // Every code other than ERR_OK and ERR_USER_CANCEL, for example an authorisation denial,
        // counts as a failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            result = CTShareResult.CTShareResultSuccess;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            result = CTShareResult.CTShareResultCancel;
        } else {
            result = CTShareResult.CTShareResultFail;
        }
        // The message carries only the raw code as text, not a user-facing explanation.
        listener.onShareResultBlock(result, shareType, "errCode " + resp.errCode);
    }
}
