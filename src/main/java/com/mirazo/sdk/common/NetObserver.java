/*
 * Base listener for network calls. It owns the Handler, wrapping HandlerCallbacks.SDKCallback for
 * this observer, that callers pass to Request.startRequest. For blocking requests it shows one
 * shared progress dialog and counts overlapping requests, so the dialog closes only when the last
 * one ends. A network error on a blocking request shows a retry dialog that restarts the same
 * request. Subclasses override onMsgSearchComplete to consume results and onNetCancel to react
 * when the user cancels.
 */
package com.mirazo.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.alipay.sdk.R;
import com.mirazo.sdk.net.HandlerCallbacks;
import com.mirazo.sdk.net.NetworkListener;
import com.mirazo.sdk.net.NetworkManager;
import com.mirazo.sdk.net.NetworkParam;
import com.mirazo.sdk.net.Request;
import com.mirazo.sdk.utils.QLog;

public class NetObserver implements NetworkListener {

	private Activity mActivity;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Number of blocking requests sharing the open dialog; set back to 0 when the dialog is
	 * cancelled or absent.
	 */
	private int mProgressDialogCount = 0;
	private Handler mHandler;

	public NetObserver(Activity activity) {
		mActivity = activity;
		// The Handler binds to the Looper of the constructing thread, so the observer must be
		// created on a thread that has one.
		mHandler = new Handler(new HandlerCallbacks.SDKCallback(this));
	}

	public Handler getNetHandler() {
		return mHandler;
	}

	public void showToast(String str) {
		// Null or empty messages are skipped, as is a null activity.
		if (mActivity != null && !TextUtils.isEmpty(str)) {
			Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNetStart(NetworkParam param) {
		if (param.block) {
			onShowProgress(param);
		}
	}

	@Override
	public void onNetEnd(NetworkParam param) {
		if (param.block) {
			onCloseProgress(param);
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
	}

	@Override
	public void onNetError(final NetworkParam param, int errorCode) {
		// Non-blocking requests fail silently here. Retry resends the same param to the same
		// handler, and this attempt's share of the progress count is released right after the
		// dialog appears.
		if (param.block) {
			new AlertDialog.Builder(mActivity)
					.setTitle(R.string.atom_qmp_sdk_dialog_notice)
					.setMessage(R.string.atom_qmp_sdk_dialog_net_error)
					.setPositiveButton(R.string.atom_qmp_sdk_dialog_retry,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Request.startRequest(param, getNetHandler());
								}
							})
					.setNegativeButton(R.string.atom_qmp_sdk_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
			onCloseProgress(param);
		}
	}

	@Override
	public void onNetCancel() {
	}

	@Override
	public void onShowProgress(final NetworkParam param) {
		// A finishing activity cannot host a dialog, and the count is not raised; a later close
		// with no dialog just resets it to 0.
		if (mActivity.isFinishing()) {
			QLog.d("ShowProgress", " activity isFinishing cannot show progress!");
			return;
		}
		// Only the first blocking request creates the dialog, so its message and cancelability
		// come from that request's param.
		if (mProgressDialog == null) {
			Window mWindow = mActivity.getWindow();
			if (mWindow != null) {
				QLog.d("ShowProgress", "activity's window is not null show progress!");
				mWindow.makeActive();
			}
			mProgressDialog = new ProgressDialog(mActivity);
			if (!TextUtils.isEmpty(param.progressMessage)) {
				mProgressDialog.setMessage(param.progressMessage);
			}
			mProgressDialog.setCancelable(param.cancelAble);
			// A user cancel clears the dialog and count for every sharing request but cancels only
			// the task of the request that opened the dialog.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mProgressDialogCount = 0;
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = null;
					NetworkManager.getInstance().cancelTaskByParam(param);
					onNetCancel();
				}
			});
			mProgressDialog.show();
			mProgressDialogCount++;
		} else {
			mProgressDialogCount++;
		}
	}

	@Override
	public void onCloseProgress(NetworkParam param) {
		if (mProgressDialog == null) {
			mProgressDialogCount = 0;
		} else {
			mProgressDialogCount--;
			if (mProgressDialogCount <= 0) {
				mProgressDialogCount = 0;
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}

	}
}
