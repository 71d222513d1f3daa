/*
 * Retry settings attached to a request through setBadNetworkConfig; both counts start at zero
 * until they are set.
 */
package ctrip.android.httpv2.badnetwork;

/**
 * Retry policy of a CTHTTPRequest for a server that cannot be reached: up to retryCount more
 * tries, retryDelay milliseconds apart, when enabled.
 */
public class BadNetworkConfig {

    public final boolean enabled;
    public int retryCount;
    public int retryDelay;

    public BadNetworkConfig(boolean enabled) {
        this.enabled = enabled;
    }
}
