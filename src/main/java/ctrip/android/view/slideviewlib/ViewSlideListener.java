/*
 * One callback per finished drag; the time is a decimal string of milliseconds, and the points are
 * in touch order.
 */
package ctrip.android.view.slideviewlib;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Told when the user has dragged the slider to the end: the time the drag took (ms) and the
 * track of touch points.
 */
public interface ViewSlideListener {
    void viewSlideFinish(String slidingTime, ArrayList<Point> points);
}
