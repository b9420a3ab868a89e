/* Stand-in for the engine's system callbacks: each call is printed and kept by Engine. */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

@Implements(className = "com.garneto.axonlib.jni.AxonSystemHelper", isInAndroidSdk = false)
public class ShadowAxonSystemHelper {
    @Implementation
    public static void nativeChangeEditTextDialog(byte[] bytes) {
        Engine.receive("nativeChangeEditTextDialog", new String(bytes, StandardCharsets.UTF_8));
    }

    @Implementation
    public static void nativeSetEditTextDialogResult(byte[] bytes) {
        Engine.receive("nativeSetEditTextDialogResult", new String(bytes, StandardCharsets.UTF_8));
    }

    @Implementation
    public static void nativeNotifyBatteryStateChange(int energy) {
        Engine.receive("nativeNotifyBatteryStateChange", energy);
    }

    @Implementation
    public static void nativeNotifyNetworkStateChange(int isConnected, int networkType) {
        Engine.receive("nativeNotifyNetworkStateChange", isConnected, networkType);
    }

    @Implementation
    public static void nativeCloseTextInput() {
        Engine.receive("nativeCloseTextInput");
    }
}
