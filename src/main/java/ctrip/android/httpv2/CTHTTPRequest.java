/*
 * Describes one JSON POST that buildHTTPRequest creates and that chained setters adjust, each
 * returning the same request. The fields are package-private, so only code in this package reads
 * or sets them directly.
 */
package ctrip.android.httpv2;

import com.squareup.okhttp.Call;

import ctrip.android.httpv2.badnetwork.BadNetworkConfig;

/**
 * A JSON POST: a SOA2 path "NNNNN/method[.json]" or a full URL, a body object (a Map, or an
 * object sent by its fields) and the class the answer is read into.
 */
public class CTHTTPRequest<T> {

    String pathOrUrl;
    Object body;
    Class<T> responseClass;
    /**
     * Milliseconds; stays 15000 unless timeout() changes it.
     */
    int timeout = 15000;
    BadNetworkConfig badNetworkConfig;
    /**
     * Volatile, like call, so a value written on one thread is seen by other threads without
     * locking.
     */
    volatile boolean canceled;
    volatile Call call;

    public static <T> CTHTTPRequest<T> buildHTTPRequest(String pathOrUrl, Object body, Class<T> responseClass) {
        CTHTTPRequest<T> request = new CTHTTPRequest<T>();
        request.pathOrUrl = pathOrUrl;
        request.body = body;
        request.responseClass = responseClass;
        return request;
    }

    public CTHTTPRequest<T> timeout(int timeoutMillis) {
        this.timeout = timeoutMillis;
        return this;
    }

    /** A path is resolved the same way either way, so the flag changes nothing. */
    public CTHTTPRequest<T> isSOA(boolean soa) {
        return this;
    }

    /**
     * Replaces any earlier config; the field stays null until this is called.
     */
    public CTHTTPRequest<T> setBadNetworkConfig(BadNetworkConfig config) {
        this.badNetworkConfig = config;
        return this;
    }
}
