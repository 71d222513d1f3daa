/*
 * Callback that receives a result code, a message and a JSON payload.
 */
package com.valledex.quickverify.sdk.interf;

import org.json.JSONObject;

public interface ResultListener {
	void onComplete(int code, String message, JSONObject json);
}
