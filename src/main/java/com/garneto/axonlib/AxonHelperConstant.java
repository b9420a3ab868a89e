/*
 * Collects the shared codes, file names, result codes and callback names for the helper modules:
 * system dialogs, images, sensors, voice, speex recording, sharing, the platform SDK bridge,
 * permissions, network state and notifications. Each nested interface is a namespace for one
 * module, and its fields are implicitly public static final. Codes are only unique within their
 * own interface, so the same number can mean different things in different interfaces.
 * PermissionUtils reads LUA_MODULE and the Permission names to address its callbacks to Lua.
 */
package com.garneto.axonlib;

import java.io.File;

/**
 * HelperConstant  协助模块的常量定义
 * 1. 社会分享
 * 2. 网络状况
 * 3. 闹钟提醒
 * 4. 事件请求
 *
 */


public class AxonHelperConstant {

    /**
     * Target module of every AxonBaseActivity.nativeCallLua call in PermissionUtils.
     */
    public static final String      LUA_MODULE = "axon_extools";

    // 系统参数
    public interface SystemConst {
        /**
         * The values are not contiguous (nothing uses 0x7 to 0x9, for example), so match them by
         * name and not by range.
         */
        int SHOW_DIALOG = 0x1;
        int SHOW_EDITBOX_DIALOG = 0x2;
        int HIDE_EDITBOX_DIALOG = 0x3;
        int SET_EDITBOX_DIALOG_RESULT = 0x4;
        int RESTART_ACTIVITY = 0x5;
        int KILL_ACTIVITY = 0x6;
        int RELOAD_OPENGL = 0x0A;
        int SHOW_APP_CLOSE_DIALOG = 0x0C;
        int CLOSE_EDIT = 0x0F;
        int CHANGE_EDITBOX_DIALOG_TEXT = 0x12;
        int SHOW_APP_SETTING_DIALOG = 0x14;
    }

    // 图片
    public interface ImageConst {
        public static final String CROP_FILENAME = "axon_cropped_image.png";
        public static final String SCREENSHOT_FILENAME = "axon_screenshot_image.png";
        /**
         * Starts with the platform separator, so appending it to a directory path gives that
         * directory plus "/axon_cropped_image.png" on Android.
         */
        public static final String TEMP_CROP_FILEPATH = File.separator + CROP_FILENAME;
        /**
         * Success is positive and every failure code is negative, so a caller can test the sign
         * before checking the exact reason.
         */
        public static final int SUCCESS = 0x1;
        public static final int FAILED_SDCARD = -0x1;
        public static final int FAILED_FILE_READ = -0x2;
        public static final int FAILED_SYSTEM = -0x3;
    }

    // 传感器
    public interface SensorConst {
        public static final int TYPE_GRAVITY = 0x1;
        public static final int TYPE_ROTATING = 0x2;
    }

    // 语音模块
    public interface VoiceConst {
        /**
         * Together these thirteen codes cover 0x6e to 0x7a (110 to 122) with each value used once,
         * but not in declaration order: START_RECORD_RESULT is 0x71 and CANCEL_RECORD_REQUEST is
         * 0x7a.
         */
        public static final int LOGIN_REQUEST = 0x6e;
        public static final int START_RECORD_REQUEST = 0x6f;
        public static final int STOP_RECORD_REQUEST = 0x70;
        public static final int CANCEL_RECORD_REQUEST = 0x7a;
        public static final int PLAY_AUDIO_REQUEST = 0x72;
        public static final int STOP_AUDIO_REQUEST = 0x73;
        public static final int UPLOAD_REQUEST = 0x74;
        public static final int UPLOAD_RESULT = 0x75;
        public static final int DOWNLOAD_REQUEST = 0x76;
        public static final int DOWNLOAD_RESULT = 0x77;
        public static final int LOGIN_RESULT = 0x78;
        public static final int START_RECORD_RESULT = 0x71;
        public static final int PLAY_AUDIO_RESULT = 0x79;
    }

    // speex 录音模块

