/*
 * Sets up process-wide state in onCreate. It publishes itself through getInstance and
 * FoundationContextHolder, reads and then clears a stored first-start flag, and follows activities
 * through lifecycle callbacks. Last it registers the login bus object, starts SimLoginManager and
 * asks the bus to restore the login. getInstance returns null until onCreate has run, and
 * thirdLoginSuccess is a plain, unsynchronized flag shared by whoever sets and reads it.
 */
package ctrip.base.component;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import java.lang.ref.WeakReference;

import ctrip.android.bus.Bus;
import ctrip.android.login.bus.LoginBusObject;
import ctrip.android.login.manager.SimLoginManager;
import ctrip.foundation.FoundationContextHolder;

/**
 * The program's Application. It tracks the activity in front through the lifecycle callbacks and
 * keeps the flags the login screens share.
 */
public class CtripBaseApplication extends Application {

    private static CtripBaseApplication instance;

    /** True on the first start after the program was installed. */
    public boolean firstInstall;

    /**
     * A weak reference, so the application never keeps an activity alive; it is set on create and
     * on resume.
     */
    private WeakReference<Activity> currentActivity;
    private boolean thirdLoginSuccess;

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FoundationContextHolder.setContext(this);
        FoundationContextHolder.setApplication(this);
        SharedPreferences preferences = getSharedPreferences("ctrip_base_application", MODE_PRIVATE);
        // Defaults to true while the key is absent, which holds only until the write below; the
        // first start reads true and every later start reads false.
        firstInstall = preferences.getBoolean("first_install", true);
        if (firstInstall) {
            // apply writes in the background; this run already holds true in memory, so the write
            // only affects later starts.
            preferences.edit().putBoolean("first_install", false).apply();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the tracked one, so destroying a
                // background activity keeps the front one recorded.
                if (getCurrentActivity() == activity) {
                    currentActivity = null;
                }
            }
        });
        // The Bus registrations of the modules this program holds.
        Bus.register(new LoginBusObject("login"));
        // The SIM's number, looked up from the start.
        SimLoginManager.getInstance(this);
        // A returning member's stored session.
        Bus.callData(this, "login/restoreLoginStatus", (Handler) null);
    }

    /** The activity created or resumed last that is not destroyed yet, or null. */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public boolean isThirdLoginSuccess() {
        return thirdLoginSuccess;
    }

    public void setThirdLoginSuccess(boolean thirdLoginSuccess) {
        this.thirdLoginSuccess = thirdLoginSuccess;
    }
}
