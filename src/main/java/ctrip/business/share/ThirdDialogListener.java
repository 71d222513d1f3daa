/*
 * Callback contract for a third-party authorisation dialog, reporting completion values, a page
 * error, a cancellation or an exception.
 */
package ctrip.business.share;

import android.os.Bundle;

/**
 * Result of a third-party authorisation web dialog.
 */
public interface ThirdDialogListener {

    void onComplete(Bundle values);

    void onError(DialogError error);

    void onCancel();

    void onException(Exception error);
}
