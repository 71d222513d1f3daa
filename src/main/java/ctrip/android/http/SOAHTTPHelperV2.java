/*
 * Bridges typed BaseHTTPRequest objects to CTHTTPClient. The request object itself becomes the
 * JSON body, its getUrl and getTimeout steer the call, and the answer is read into the given
 * response class. Results reach the caller's HttpCallback on the main thread, with the original
 * request attached on failure.
 */
package ctrip.android.http;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

/**
 * Sends a BaseHTTPRequest as a JSON POST and reads the answer into the response class; the
 * callback runs on the main thread.
 */
public class SOAHTTPHelperV2 {

    private static final SOAHTTPHelperV2 INSTANCE = new SOAHTTPHelperV2();

    public interface HttpCallback<T> {
        void onSuccess(T response);

        void onFailed(BaseHTTPRequest request, Exception e);
    }

    public static SOAHTTPHelperV2 getInstance() {
        return INSTANCE;
    }

    public <T extends BaseHTTPResponse> void sendRequest(final BaseHTTPRequest request, Class<T> responseClass, final HttpCallback<T> callback) {
        // getUrl's absolute address is passed on, and CTHTTPClient re-points it at the base URL
        // when one is set. The request's transient fields are not sent.
        CTHTTPRequest<T> httpRequest = CTHTTPRequest.buildHTTPRequest(request.getUrl(), request, responseClass);
        // The default 15000 ms from BaseHTTPRequest becomes the connect, read and write timeout.
        httpRequest.timeout(request.getTimeout());
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<T>() {
            @Override
            public void onResponse(CTHTTPResponse<T> response) {
                // Never null here, because parsing treats a null bean as a failure.
                callback.onSuccess(response.responseBean);
            }

            @Override
            public void onError(CTHTTPError error) {
                // The exception is the one that ended the last attempt; the mapped error code is
                // not passed on.
                callback.onFailed(request, error.exception);
            }
        });
    }
}
