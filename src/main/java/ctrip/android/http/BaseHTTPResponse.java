package ctrip.android.http;

/**
 * Base of the answers SOAHTTPHelperV2 reads; subclasses declare the fields of the answer.
 */
public class BaseHTTPResponse {
}
