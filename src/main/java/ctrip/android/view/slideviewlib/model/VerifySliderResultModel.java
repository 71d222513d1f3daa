/*
 * Serializable holder filled from the JSON answer by matching field names to keys; a missing key
 * leaves its field null.
 */
package ctrip.android.view.slideviewlib.model;

import java.io.Serializable;

/**
 * "result" of the captcha answers: rid, the token when passed, the risk decision and the
 * select-captcha parameters.
 */
public class VerifySliderResultModel implements Serializable {
    public String rid;
    public String token;
    public VerifySliderResultRiskInfoModel risk_info;
    public VerifySliderResultParamModel param;
}
