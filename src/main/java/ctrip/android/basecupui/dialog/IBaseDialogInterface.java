/*
 * Callback types for dialog buttons, called after the dialog is dismissed.
 */
package ctrip.android.basecupui.dialog;

public interface IBaseDialogInterface {

    /** A dialog button was clicked. */
    interface IbuttonOnClickListener {
        void onClick();
    }
}