    public interface SpeexConst {
        /**
         * Requests and events share one number space: all eighteen values from 0x1 to 0x12 appear
         * exactly once, so a new code must take 0x13 or above.
         */
        public static final int REQUEST_RECORD_START = 0x1;
        public static final int REQUEST_RECORD_STOP = 0x2;
        public static final int REQUEST_RECORD_CANCEL = 0x3;
        public static final int REQUEST_RECONGIZE_START = 0xE;
        public static final int REQUEST_RECONGIZE_CANEL = 0xF;
        public static final int EVENT_RECORD_START = 0x4;
        public static final int EVENT_RECORD_STOP = 0x5;
        public static final int EVENT_RECORD_CANEL = 0x6;
        public static final int EVENT_RECORD_ERROR = 0x7;
        public static final int EVENT_DECODE_START = 0x8;
        public static final int EVENT_DECODE_OK = 0x9;
        public static final int EVENT_DECODE_ERROR = 0xA;
        public static final int EVENT_ENCODE_START = 0xB;
        public static final int EVENT_ENCODE_OK = 0xC;
        public static final int EVENT_ENCODE_ERROR = 0xD;
        public static final int EVENT_RECONGIZE_OK = 0x10;
        public static final int EVENT_RECONGIZE_ERROR = 0x11;
        public static final int EVENT_RECONGIZE_START = 0x12;
    }

    // 分享模块
    public interface Share {
        int TEXT = 1;
        int IMAGE = 2;
        int URL = 3;
    }

    // SDK定义 虚码
    public interface SDK {
        /**
         * Each request code is odd and its response is the next even number, for example
         * SDK_PAY_REQUEST 9 is answered by SDK_PAY_RESPONSE 10.
         */
        int SDK_INIT_REQUEST = 1;
        int SDK_INIT_RESPONSE = 2;
        int SDK_LOGIN_REQUEST = 3;
        int SDK_LOGIN_RESPONSE = 4;
        int SDK_LOGOUT_REQUEST = 5;
        int SDK_LOGOUT_RESPONSE = 6;
        int SDK_EXIT_REQUEST = 7;
        int SDK_EXIT_RESPONSE = 8;
        int SDK_PAY_REQUEST = 9;
        int SDK_PAY_RESPONSE = 10;
        int SDK_USERCENTER_REQUEST = 11;
        int SDK_USERCENTER_RESPONSE = 12;
        int SDK_CHARGE_REQUEST = 13;
        int SDK_CHARGE_RESPONSE = 14;
        int SDK_SUBMITEXTEND_REQUEST = 15;
        int SDK_SUBMITEXTEND_RESPONSE = 16;
        int SDK_SETROLEDATA_REQUEST = 17;
        int SDK_SETROLEDATA_RESPONSE = 18;
        int SDK_SWITCHUSER_REQUEST = 19;
        int SDK_SWITCHUSER_RESPONSE = 20;

        int SDK_PAY_ARGS_LENGTH = 13;
        int SDK_EXTDATA_ARGS_LENGTH = 12;

        /**
         * These role-info kinds reuse the values 1 to 6, which overlap the request codes above, so
         * they have to be read in their own context.
         */
        int SDK_ROLE_INFO_CREATE = 1;
        int SDK_ROLE_INFO_LOGIN = 2;
        int SDK_ROLE_INFO_LEVELUP = 3;
        int SDK_ROLE_INFO_CHANGENAME = 4;
        int SDK_ROLE_INFO_FINISH_TUTORIAL = 5;
        int SDK_ROLE_INFO_VIP_CHANGE = 6;
    }

    // 权限模块常量定义
    public interface Permission {
        int PERMISSION_CODE = 77777;    // 权限code
        /**
         * Both strings are used by PermissionUtils.init as Lua function names, so they are
         * case-sensitive: the confirm name starts with lowercase "on" and the deny name with
         * uppercase "On".
         */
        String PERMISSION_CALLBACK_CONFIRM = "onPermissionConfirmed";   // 授权回调
        String PERMISSION_CALLBACK_DENY = "OnPermissionDenied";
    }

    // 网络常量定义
    public interface NetworkState {
        /**
         * No connection is negative and each connection type is a positive value.
         */
        int NETWORK_UNCONNECTED = -1;
        int NETWORK_WIFI = 1;
        int NETWORK_MOBILE = 2;
    }

    // 闹钟提醒，通用常量定义
    public interface Notification {
        /**
         * 24*60*60*1000 gives 86,400,000 ms and the weekly value gives 604,800,000 ms. Both are
         * computed in int before being widened to long, and both fit within the int limit of
         * 2,147,483,647.
         */
        long INTERVAL_DAY = 24 * 60 * 60 * 1000;
        long INTERVAL_WEEK = 7 * 24 * 60 * 60 * 1000;
    }

    // 事件动作常量定义
    public interface Action {
        String SHOW_NOTIFICATION = "AXON_GAME_SHOW_NOTIFICATION";
    }
}
