package ctrip.android.service.mobileconfig;

/**
 * Mobile configuration switches by category. They are sent by the configuration server, which
 * is not part of this program: no category is configured, so every lookup answers null.
 */
public class CtripMobileConfigManager {

    public static class CtripMobileConfigModel {
        public String configContent;
    }

    public static CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        return null;
    }
}
