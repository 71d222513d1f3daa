package ctrip.base.ui.list;

/**
 * Measures of the pull-to-refresh header of the program's lists.
 */
public class CtripHeadLayout {

    /** The farthest the header follows a pull, in pixels (the comments of the list use 200). */
    public static final int MAX_PULL_DISTANCE = 200;
}
