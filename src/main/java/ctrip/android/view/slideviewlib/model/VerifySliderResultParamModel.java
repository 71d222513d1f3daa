/*
 * Serializable single-field holder; the value must still be decrypted before use.
 */
package ctrip.android.view.slideviewlib.model;

import java.io.Serializable;

/**
 * auto: the number of marks to set, encrypted.
 */
public class VerifySliderResultParamModel implements Serializable {
    public String auto;
}
