/* Stand-in for the engine's host run: launches the app in Robolectric, then makes the engine's calls of the file named by -Dengine.calls, one a line: a public static method and its arguments. */
package engine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.norlero.eu.Axon3dNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EngineHost {

    /** Granted at install on a device. */
    public static final String[] INSTALL_PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.VIBRATE};

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL_PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        microphone();
        speaker();
        Activity activity = Robolectric.buildActivity(Axon3dNativeActivity.class).setup().get();
        gravitySensor(activity);
        settle();
        String calls = System.getProperty("engine.calls");
        if (calls == null || calls.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                call(line.trim().replace("{files}", activity.getFilesDir().getPath()));
                device(activity);
            }
        }
    }

    /** The device's microphone: silence, delivered at the rate it is recorded (16 kHz, 16 bit). */
    public static void microphone() {
        // A real microphone fills audioData with recorded samples; this source never writes to the
        // buffer, so the reader gets whatever the buffer already held. It only takes as long as
        // real recording would, at 32000 bytes a second (16000 samples of 2 bytes), so 3200 bytes
        // wait 100 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / 32000);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInBytes;
            }
        });
    }

    private static AudioTrack speakerTrack;

    /** The device's speaker: takes what a track is given at the rate the track plays it (16 bit). */
    public static void speaker() {
        // Unlike a real speaker, nothing is played: each write is only timed, sleeping data.length
        // / (rate × channels × 2) seconds, so 88200 bytes at 44100 Hz stereo take 500 ms.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (track != speakerTrack) {
                speakerTrack = track;
                System.out.println("speaker: a track plays at " + format.getSampleRate() + " Hz");
            }
            try {
                Thread.sleep(data.length * 1000L / (format.getSampleRate() * format.getChannelCount() * 2L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /** A picture in the device's gallery, which answers every picture pick with it. */
    private static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");

    private static Toast shownToast;

    /** What the device does with the activities the app starts and the toasts it shows: prints them, and the gallery answers a pick. */
    private static void device(Activity activity) throws InterruptedException {
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("device: starts " + started + " " + started.getExtras());
        }
        if (ShadowToast.getLatestToast() != shownToast) {
            shownToast = ShadowToast.getLatestToast();
            System.out.println("device: shows " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        if (pick != null && Intent.ACTION_PICK.equals(pick.intent.getAction())) {
            System.out.println("gallery: picks " + PICTURE);
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICTURE));
            settle();
            device(activity);
        }
    }

    /** The device's gravity sensor, as the activity sees it. */
    public static void gravitySensor(Activity activity) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Only makes a gravity sensor present; unlike a device's, this sensor sends no readings by
        // itself, so a listener the activity registers gets none unless events are sent to it.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
    }

    /** Calls a public static method, or a public method of the object that public fields lead to from a class. */
    private static void call(String line) throws Exception {
        String target = line.split(" ", 2)[0];
        String rest = line.contains(" ") ? line.substring(target.length() + 1) : "";
        String[] names = target.split("\\.");
        int fields = names.length - 1;
        Class<?> cls = null;
        while (cls == null) {
            try {
                cls = Class.forName(String.join(".", Arrays.copyOf(names, fields)));
            } catch (ClassNotFoundException e) {
                if (--fields == 1) {
                    throw e;
                }
            }
        }
        Object receiver = null;
        for (; fields < names.length - 1; fields++) {
            receiver = cls.getField(names[fields]).get(receiver);
            cls = receiver.getClass();
        }
        String name = names[names.length - 1];
        for (Method method : cls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || (receiver == null && !Modifier.isStatic(method.getModifiers()))) {
                continue;
            }
            String[] parts = types.length == 0 ? new String[0] : rest.split(" ", types.length);
            if (parts.length != types.length) {
                continue;
            }
            Object[] args = new Object[types.length];
            try {
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(types[i], parts[i]);
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            System.out.println("engine: -> " + line);
            Object result = method.invoke(receiver, args);
            if (method.getReturnType() != void.class) {
                System.out.println("engine: <- " + result);
            }
            settle();
            return;
        }
        System.out.println("engine: no such call " + line);
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == double.class) return Double.parseDouble(value);
        if (!type.isAssignableFrom(String.class)) throw new IllegalArgumentException(type.getName());
        return value;
    }

    /** Lets queued work, background threads and their callbacks finish; the device's clock runs as it waits. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
