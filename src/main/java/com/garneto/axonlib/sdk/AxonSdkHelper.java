/*
 * Routes the engine's SDK requests and responses, posted as Message objects to a main-looper
 * Handler, to one registered SDKCallback together with the stored activity, and forwards activity
 * lifecycle calls to that same callback. init must run first: until then each dispatched message
 * is logged and dropped, and lifecycle calls do nothing. The class also turns parameter strings
 * into arrays, both inline strings and files in the engine's writable folder.
 */
package com.garneto.axonlib.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garneto.axonlib.AxonHelperConstant;
import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Hands the engine's SDK requests and the activity lifecycle to the registered SDKCallback. Requests
 * (odd codes) go to its do... methods and responses (even codes) to its on... methods, on the main
 * thread.
 */
public class AxonSdkHelper {

    /**
     * dispatch calls only the do... and on... methods; onInit and onLogin are the only ones that
     * also get the message's data string.
     */
    public interface SDKCallback {
        String getSdkInfo();
        String getSdkUserInfo();

        void onRestart();
        void onStart();
        void onResume();
        void onPause();
        void onStop();
        void onDestroy();
        void onNewIntent(Intent intent);
        void onConfigurationChanged(Configuration newConfig);
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void doInit(Activity activity, Message msg);
        void doLogin(Activity activity, Message msg);
        void doLogout(Activity activity, Message msg);
        void doExit(Activity activity, Message msg);
        void doPay(Activity activity, Message msg);
        void doUserCenter(Activity activity, Message msg);
        void doCharge(Activity activity, Message msg);
        void doSubmitExtendData(Activity activity, Message msg);
        void doSetRoleData(Activity activity, Message msg);
        void doSwitchUser(Activity activity, Message msg);

        void onInit(Activity activity, Message msg, String data);
        void onLogin(Activity activity, Message msg, String data);
        void onLogout(Activity activity, Message msg);
        void onExit(Activity activity, Message msg);
        void onPay(Activity activity, Message msg);
        void onUserCenter(Activity activity, Message msg);
        void onCharge(Activity activity, Message msg);
        void onSubmitExtendData(Activity activity, Message msg);
        void onSetRoleData(Activity activity, Message msg);
        void onSwitchUser(Activity activity, Message msg);
    }

    /**
     * Created by the first getInstance call and kept from then on.
     */
    private static AxonSdkHelper sInstance;

    /**
     * The activity and callback are set by init and passed to every dispatched call; both stay
     * null until init runs, and a later init replaces them.
     */
    private Activity mActivity;
    private SDKCallback mCallback;
    /**
     * The handler is bound to the main looper, so dispatch and every callback method it calls run
     * on the UI thread, whatever thread sent the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dispatch(msg);
        }
    };

    public static AxonSdkHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AxonSdkHelper();
        }
        return sInstance;
    }

    public void init(Activity activity, SDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * Overwrites msg.what, so the caller's message keeps its data Bundle but not its old code;
     * Android rejects a Message object that is sent again while it is still queued.
     */
    public void sendSdkMessage(int what, Message msg) {
        msg.what = what;
        mHandler.sendMessage(msg);
    }

    /**
     * The message has no data Bundle; getData then creates an empty one, so dispatch reads the
     * data as the empty string.
     */
    public void sendSdkEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    private void dispatch(Message msg) {
        // Without a callback the message is dropped after the log line, not kept for later.
        if (mCallback == null) {
            LogUtils.e("AxonSdkHelper no sdk callback for message " + msg.what);
            return;
        }
        // Read once before the switch; a missing "data" entry gives the empty string, not null.
        String data = msg.getData().getString("data", "");
        // Each request code calls its do... method and each response code its on... method; for
        // example SDK_LOGIN_RESPONSE calls onLogin with the data read above, and codes not listed
        // are only logged.
        switch (msg.what) {
            case AxonHelperConstant.SDK.SDK_INIT_REQUEST: mCallback.doInit(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_INIT_RESPONSE: mCallback.onInit(mActivity, msg, data); break;
            case AxonHelperConstant.SDK.SDK_LOGIN_REQUEST: mCallback.doLogin(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_LOGIN_RESPONSE: mCallback.onLogin(mActivity, msg, data); break;
            case AxonHelperConstant.SDK.SDK_LOGOUT_REQUEST: mCallback.doLogout(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_LOGOUT_RESPONSE: mCallback.onLogout(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_EXIT_REQUEST: mCallback.doExit(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_EXIT_RESPONSE: mCallback.onExit(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_PAY_REQUEST: mCallback.doPay(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_PAY_RESPONSE: mCallback.onPay(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_USERCENTER_REQUEST: mCallback.doUserCenter(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_USERCENTER_RESPONSE: mCallback.onUserCenter(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_CHARGE_REQUEST: mCallback.doCharge(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_CHARGE_RESPONSE: mCallback.onCharge(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_SUBMITEXTEND_REQUEST: mCallback.doSubmitExtendData(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_SUBMITEXTEND_RESPONSE: mCallback.onSubmitExtendData(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_SETROLEDATA_REQUEST: mCallback.doSetRoleData(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_SETROLEDATA_RESPONSE: mCallback.onSetRoleData(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_SWITCHUSER_REQUEST: mCallback.doSwitchUser(mActivity, msg); break;
            case AxonHelperConstant.SDK.SDK_SWITCHUSER_RESPONSE: mCallback.onSwitchUser(mActivity, msg); break;
            default: LogUtils.e("AxonSdkHelper unknown message " + msg.what); break;
        }
    }

    /**
     * Each lifecycle forwarder does nothing while init has not yet set a callback.
     */
    public void onRestart() {
        if (mCallback != null) mCallback.onRestart();
    }

    public void onStart() {
        if (mCallback != null) mCallback.onStart();
    }

    public void onResume() {
        if (mCallback != null) mCallback.onResume();
    }

    public void onPause() {
        if (mCallback != null) mCallback.onPause();
    }

    public void onStop() {
        if (mCallback != null) mCallback.onStop();
    }

    public void onDestroy() {
        if (mCallback != null) mCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (mCallback != null) mCallback.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration config) {
        if (mCallback != null) mCallback.onConfigurationChanged(config);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallback != null) mCallback.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Splits str by sep and drops the blank parts.
     */
    public static String[] splitParamsFromString(String str, String sep) {
        List<String> params = new ArrayList<>();
        // Pattern.quote makes sep literal, so "|" or "." is not read as a regex; "a| |b" split by
        // "|" gives "a", " ", "b", and the blank part is dropped.
        for (String part : str.split(Pattern.quote(sep))) {
            if (!part.trim().isEmpty()) {
                // Kept parts are not trimmed, so " a" keeps its space; a null str or sep throws.
                params.add(part);
            }
        }
        return params.toArray(new String[0]);
    }

    /**
     * Reads a file the engine wrote in the writable folder and splits it by sep; fields keep their
     * positions, so an empty field stays. A missing file gives an empty array.
     */
    public static String[] getParamsFromFile(String name, String sep) {
        String content = AxonUtils.readStringFromPath(AxonUtils.getAxonWritablePath() + File.separator + name);
        // Without this check split would turn empty content into one empty field.
        if (content.isEmpty()) {
            return new String[0];
        }
        // Trailing CR and LF characters go first, so a final newline does not stick to the last
        // field; limit -1 keeps trailing empty fields, so "a,,b," split by "," gives "a", "", "b",
        // "".
        return content.replaceAll("[\r\n]+$", "").split(Pattern.quote(sep), -1);
    }
}
