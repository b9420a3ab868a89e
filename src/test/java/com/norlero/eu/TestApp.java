/*
 * Test helpers that start Axon3dNativeActivity under Robolectric with SDK state reset, drive the
 * main looper, wait for conditions met on other threads and search Android log output.
 */
package com.norlero.eu;

import android.content.Intent;
import android.os.Looper;

import com.garneto.axonlib.phone.PhoneInfoManager;
import com.norlero.eu.sdk.GooglePurchaseManager;
import com.norlero.eu.sdk.SDKManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import engine.Engine;
import engine.EngineHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the host does, with the singletons of an earlier test's activity cleared. */
public final class TestApp {
    /**
     * Set by each launch and left pointing at the last activity built, so tests can deliver later
     * intents to that same activity with newIntent.
     */
    public static ActivityController<Axon3dNativeActivity> controller;

    public static Axon3dNativeActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), Axon3dNativeActivity.class));
    }

    public static Axon3dNativeActivity launch(Intent intent) {
        // The reset has to come before setup so that the new activity is created from empty
        // singletons and an empty engine call list.
        prepare();
        controller = Robolectric.buildActivity(Axon3dNativeActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Everything launch does before the activity is built. */
    public static void prepare() {
        // These fields are reset by reflection, while SDKManager.sInstance is reachable from this
        // package and is assigned directly.
        setStatic(PhoneInfoManager.class, "instance", null);
        setStatic(GooglePurchaseManager.class, "sInstance", null);
        setStatic(SDKManager.class, "hasInit", false);
        SDKManager.sInstance = null;
        Engine.received.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EngineHost.INSTALL_PERMISSIONS);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 15 seconds of wall time. Each round idles the main looper so
        // callbacks posted there from background threads can run. The final idle and assert make a
        // timeout fail the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Whether android.util.Log printed a line holding the text. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // Turns a reflection failure, such as a renamed field, into an AssertionError so that
            // the test fails at once.
            throw new AssertionError(e);
        }
    }
}
