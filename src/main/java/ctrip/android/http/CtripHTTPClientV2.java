/*
 * Sends a raw text body as a JSON POST on a background thread and hands the result back on the
 * main thread. The URL is re-pointed through the base-URL setting, and the request with its ticket
 * cookie is built on the caller's thread before the work starts. The whole body is read into
 * memory on the background thread, so the main-thread callback never reads from the network. The
 * status code is never checked: error pages reach onResponse, and onFailure means only an
 * IOException while calling or reading.
 */
package ctrip.android.http;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.IOException;

/**
 * Raw POST of a text body to a URL (re-pointed by the base-URL setting). Any answer, whatever its
 * status, goes to onResponse; only a failure to reach the server goes to onFailure. Both run on
 * the main thread.
 */
public class CtripHTTPClientV2 {

    /**
     * One shared instance. It keeps no fields, so concurrent posts share no state.
     */
    private static final CtripHTTPClientV2 INSTANCE = new CtripHTTPClientV2();

    public static CtripHTTPClientV2 getInstance() {
        return INSTANCE;
    }

    public void asyncPost(String url, String body, final CtripHTTPCallbackV2 callback) {
        // A null body is sent as an empty body instead of failing.
        final Request request = HttpTransport.newRequest(HttpTransport.resolveUrl(url), body == null ? "" : body);
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Timeout 0 keeps the shared client's default timeouts. There is no retry
                    // here.
                    Response response = HttpTransport.newCall(request, 0).execute();
                    ResponseBody raw = response.body();
                    // Rebuilds the response around a body held in memory, because the network body
                    // can be read only once and only while the connection is open.
                    final Response read = response.newBuilder().body(ResponseBody.create(raw.contentType(), raw.bytes())).build();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onResponse(new CtripHttpResponse(read));
                            } catch (IOException e) {
                                // The exception is only logged; onFailure is not called for it.
                                LogUtil.e("CtripHTTPClientV2", "onResponse failed", e);
                            }
                        }
                    });
                } catch (final IOException e) {
                    // Covers failures both to connect and to read the body. The reported request
                    // carries the resolved URL.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new CtripHttpFailure(request, e));
                        }
                    });
                }
            }
        });
    }
}
