/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager.
 */
package ctrip.foundation.imm;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CtripInputMethodManager {

    public static void showSoftInput(View view) {
        // Focus is requested first, since the input method is shown for the focused view.
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        view.requestFocus();
        imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        hideSoftInput(view.getContext(), view);
    }

    public static void hideSoftInput(Context context, View view) {
        // Hiding works through the view's window token, which a detached view does not have. Flag
        // 0 adds no extra hide conditions.
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
