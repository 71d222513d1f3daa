/*
 * Error value of a failed CTHTTPRequest, holding one status code and the exception behind it.
 */
package ctrip.android.httpv2;

/**
 * A failed request: statusCode is 90001 (server not reached), 90002 (timeout) or 90003 (non-2xx
 * or unreadable answer); exception tells the cause.
 */
public class CTHTTPError {

    public int statusCode;
    public Exception exception;
}
