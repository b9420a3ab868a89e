/*
 * Robolectric tests of Axon3dNativeActivity lifecycle handling, driven through TestApp.controller
 * and the recorded Engine calls. Pausing must unregister the sensor listener, dismiss the edit
 * dialog and tell the engine once; resuming and regaining focus must register the listener again
 * and restore fullscreen. Other tests cover back-press routing between the inline edit box and the
 * engine, and restart and kill through AxonRestartService and the process shadow.
 */
package com.garneto.axonlib.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import com.garneto.axonlib.jni.AxonSensorHelper;
import com.garneto.axonlib.jni.AxonSystemHelper;
import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.R;
import com.norlero.eu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;


import engine.Engine;
import engine.EngineHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void pauseStopsTheHelpersAndFocusResumesThem() {
        Axon3dNativeActivity activity = TestApp.launch();
        EngineHost.gravitySensor(activity);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Starting the sensor registers exactly one listener, the state that pause must undo.
        AxonSensorHelper.startSensor(1);
        AxonSystemHelper.showEditTextDialog("hello", 0, 1, 1, 10);
        TestApp.idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertTrue(edit.isShowing());

        // Pause unregisters every sensor listener, dismisses the dialog and sends
        // native_googlePADOnPause once.
        TestApp.controller.pause();
        TestApp.idle();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertFalse(edit.isShowing());
        assertEquals(1, Engine.calls("native_googlePADOnPause").size());

        // Fullscreen is cleared by hand, so the assertion after resume proves the activity sets it
        // again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Resume alone is not asserted; the listener count and the flag are checked after window
        // focus returns.
        TestApp.controller.resume().windowFocusChanged(true);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void backHidesTheInlineEditBoxElseGoesToTheEngine() {
        Axon3dNativeActivity activity = TestApp.launch();
        activity.addEditText();
        activity.mAxonEditText.showTextView("", "abc", 0, 1, 1, 0);

        // The first back press only hides the visible inline edit box and does not reach the
        // engine.
        activity.onBackPressed();
        assertTrue(activity.mAxonEditText.getVisibility() != View.VISIBLE);
        assertTrue(Engine.calls("nativeOnBackPress").isEmpty());

        // With the edit box hidden, back is forwarded as nativeOnBackPress.
        activity.onBackPressed();
        assertEquals(1, Engine.calls("nativeOnBackPress").size());
    }

    @Test
    public void restartRelaunchesThroughTheRestartServiceAndKillEndsTheProcess() {
        TestApp.launch();
        AxonSystemHelper.restartApp();
        TestApp.idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AxonRestartService.class.getName(), service.getComponent().getClassName());
        // restartApp passes a 300 ms "Delayed" extra to the restart service and kills the current
        // process.
        assertEquals(300L, service.getLongExtra("Delayed", 0));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The service is built and started by hand, since Robolectric only records the start
        // intent.
        AxonRestartService restart = Robolectric.buildService(AxonRestartService.class, service).create().get();
        restart.onStartCommand(service, 0, 1);
        TestApp.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.restartapp_message), ShadowToast.getTextOfLatestToast());
        // The relaunch happens only after the main looper has advanced the 300 ms delay.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Axon3dNativeActivity.class.getName(), relaunch.getComponent().getClassName());

        // Clears the recorded kill from the restart, so the next check reflects killApp alone.
        ShadowProcess.clearKilledProcesses();
        AxonSystemHelper.killApp(false);
        TestApp.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
