/* Stand-in for the engine's sensor callback: each call is printed and kept by Engine. */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.garneto.axonlib.jni.AxonSensorHelper", isInAndroidSdk = false)
public class ShadowAxonSensorHelper {
    @Implementation
    public static void nativeSensorResultCallback(int type, float valueX, float valueY, float valueZ, float valueW) {
        Engine.receive("nativeSensorResultCallback", type, valueX, valueY, valueZ, valueW);
    }
}
