package ctrip.business.imageloader;

/**
 * Rounding of a displayed image: corner radius, border width and border colour (pixels, ARGB).
 */
public class RoundParams {

    final float radius;
    final float borderWidth;
    final int borderColor;
    boolean ignoreFade;

    public RoundParams(float radius, float borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    public RoundParams setIgnoreFade(boolean ignoreFade) {
        this.ignoreFade = ignoreFade;
        return this;
    }
}
