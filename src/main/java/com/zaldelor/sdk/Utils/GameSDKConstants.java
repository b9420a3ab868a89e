/*
 * Holds the SDK version string, a sandbox flag key and the log tag.
 */
package com.zaldelor.sdk.Utils;

public interface GameSDKConstants {
    String GAME_SDK_VERSION = "0.0.4";
    String IS_APK_SANDBOX_FLAG = "isApkSandboxFlag";
    String GAME_LOG_TAG = "ZaldeLorGameSDK";
}
