/*
 * One callback per tap; only the count flag is passed, not where the tap landed.
 */
package ctrip.android.view.slideviewlib;

/**
 * Told after each tap on the select-captcha image; true once as many marks are set as the
 * captcha asks for.
 */
public interface ImageClickListener {
    void onClick(boolean selectCountEnough);
}
