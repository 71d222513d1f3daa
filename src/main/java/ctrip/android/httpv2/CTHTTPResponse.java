/*
 * Result holder for a successful CTHTTPRequest, carrying the decoded answer bean.
 */
package ctrip.android.httpv2;

/**
 * A successful answer, read into the request's response class (never null).
 */
public class CTHTTPResponse<T> {

    public T responseBean;
}
