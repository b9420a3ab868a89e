/* Stand-in for the engine's image callbacks: each call is printed and kept by Engine. */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.garneto.axonlib.jni.AxonImageHelper", isInAndroidSdk = false)
public class ShadowAxonImageHelper {
    @Implementation
    public static void nativeCropImageCallback(int resultCode, String filename) {
        Engine.receive("nativeCropImageCallback", resultCode, filename);
    }

    @Implementation
    public static void nativeScreenshotCallback(int resultCode, String filename) {
        Engine.receive("nativeScreenshotCallback", resultCode, filename);
    }
}
