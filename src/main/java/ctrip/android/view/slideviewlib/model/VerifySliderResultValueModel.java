/*
 * Both images are kept as the Base64 strings they arrive as, undecoded.
 */
package ctrip.android.view.slideviewlib.model;

import java.io.Serializable;

/**
 * Images of the select captcha, Base64: the picture to click on and the characters to click.
 */
public class VerifySliderResultValueModel implements Serializable {
    public String big_image;
    public String small_image;
}
