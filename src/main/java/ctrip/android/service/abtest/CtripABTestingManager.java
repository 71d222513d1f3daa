package ctrip.android.service.abtest;

import java.util.Map;

/**
 * A/B test assignment. Assignments come from the experiment server, which is not part of this
 * program: no experiment is assigned, so every lookup answers null (the caller's default
 * version).
 */
public class CtripABTestingManager {

    private static final CtripABTestingManager INSTANCE = new CtripABTestingManager();

    public static class CtripABTestResultModel {
        public String expCode;
        public String expVersion;
    }

    public static CtripABTestingManager getInstance() {
        return INSTANCE;
    }

    public CtripABTestResultModel getABTestResultModelByExpCode(String expCode, Map<String, String> extra) {
        return null;
    }
}
