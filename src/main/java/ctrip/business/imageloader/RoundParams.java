/*
 * Accepts rounding values and a fade flag but stores none of them; setIgnoreFade returns the same
 * object so that calls can be chained.
 */
package ctrip.business.imageloader;

/**
 * Rounding of a displayed image: corner radius, border width and border colour (pixels, ARGB).
 * DisplayImageOptions does not act on it (see there).
 */
public class RoundParams {

    public RoundParams(float radius, float borderWidth, int borderColor) {
    }

    public RoundParams setIgnoreFade(boolean ignoreFade) {
        return this;
    }
}
