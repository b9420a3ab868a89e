/* Stand-in for the Play Asset Delivery natives (googlePAD, playcore): each call is printed and kept by Engine. */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.garneto.GooglePAD", isInAndroidSdk = false)
public class ShadowGooglePAD {
    @Implementation
    public static void native_googlePADInit() {
        Engine.receive("native_googlePADInit");
    }

    @Implementation
    public static void native_googlePADOnPause() {
        Engine.receive("native_googlePADOnPause");
    }

    @Implementation
    public static void native_googlePADOnResume() {
        Engine.receive("native_googlePADOnResume");
    }
}
