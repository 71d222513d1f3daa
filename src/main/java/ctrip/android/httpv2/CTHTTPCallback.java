/*
 * Main-thread outcome of CTHTTPClient. Neither method is called once the request has been
 * cancelled.
 */
package ctrip.android.httpv2;

/**
 * Outcome of CTHTTPClient.sendRequest, delivered on the main thread.
 */
public interface CTHTTPCallback<T> {
    void onResponse(CTHTTPResponse<T> response);

    void onError(CTHTTPError error);
}
