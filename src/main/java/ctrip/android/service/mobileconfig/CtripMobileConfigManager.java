/*
 * Keeps configuration contents in a static map keyed by category. setMobileConfig stores or
 * replaces an entry, and each lookup wraps the stored content in a new model. A category that was
 * never set gives null, while a category set to null gives a model whose content is null.
 */
package ctrip.android.service.mobileconfig;

import java.util.HashMap;

/**
 * Stand-in for another module's configuration service: the switches that the configuration server
 * sends by category. That server is not part of this program, so a category holds the content a
 * run or test sets with setMobileConfig; every other lookup answers null.
 */
public class CtripMobileConfigManager {

    private static final HashMap<String, String> configs = new HashMap<String, String>();

    public static class CtripMobileConfigModel {
        public String configContent;
    }

    public static void setMobileConfig(String category, String configContent) {
        configs.put(category, configContent);
    }

    public static CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        if (!configs.containsKey(category)) {
            return null;
        }
        CtripMobileConfigModel model = new CtripMobileConfigModel();
        model.configContent = configs.get(category);
        return model;
    }
}
