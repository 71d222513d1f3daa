/*
 * Base class a module extends to answer Bus calls. The host given at construction is fixed and is
 * the key the Bus stores it under. Bus calls onBundleCreate after registering it and passes every
 * matching key whole to the job methods.
 */
package ctrip.android.bus;

import android.content.Context;

/**
 * One module's endpoint on the Bus. The host is the first part of every key the module answers
 * ("login" answers "login/...").
 */
public abstract class BusObject {

    public interface AsyncCallResultListener {
        void asyncCallResult(String resultCode, Object... data);
    }

    /**
     * Must not be null, because Bus.register lower-cases it.
     */
    private final String host;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /** Called once when the object is registered with the Bus. */
    public abstract void onBundleCreate();

    public abstract Object doDataJob(Context context, String bizName, Object... param);

    /**
     * The listener may be null. When it is not, the subclass decides on which thread and with what
     * result code it reports.
     */
    public abstract void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener resultListener, Object... param);
}
