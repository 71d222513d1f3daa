/*
 * Builds ISlideCheckAPI instances, each one a new CheckLogin bound to the given activity, app id,
 * business site and version.
 */
package ctrip.android.view.slideviewlib;

import android.app.Activity;

/**
 * 对外提供滑动校验API实例的工厂类
 */

public class SlideAPIFactory {
    /**
     * Throws, so the class cannot be instantiated even through reflection.
     */
    private SlideAPIFactory() {
        throw new RuntimeException(SlideAPIFactory.class.getSimpleName() + " should not be instantiated");
    }

    /**
     * Uses version 2.2 when the caller gives none.
     */
    public static ISlideCheckAPI createSlideAPI(Activity activity, String appid, String businessSite) {
        return createSlideAPI(activity, appid, businessSite, "2.2");
    }

    public static ISlideCheckAPI createSlideAPI(Activity activity, String appid, String businessSite, String version) {
        return new CheckLogin(activity, appid, businessSite, version);
    }
}
