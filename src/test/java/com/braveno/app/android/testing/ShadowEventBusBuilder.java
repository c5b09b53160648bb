package com.braveno.app.android.testing;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new App for every test in one JVM, and App.onCreate installs the default
 * EventBus, which may happen only once a process. Each install here replaces the instance that
 * an earlier test's App left, as a new process would start without one. Registered in
 * robolectric.properties.
 */
@Implements(EventBusBuilder.class)
public class ShadowEventBusBuilder {

    @RealObject
    private EventBusBuilder builder;

    @Implementation
    protected EventBus installDefaultEventBus() throws Exception {
        // The static field that holds the default bus; its name must match EventBus's own field.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        // Built from this builder so the settings App configured on it apply to the new bus.
        EventBus eventBus = builder.build();
        // The target is null because the field is static.
        field.set(null, eventBus);
        return eventBus;
    }
}
