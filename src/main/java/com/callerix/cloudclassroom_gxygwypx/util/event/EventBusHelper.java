/*
 * Wraps the default greenrobot EventBus so that registering and unregistering can be repeated.
 * Each call checks isRegistered first, because EventBus throws when a subscriber is registered
 * twice.
 */
package com.callerix.cloudclassroom_gxygwypx.util.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内事件总线
 */
public class EventBusHelper {
    public static final EventBus bus = EventBus.getDefault();

    /**
     * A subscriber already registered is left as it is.
     */
    public static void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    /**
     * Takes several subscribers at once; any that are not registered are skipped.
     */
    public static void unregister(Object... subscribers) {
        for (Object subscriber : subscribers) {
            if (bus.isRegistered(subscriber)) {
                bus.unregister(subscriber);
            }
        }
    }
}
