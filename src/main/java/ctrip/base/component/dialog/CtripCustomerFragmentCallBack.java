/*
 * Looked up by findHandler; returning null falls back to the standard layout.
 */
package ctrip.base.component.dialog;

import android.view.View;

/** Supplies the content of a CUSTOMER dialog, by the dialog's tag. */
public interface CtripCustomerFragmentCallBack {
    View getCustomerView(String tag);
}
