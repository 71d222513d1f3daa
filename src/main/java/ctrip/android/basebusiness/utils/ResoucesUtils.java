/*
 * Small resource and view helpers; the string lookup reads the application context held by
 * FoundationContextHolder, and none of them keeps state.
 */
package ctrip.android.basebusiness.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import ctrip.foundation.FoundationContextHolder;

public class ResoucesUtils {

    public static String getString(int resId) {
        return FoundationContextHolder.getContext().getString(resId);
    }

    /** The text in bold, or the empty text itself when there is none. */
    public static CharSequence getBlodString(String text) {
        // Null stays null and "" stays "", so callers get back exactly what they passed.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole text. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either
        // end from becoming bold.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * A null view is ignored, so callers can pass views that may be absent.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
