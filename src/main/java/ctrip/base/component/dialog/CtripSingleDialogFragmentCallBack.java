/*
 * Also receives the button of a CUSTOMER dialog shown without a custom view.
 */
package ctrip.base.component.dialog;

/** Receives the button click of a SINGLE dialog, by the dialog's tag. */
public interface CtripSingleDialogFragmentCallBack {
    void onSingleBtnClick(String tag);
}
