/*
 * Decides the dialog's class, its layout and buttons, and which callback interface receives
 * clicks.
 */
package ctrip.base.component.dialog;

/**
 * SINGLE: one button; EXCUTE: positive and negative buttons; PROGRESS: a progress text;
 * CUSTOMER: a view the caller supplies through CtripCustomerFragmentCallBack.
 */
public enum CtripDialogType {
    SINGLE, EXCUTE, PROGRESS, CUSTOMER
}
