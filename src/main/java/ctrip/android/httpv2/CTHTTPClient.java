/*
 * Runs a CTHTTPRequest on a background thread. The URL is resolved and the body serialised once up
 * front; then each attempt builds and executes a fresh call and parses the answer into the
 * request's response class. Failures to reach the server are retried after a pause when the
 * request's bad-network config allows it; timeouts and bad answers are not retried. The request
 * object is shared between this worker and cancelRequest, which sets canceled and cancels the
 * current call. Both the worker and the main-thread delivery check that flag.
 */
package ctrip.android.httpv2;

import com.squareup.okhttp.Call;

import ctrip.android.http.HttpTransport;
import ctrip.business.ServerExceptionDefine;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Sends CTHTTPRequests over HTTP to the URL the base-URL setting resolves. The callback always
 * runs later on the main thread; a cancelled request gets no callback.
 */
public class CTHTTPClient {

    private static final CTHTTPClient INSTANCE = new CTHTTPClient();

    public static CTHTTPClient getInstance() {
        return INSTANCE;
    }

    public <T> void sendRequest(final CTHTTPRequest<T> request, final CTHTTPCallback<T> callback) {
        // URL and body are fixed before the background work starts, so retries send the same text
        // even if the body object changes later.
        final String url = HttpTransport.resolveUrl(request.pathOrUrl);
        final String body = HttpTransport.toJson(request.body);
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // With retryCount 2 the loop makes up to three attempts. A missing or disabled
                // config allows only one.
                int retries = request.badNetworkConfig != null && request.badNetworkConfig.enabled
                        ? request.badNetworkConfig.retryCount : 0;
                while (true) {
                    try {
                        // A new Request and Call are built for each attempt, because an OkHttp
                        // Call can run only once. The ticket cookie is also re-read each time.
                        Call call = HttpTransport.newCall(HttpTransport.newRequest(url, body), request.timeout);
                        // Stored before the canceled check, so a cancelRequest that arrives after
                        // this point can find this call and cancel it.
                        request.call = call;
                        if (request.canceled) {
                            return;
                        }
                        final CTHTTPResponse<T> response = new CTHTTPResponse<T>();
                        response.responseBean = HttpTransport.parse(HttpTransport.execute(call), request.responseClass);
                        deliver(request, new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(response);
                            }
                        });
                        return;
                    } catch (Exception e) {
                        int code = HttpTransport.errorCode(e);
                        // Post-decrement: retries counts the retries left, so at 0 the loop stops
                        // at once. The canceled check keeps a cancelled request from retrying.
                        if (code == ServerExceptionDefine.NETWORK_ERROR && retries-- > 0 && !request.canceled) {
                            try {
                                Thread.sleep(request.badNetworkConfig.retryDelay);
                            } catch (InterruptedException ignored) {
                                // Restores the interrupt flag; the retry still goes ahead without
                                // the full pause.
                                Thread.currentThread().interrupt();
                            }
                            continue;
                        }
                        final CTHTTPError error = new CTHTTPError();
                        error.statusCode = code;
                        error.exception = e;
                        deliver(request, new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(error);
                            }
                        });
                        return;
                    }
                }
            }
        });
    }

    /**
     * Marks the request first, so a worker that has not yet reached its check stops there, then
     * cancels the current call if there is one.
     */
    public void cancelRequest(CTHTTPRequest<?> request) {
        request.canceled = true;
        Call call = request.call;
        if (call != null) {
            call.cancel();
        }
    }

    private static void deliver(final CTHTTPRequest<?> request, final Runnable callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, so a cancel that arrives after the answer was
                // read but before delivery still drops the callback.
                if (!request.canceled) {
                    callback.run();
                }
            }
        });
    }
}
