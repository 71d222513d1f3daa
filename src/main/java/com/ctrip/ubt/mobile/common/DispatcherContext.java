/*
 * Holds string configuration in one process-wide concurrent map; updateConfig merges new entries
 * and getConfigInt reads them back as ints.
 */
package com.ctrip.ubt.mobile.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The agent's configuration values (given by the host or updated by the agent itself).
 */
public class DispatcherContext {
    private static final DispatcherContext INSTANCE = new DispatcherContext();
    private final Map<String, String> config = new ConcurrentHashMap<String, String>();

    public static DispatcherContext getInstance() {
        return INSTANCE;
    }

    public int getConfigInt(String key, int defaultValue) {
        String value = config.get(key);
        if (value == null) {
            return defaultValue;
        }
        // A missing key or text such as "3.5" falls back to the default, while "30" gives 30.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void updateConfig(Map<String, String> map) {
        // Keys absent from the given map keep their old values.
        config.putAll(map);
    }
}
