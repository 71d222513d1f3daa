/*
 * Looked up on the caller fragment first, then the activity; clicks arrive after the dialog has
 * been dismissed.
 */
package ctrip.base.component.dialog;

/** Receives the button clicks of an EXCUTE dialog, by the dialog's tag. */
public interface CtripHandleDialogFragmentEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
