/*
 * Builds and starts one intent per URL, choosing its target by the URL's form. A null context, or
 * a null or empty URL, starts nothing.
 */
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.view.h5.url.H5URL;

/**
 * Opens a URL: a ctrip:// URI goes to the program's URI handler, a web page to CtripH5Activity.
 * A path starting with "/" is an H5 page under H5URL.H5_BASE_URL.
 */
public class CtripH5Manager {

    static final String URI_HANDLER_ACTIVITY = "ctrip.business.schema.IntentUriHandlerActivity";

    public static void openUrl(Context context, String url, String title) {
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent();
        if (url.toLowerCase().startsWith("ctrip://")) {
            intent.setClassName(context, URI_HANDLER_ACTIVITY);
            intent.setData(Uri.parse(url));
        } else {
            intent.setClass(context, CtripH5Activity.class);
            // A path such as "/index" gets the base prepended; every other URL passes through
            // unchanged.
            intent.putExtra(CtripH5Activity.EXTRA_URL, url.startsWith("/") ? H5URL.H5_BASE_URL + url : url);
            intent.putExtra(CtripH5Activity.EXTRA_TITLE, title);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the
            // application, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
