/*
 * Two static slots with plain getters and setters; nothing is synchronized, and each getter
 * returns null until its setter has run.
 */
package ctrip.foundation;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own. The Application sets
 * both values when it starts.
 */
public class FoundationContextHolder {

    /**
     * context is public, so it can also be assigned directly without setContext.
     */
    public static Context context;
    private static Application application;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
