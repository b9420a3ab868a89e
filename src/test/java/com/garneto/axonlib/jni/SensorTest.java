/*
 * Checks that sensor events sent through the shadow SensorManager reach the engine's
 * nativeSensorResultCallback. Gravity readings are scaled by 9.8 and turned with the current
 * display rotation. Rotation-vector readings are passed on unchanged. The listener must be gone
 * after stopSensor before a second sensor type is started on the same manager.
 */
package com.garneto.axonlib.jni;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

import engine.Engine;
import engine.EngineHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensorTest {

    @Test
    public void gravityReachesTheEngineInGTurnedWithTheDisplay() {
        Axon3dNativeActivity activity = TestApp.launch();
        EngineHost.gravitySensor(activity);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = sensors.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // Type 1 selects gravity. Idling lets any registration queued on the main looper finish
        // before events are sent; without it the events could reach no listener.
        AxonSensorHelper.startSensor(1);
        TestApp.idle();

        // Worked values: 9.8 / 9.8 = 1.0 and 4.9 / 9.8 = 0.5. The third value comes back as -1.0
        // and the fourth is 0.0, giving (1.0, 0.5, -1.0, 0.0).
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{9.8f, 4.9f, 9.8f}).build());
        shadowOf(((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // With the display at ROTATION_90, the same reading is expected as (-0.5, 1.0): the new x
        // is the negated old y and the new y is the old x. The third and fourth values are
        // unchanged.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{9.8f, 4.9f, 9.8f}).build());
        assertEquals(Arrays.asList("nativeSensorResultCallback(1, 1.0, 0.5, -1.0, 0.0)", "nativeSensorResultCallback(1, -0.5, 1.0, -1.0, 0.0)"),
                Engine.calls("nativeSensorResultCallback"));

        AxonSensorHelper.stopSensor();
        TestApp.idle();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        AxonSensorHelper.startSensor(2);
        TestApp.idle();
        Sensor rotation = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[]{0f, 0f, 0.5f, 0.5f, 0f}).build());
        // Index 2 is the third callback, because both gravity calls are still recorded. Only the
        // first four of the five rotation-vector values appear.
        assertEquals("nativeSensorResultCallback(2, 0.0, 0.0, 0.5, 0.5)", Engine.calls("nativeSensorResultCallback").get(2));
    }
}
