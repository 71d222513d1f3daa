/*
 * Process-wide holder for the host-supplied source of client id and app version, created lazily
 * under a lock. Until the host sets a source, the getter returns null, and DimensionsModel then
 * keeps its empty defaults.
 */
package ctrip.android.view.slideviewlib;

/**
 * Holds the host's source of device values that the risk inspection sends (encrypted) as
 * "dimensions".
 */
public class CheckLoginConfig {

    public interface IDeviceInfoConfigSource {
        /** the device's client id */
        String getClientId();

        /** version of the host app */
        String getAppVersion();
    }

    private static CheckLoginConfig instance;
    private IDeviceInfoConfigSource deviceInfoConfigSource;

    private CheckLoginConfig() {
    }

    public static synchronized CheckLoginConfig getInstance() {
        if (instance == null) {
            instance = new CheckLoginConfig();
        }
        return instance;
    }

    public IDeviceInfoConfigSource getDeviceInfoConfigSource() {
        return deviceInfoConfigSource;
    }

    public void setDeviceIndoConfig(IDeviceInfoConfigSource source) {
        deviceInfoConfigSource = source;
    }
}
