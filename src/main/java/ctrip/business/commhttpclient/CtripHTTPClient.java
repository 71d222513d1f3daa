/*
 * Adapts the asynchronous POST of CtripHTTPClientV2 to the older okhttp-based callback, so older
 * callers keep their interface. Each V2 result object is unwrapped into the request, exception or
 * response it holds before it is passed on.
 */
package ctrip.business.commhttpclient;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;

import java.io.IOException;

/**
 * The older raw-POST client; it sends through CtripHTTPClientV2.
 */
public class CtripHTTPClient {

    /**
     * Returns a new wrapper on each call, but every wrapper sends through the one shared V2
     * instance.
     */
    public static CtripHTTPClient getNewClient() {
        return new CtripHTTPClient();
    }

    public void asyncPost(String url, String body, final CtripHTTPCallback callback) {
        CtripHTTPClientV2.getInstance().asyncPost(url, body, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                callback.onFailure(failure.getRequest(), failure.getException());
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                callback.onResponse(response.getResponse());
            }
        });
    }
}
