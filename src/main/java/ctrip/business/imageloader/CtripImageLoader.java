/*
 * Shows a placeholder drawable from the given options instead of a network image, choosing between
 * the empty-URL drawable and the failed-load drawable.
 */
package ctrip.business.imageloader;

import android.widget.ImageView;

/**
 * Image display. Network images come from the app's image service, which is not part of this
 * program: with no image service, an empty URL shows the options' empty-URI drawable and any
 * other URL shows the drawable for a failed load. A drawable id of 0 leaves the view as it is.
 */
public class CtripImageLoader {

    private static final CtripImageLoader INSTANCE = new CtripImageLoader();

    public static CtripImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        // For example, a url that is null or of length 0 picks imageForEmptyUri, and any non-empty
        // url picks imageOnFail.
        int resId = (url == null || url.length() == 0) ? options.imageForEmptyUri : options.imageOnFail;
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
    }
}
