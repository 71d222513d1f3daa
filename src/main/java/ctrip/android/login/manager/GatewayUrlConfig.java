/*
 * Static configuration read through getBaseUrl and isGatewayOverridden; isGatewayOverridden also
 * writes the three prefixes as a side effect. The bind-dialog texts have no setters here and are
 * assigned directly.
 */
package ctrip.android.login.manager;

/**
 * Where this module's server calls go. The base URL comes from setBaseUrl, or else from the
 * system property login.server.baseUrl (e.g. http://127.0.0.1:8080); when one is present every
 * request is re-pointed at it and the three gateway prefixes become {base}/gateway/api/soa2/.
 * Also holds the texts configured for the high-value bind dialog.
 */
public class GatewayUrlConfig {

    public static final String BASE_URL_PROPERTY = "login.server.baseUrl";

    /**
     * Null until setBaseUrl is called, and it takes precedence over the system property.
     */
    public static String baseUrl;

    public static String fatGatewayUrl;
    public static String uatGatewayUrl;
    public static String prodGatewayUrl;

    public static String bindHighValueTitle;
    public static String bindHighValueSubTitle;
    public static boolean bindHighValueCancelHidden;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** The base URL without a trailing slash, or null when none is set. */
    public static String getBaseUrl() {
        String url = baseUrl != null ? baseUrl : System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** True when a base URL is set; the gateway prefixes then point at it. */
    public static boolean isGatewayOverridden() {
        String base = getBaseUrl();
        if (base == null) {
            return false;
        }
        // The prefixes are only written when a base exists; otherwise they keep whatever they held
        // before.
        fatGatewayUrl = uatGatewayUrl = prodGatewayUrl = base + "/gateway/api/soa2/";
        return true;
    }

    public static String getBindHighValueTitle() {
        return bindHighValueTitle;
    }

    public static String getBindHighValueSubTitle() {
        return bindHighValueSubTitle;
    }

    public static boolean isBindHighValueCancelHidden() {
        return bindHighValueCancelHidden;
    }
}
