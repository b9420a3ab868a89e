/*
 * Turns gravity or rotation-vector sensor readings into values sent to native code through
 * nativeSensorResultCallback. startSensor and stopSensor record the requested type and post
 * START_SENSOR or STOP_SENSOR to mSensorHandler, which registers or unregisters the single
 * listener and updates hasStarted. resumeSensor and pauseSensor register or drop that listener
 * without touching hasStarted, so a started sensor survives a pause and resume. init must run
 * before the first reading: it clears hasStarted and caches the default display, which is used to
 * rotate gravity readings into screen axes. mType is shared state: it picks the sensor at
 * registration and is sent back with each reading.
 */
package com.garneto.axonlib.jni;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.garneto.axonlib.AxonHelperConstant.SensorConst;
import com.garneto.axonlib.LogUtils;
import com.garneto.axonlib.base.AxonBaseActivity;

public class AxonSensorHelper {
    /**
     * Changed only when the handler processes a start or stop message, so startSensor sees the
     * state of the last processed message, not of one still in the queue.
     */
    static  boolean              hasStarted = false;
    /**
     * -1 means no type is requested; stopSensor resets it to -1.
     */
    static  int                  mType = -1;
    /**
     * Wall-clock milliseconds of the last delivered reading; start and stop requests reset it to
     * 0.
     */
    static long                  lastUpdateTime;

    /**
     * Created with no explicit Looper, so registration runs on the looper of the thread that loads
     * this class.
     */
    static Handler               mSensorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SENSOR:
                    _startSensor();
                    hasStarted = true;
                    break;
                case STOP_SENSOR:
                    _stopSensor();
                    hasStarted = false;
            }
        }
    };
    static SensorEventListener   mSensorListener;
    static Display               mDisplay;
    static int                   mOrientation;

    static final int             START_SENSOR = 1;
    static final int             STOP_SENSOR = 2;

    public static void init() {
        hasStarted = false;

        mDisplay = ((WindowManager) AxonBaseActivity.gActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Registers again only when a start was processed and no stop since, using the current mType.
     */
    public static void resumeSensor() {
        if (hasStarted) {
            _startSensor();
        }
    }

    /**
     * Unregisters the listener but leaves hasStarted as it is, so a later resumeSensor can restore
     * the listener.
     */
    public static void pauseSensor() {
        _stopSensor();
    }

    /**
     * Returns early when the same type is already running. A different type drops the old listener
     * right away, and the new one is registered when the queued START_SENSOR is handled.
     */
    public static void startSensor(int type) {
        LogUtils.d("type == " + type);

        if (hasStarted && mType == type)
            return;

        mType = type;

        // Drops the old type's listener on the caller's thread, before the queued start runs, so
        // its readings stop at once.
        _stopSensor();
        mSensorHandler.sendEmptyMessage(START_SENSOR);
        lastUpdateTime = 0;
    }

    private static void _startSensor() {
        // A listener of an earlier start is unregistered first, so only one stays registered.
        _stopSensor();
        SensorManager sensorManager = getSensorManager();
        Sensor sensor = null;

        // The gravity type picks the gravity sensor and the rotating type the rotation vector, the
        // two the listener handles.
        if (mType == SensorConst.TYPE_GRAVITY) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        } else if (mType == SensorConst.TYPE_ROTATING) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }

        // An unknown mType, or a device without that sensor, leaves no listener registered.
        if (sensor == null) {
            LogUtils.e("初始化传感器失败！");
            return;
        }

        mSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Taken before dispatch, so lastUpdateTime marks when the reading arrived.
                long currentTimestamp = System.currentTimeMillis();

                switch (sensorEvent.sensor.getType()) {
                    case Sensor.TYPE_ROTATION_VECTOR:
                        processOrientation(sensorEvent);
                        break;
                    case Sensor.TYPE_GRAVITY:
                        processAcceleromter(sensorEvent);
                        break;
                }

                lastUpdateTime = currentTimestamp;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };

        // SENSOR_DELAY_GAME sets the requested delivery rate for this single listener.
        sensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    protected static void processOrientation(SensorEvent sensorEvent) {
        LogUtils.e("orientation  ::" + sensorEvent.values[0] + "::" + sensorEvent.values[1] + "::" + sensorEvent.values[2]);
        // The rotation vector goes to native code as the quaternion x, y, z, w.
        nativeSensorResultCallback(mType, sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2], sensorEvent.values[3]);
    }

    /**
     * Maps device axes to screen axes for the current rotation and divides by 9.8 to give units of
     * g. For example, at ROTATION_90 with readings x=0, y=9.8, z=9.8, sysX is -9.8 and z is -9.8,
     * so native code gets (-1.0, 0.0, -1.0, 0).
     */
    protected static void processAcceleromter(SensorEvent sensorEvent) {
        float x, y, z, sysX, sysY;

        // Before init has cached the display, readings are dropped and nothing reaches native
        // code.
        if (mDisplay == null)
            return;

        // Rotation is read on every event, so a screen rotation takes effect from the next
        // reading.
        mOrientation = mDisplay.getRotation();

        x = sensorEvent.values[SensorManager.DATA_X];
        y = sensorEvent.values[SensorManager.DATA_Y];
        z = -sensorEvent.values[SensorManager.DATA_Z];

            switch (mOrientation) {
                case Surface.ROTATION_0:
                    sysX= x;
                    sysY= y;
                    break;
                case Surface.ROTATION_90:
                    sysX= -y;
                    sysY=x;
                    break;
                case Surface.ROTATION_180:
                    sysX=-x;
                    sysY= -y;
                    break;
                case Surface.ROTATION_270:
                    sysX= y;
                    sysY=-x;
                    break;
                // For an unexpected rotation value, x and y are sent as 0 while z is still sent.
                default:
                    sysX=0;
                    sysY=0;
                    break;
            }

        nativeSensorResultCallback(mType, sysX/9.8f, sysY/9.8f, z/9.8f, 0);
    }

    /**
     * mType is cleared at once. Until STOP_SENSOR is handled hasStarted may still be true, and the
     * -1 keeps a new startSensor of the same type from being skipped.
     */
    public static void stopSensor() {
        mSensorHandler.sendEmptyMessage(STOP_SENSOR);
        lastUpdateTime = 0;
        mType = -1;
    }

    /**
     * Does nothing when no listener is registered. Nulling the field makes a second call do
     * nothing as well.
     */
    private static void _stopSensor() {
        if (mSensorListener != null) {
            getSensorManager().unregisterListener(mSensorListener);
            mSensorListener = null;
        }
    }

    /**
     * Looked up from gActivity on every call, so gActivity must already be set.
     */
    static SensorManager getSensorManager() {
        return (SensorManager) AxonBaseActivity.gActivity.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Gravity readings send valueW as 0; rotation-vector readings send values[3].
     */
    public static native void nativeSensorResultCallback(int type, float valueX, float valueY, float valueZ, float valueW);
}
