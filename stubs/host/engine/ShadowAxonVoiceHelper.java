/* Stand-in for the engine's voice callbacks: each call is printed and kept by Engine. */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.garneto.axonlib.jni.AxonVoiceHelper", isInAndroidSdk = false)
public class ShadowAxonVoiceHelper {
    @Implementation
    public static void nativeUploadCallback(int status, String fid, String filePath, int duration) {
        Engine.receive("nativeUploadCallback", status, fid, filePath, duration);
    }

    @Implementation
    public static void nativeDownloadCallback(int status, String fid, String filePath) {
        Engine.receive("nativeDownloadCallback", status, fid, filePath);
    }

    @Implementation
    public static void nativeLoginCallback(int status) {
        Engine.receive("nativeLoginCallback", status);
    }

    @Implementation
    public static void nativePlayCallback(int status) {
        Engine.receive("nativePlayCallback", status);
    }

    @Implementation
    public static void nativePermissonRequestCallback(int status) {
        Engine.receive("nativePermissonRequestCallback", status);
    }

    @Implementation
    public static void nativeRecordCallback(int code, String fileId, String wavPath, int duration, String errorMsg) {
        Engine.receive("nativeRecordCallback", code, fileId, wavPath, duration, errorMsg);
    }
}
