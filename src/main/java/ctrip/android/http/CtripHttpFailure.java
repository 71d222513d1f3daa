/*
 * Pairs the raw request with the IOException that ended it, as passed to
 * CtripHTTPCallbackV2.onFailure on the main thread.
 */
package ctrip.android.http;

import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * A raw request that got no answer.
 */
public class CtripHttpFailure {

    private final Request request;
    private final IOException exception;

    public CtripHttpFailure(Request request, IOException exception) {
        this.request = request;
        this.exception = exception;
    }

    public Request getRequest() {
        return request;
    }

    public IOException getException() {
        return exception;
    }
}
