/*
 * Static pass-through to the default EventBus, with register and unregister each guarded by an
 * isRegistered check. post reaches whatever subscribers are registered when it is called.
 */
package ctrip.android.basebusiness.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The program's event bus over greenrobot's default EventBus. Registering a subscriber twice or
 * unregistering one that is not registered does nothing.
 */
public class CtripEventBus {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
