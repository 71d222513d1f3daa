/*
 * Runs an authorization request and routes its result. sendReq builds an SdkParam from the
 * caller's QAuthReq and posts it to the development or production host picked by setEnv. The reply
 * comes back through the Handler from NetObserver into onMsgSearchComplete. A successful reply
 * either opens AuthActivity with the returned URL or launches an installed app through a view
 * intent, depending on a version check. A failed reply shows its error message as a toast. Later,
 * handleIntent turns the result intent into a QAuthResp for the caller's event handler.
 */
package com.mirazo.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.mirazo.sdk.api.QAuthAPI;
import com.mirazo.sdk.api.QAuthEventHandler;
import com.mirazo.sdk.common.NetObserver;
import com.mirazo.sdk.common.QConfig;
import com.mirazo.sdk.common.QSdkManager;
import com.mirazo.sdk.model.QAuthReq;
import com.mirazo.sdk.model.QAuthResp;
import com.mirazo.sdk.model.request.SdkParam;
import com.mirazo.sdk.model.response.SdkResult;
import com.mirazo.sdk.net.NetworkParam;
import com.mirazo.sdk.net.Request;
import com.mirazo.sdk.net.RequestFeature;
import com.mirazo.sdk.net.ServiceMap;
import com.mirazo.sdk.ui.activity.AuthActivity;
import com.mirazo.sdk.utils.QLog;

import java.net.URLEncoder;

import org.json.JSONObject;

public class QAuthAPIImpl extends NetObserver implements QAuthAPI {

	public static final String QAUTH_PACKAGE_NAME = "qmp_auth_package_name";
	public static final String QAUTH_URL = "qmp_auth_url";

	private Activity mParamActivity;
	// 1 = development environment, 2 = production environment
	private int mEnvCode = 2;

	/**
	 * super runs before the null check, so the NetObserver constructor has already run with a null
	 * activity before the exception is thrown.
	 */
	public QAuthAPIImpl(Activity paramActivity) {
		super(paramActivity);
		mParamActivity = paramActivity;
		if (mParamActivity == null) {
			throw new RuntimeException("paramActivity can not be null");
		}
		// Registers the activity's application context with the QSdkManager singleton.
		QSdkManager.getInstance().setContext(mParamActivity);
	}

	@Override
	public void setEnv(int env) {
		// Values other than 1 or 2 are ignored, which leaves the previous environment in place (2
		// at first).
		if (env == 2 || env == 1) {
			mEnvCode = env;
		}
	}

	/**
	 * Returns true once the request is handed to Request.startRequest; the server reply arrives
	 * later in onMsgSearchComplete, so true does not mean authorization succeeded. Any exception
	 * while building or starting the request, such as from a null req, is logged and gives false.
	 */
	@Override
	public boolean sendReq(QAuthReq req) {
		boolean flag = true;
		try {
			SdkParam sdkParam = new SdkParam();
			sdkParam.client_id = req.appid;
			sdkParam.ext = req.ext;
			sdkParam.redirect_uri = req.redirectUri;
			sdkParam.mobileType = QConfig.MOBILE_TYPE;
			sdkParam.sdkVersion = QConfig.SDK_VERSION;
			NetworkParam param = Request.getRequest(sdkParam, ServiceMap.QMP_AUTH_SDK,
					RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
			// setEnv only accepts 1 or 2, so one of these branches always sets hostPath.
			if (mEnvCode == 1) {
				param.hostPath = QConfig.DEV_URL;
			} else if (mEnvCode == 2) {
				param.hostPath = QConfig.PRD_URL;
			}
			Request.startRequest(param, getNetHandler());
		} catch (Exception e) {
			flag = false;
			QLog.e(e);
		}
		return flag;
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		// Replies for other service keys get only the base class handling.
		if (ServiceMap.QMP_AUTH_SDK.equals(param.key)) {
			SdkResult result = (SdkResult) param.result;
			if (result.ret) {
				// A version of 0 always takes the AuthActivity path. For any other value, the app
				// path is taken only when the installed package's versionCode is at least that
				// value; e.g. server 120 with installed 118 falls back to AuthActivity.
				if (result.data.version == 0 || !supportAppAuth(result.data.version)) {
					startAuthActivity(result);
				} else {
					startQunarApp(result);
				}
			} else {
				showToast(result.errMsg);
			}
		}
	}

	/**
	 * Passes the returned URL to AuthActivity under the QAUTH_URL extra. A launch failure is
	 * logged and returns false, a value the caller here does not use.
	 */
	private boolean startAuthActivity(SdkResult result) {
		boolean flag = true;
		try {
			Intent intent = new Intent(mParamActivity, AuthActivity.class);
			intent.putExtra(QAUTH_URL, result.data.url);
			mParamActivity.startActivity(intent);
		} catch (Exception e) {
			flag = false;
			QLog.e(e);
		}
		return flag;
	}

	private boolean startQunarApp(SdkResult result) {
		boolean flag = true;
		try {
			String url = result.data.url;
			JSONObject json = new JSONObject();
			json.put(QAuthAPIImpl.QAUTH_URL, url);
			json.put(QAuthAPIImpl.QAUTH_PACKAGE_NAME, mParamActivity.getPackageName());
			// The JSON carries the auth URL and this app's package name. It is URL-encoded so that
			// braces, quotes and ampersands stay inside the single param query value.
			String params = "hostapp://uc/qAuth?param=" + URLEncoder.encode(json.toString(), "UTF-8");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
			// If no activity handles the scheme, startActivity throws, and the catch below logs it
			// and returns false.
			mParamActivity.startActivity(intent);
		} catch (Exception e) {
			flag = false;
			QLog.e(e);
		}
		return flag;
	}

	@Override
	public boolean handleIntent(Intent intent, QAuthEventHandler eventHandler) {
		boolean flag = true;
		QAuthResult result = new QAuthResult(intent);
		QAuthResp resp = new QAuthResp();
		resp.statusCode = result.getStatusCode();
		resp.authCode = result.getAuthCode();
		eventHandler.onResp(resp);
		return flag;
	}

	/**
	 * Any failure, including the lookup exception when the package is not installed, is logged and
	 * counts as unsupported.
	 */
	private boolean supportAppAuth(int version) {
		boolean flag = false;
		try {
			PackageInfo info = mParamActivity.getPackageManager().getPackageInfo(
					QConfig.QUNAR_PACKAGE_NAME, 0);
			if (info != null && info.versionCode >= version) {
				flag = true;
			}
		} catch (Exception e) {
			QLog.e(e);
		}
		return flag;
	}
}
