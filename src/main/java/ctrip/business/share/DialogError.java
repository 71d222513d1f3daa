/*
 * A checked throwable passed to ThirdDialogListener.onError to describe a failed dialog page.
 */
package ctrip.business.share;

/**
 * A page error inside a third-party authorisation web dialog; its message is the page's
 * description.
 */
public class DialogError extends Throwable {

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
    }
}
