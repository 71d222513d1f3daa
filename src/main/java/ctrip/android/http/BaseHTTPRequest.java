/*
 * Base for typed requests. Subclass fields form the JSON body, while the transient https flag and
 * timeout only steer the transport and are never sent. getUrl builds an absolute address on the
 * production host from getPath, and CTHTTPClient later re-points it at the base URL when one is
 * set.
 */
package ctrip.android.http;

/**
 * A request sent through SOAHTTPHelperV2. Its own non-transient fields are the body; a subclass
 * names either a SOA2 path (getPath) or a full URL (getUrl).
 */
public abstract class BaseHTTPRequest {

    public enum Method {
        POST
    }

    private transient boolean https = true;
    /**
     * Milliseconds, applied to connect, read and write alike. Zero or less keeps the client's
     * defaults.
     */
    private transient int timeout = 15000;

    public void setHttps(boolean https) {
        this.https = https;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public Method getMethod() {
        return Method.POST;
    }

    /** The SOA2 path "NNNNN/method.json", or null when getUrl gives the whole URL. */
    public String getPath() {
        return null;
    }

    public String getUrl() {
        // With the default https = true and the path "12345/getX.json", this gives https, the
        // production host, then "/restapi/soa2/12345/getX.json". The scheme matters only when no
        // base URL is set, because a base URL replaces both scheme and host.
        return (https ? "https://" : "http://") + HttpTransport.PROD_HOST + "/restapi/soa2/" + getPath();
    }
}
