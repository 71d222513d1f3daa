/*
 * Callback contract for CtripHTTPClient.asyncPost: a failure receives the request and its
 * exception, and a success receives the okhttp response.
 */
package ctrip.business.commhttpclient;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Outcome of CtripHTTPClient.asyncPost, delivered on the main thread.
 */
public interface CtripHTTPCallback {
    void onFailure(Request request, IOException e);

    void onResponse(Response response) throws IOException;
}
