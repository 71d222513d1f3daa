package ctrip.business.share;

/**
 * A page error inside a third-party authorisation web dialog: the page's description as
 * message, with the WebView error code and the URL that failed.
 */
public class DialogError extends Throwable {

    final int errorCode;
    final String failingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
