/*
 * Main-thread callbacks of the raw client. An IOException thrown from onResponse is caught and
 * logged by the client.
 */
package ctrip.android.http;

import java.io.IOException;

/**
 * Outcome of CtripHTTPClientV2.asyncPost, delivered on the main thread.
 */
public interface CtripHTTPCallbackV2 {
    void onFailure(CtripHttpFailure failure);

    void onResponse(CtripHttpResponse response) throws IOException;
}
