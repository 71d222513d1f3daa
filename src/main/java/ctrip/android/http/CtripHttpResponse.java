/*
 * Wraps an OkHttp response whose body CtripHTTPClientV2 has already read into memory, so reading
 * it on the main thread does no network work.
 */
package ctrip.android.http;

import com.squareup.okhttp.Response;

/**
 * The answer to a raw request; its body is already read and can be read again on any thread.
 */
public class CtripHttpResponse {

    private final Response response;

    public CtripHttpResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
