/*
 * Declares what a slider risk check offers its callers: setting and testing the device info
 * source, choosing the language, and starting a check with a listener and an optional dialog.
 */
package ctrip.android.view.slideviewlib;

import android.support.v4.app.DialogFragment;

import ctrip.android.view.slideviewlib.util.SlideUtil;

public interface ISlideCheckAPI {
    boolean isSetDeviceConfig();

    void setDeviceInfo(CheckLoginConfig.IDeviceInfoConfigSource source);

    void setLanguage(String lan);

    void sendRequest(SlideUtil.CheckLoginListener callback, DialogFragment dialogFragment, boolean isTestEnv);
}
