/* Stand-in for the engine's natives of AxonBaseActivity: each call is printed and kept by Engine. */
package engine;

import android.os.SystemProperties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.garneto.axonlib.base.AxonBaseActivity", isInAndroidSdk = false)
public class ShadowAxonBaseActivity extends ShadowNativeActivity {
    @Implementation
    public static void nativeInit(int screenWidth, int screenHeight) {
        Engine.receive("nativeInit", screenWidth, screenHeight);
    }

    @Implementation
    public static void nativeSupportES3(boolean isSupport) {
        Engine.receive("nativeSupportES3", isSupport);
    }

    @Implementation
    public static void nativeOnBackPress() {
        Engine.receive("nativeOnBackPress");
    }

    @Implementation
    public static void nativeCallLua(String target, String func, String param) {
        Engine.receive("nativeCallLua", target, func, param);
    }

    @Implementation
    public static String nativeGetSystemProperty(String key, String defValue) {
        return SystemProperties.get(key, defValue);
    }
}
