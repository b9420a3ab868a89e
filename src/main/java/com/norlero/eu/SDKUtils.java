/*
 * Bridges the Lua game layer to native SDKs. Each public static entry point takes a string,
 * usually JSON, reads fields with defaults and forwards them to SDKManager, GameSDK,
 * GooglePurchaseManager, Firebase or an Android intent. Results go back through CallLua as a JSON
 * body on a function of the extension_sdktools object, with retCode 1 for success and -1 for
 * failure or cancel. Login, pay, consume and query outcomes reach Lua from the SDKCallback that
 * InitSDK registers. Work that needs the activity is posted with RunOnUIThread. Share flows keep
 * their description in static fields between launching the picker and handling the picked image.
 */
package com.norlero.eu;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaldelor.sdk.GameSDK;
import com.zaldelor.sdk.Utils.APJLocalStorage;
import com.zaldelor.sdk.Utils.APJSDKCallbackListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norlero.eu.sdk.GooglePurchaseManager;
import com.norlero.eu.sdk.SDKCallback;
import com.norlero.eu.sdk.SDKManager;
import com.norlero.eu.sdk.UserInfo;
import com.garneto.GooglePAD;
import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.LogUtils;
import com.garneto.axonlib.base.AxonBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils {
    /**
     * Cached push token. It stays null until a fetch started by GetFCMPushToken succeeds, and
     * after that it is returned directly without a new fetch.
     */
    static String sFCMToken;

    /**
     * Distinct request codes given to startActivityForResult by PickPictureRequest, so a returned
     * image can be matched to the share flow that asked for it.
     */
    public static final int REQUEST_CODE_TWITTER_SHARE_IMAGE = 1000;
    public static final int REQUEST_CODE_KAKAOSTORY_SHARE_IMAGE = 1001;
    public static final int REQUEST_CODE_FACEBOOK_SHARE_IMAGE = 1002;

    /**
     * Set when a share flow starts and read when the picked image comes back. ShareImage_Twitter
     * sends sTwitterShareImageDesc as the share text.
     */
    static String sKakaoShareImageDesc = "";
    static String sTwitterShareImageDesc = "";
    /**
     * 登陆
     *
     * @param str {"platform_type_id":1}
     */
    public static void Login(String str) {
        LogUtils.e("[sdkutils] login===========" + str);
        JSONObject jsonObject = AxonUtils.readJsonObject(str);
        // A null parse result leaves the id at -1. A missing key also gives -1 through the optInt
        // default.
        int platformTypeId = -1;
        if (jsonObject != null) {
            platformTypeId = jsonObject.optInt("platform_type_id", -1);
        }

        // Any id of zero or below goes to the error path, which reports retCode -1 to Lua's
        // OnLogin without calling the SDK. For example, {"platform_type_id":1} logs in with type
        // 1, while {} or unparseable text reports "no platform_id".
        if (platformTypeId > 0) {
            SDKManager.getInstance().login(platformTypeId);
        } else {
            LoginErrorWithMessage("no platform_id");
        }

    }

    /**
     * The argument is ignored here and in the three wrappers below; each goes straight to
     * SDKManager.
     */
    public static void FacebookLogin(String str) {
        SDKManager.getInstance().facebookLogin();
    }

    public static void FacebookLogout(String str) {
        SDKManager.getInstance().facebookLogout();
    }

    public static void GoogleLogin(String str) {
        SDKManager.getInstance().googleLogin();
    }

    public static void GoogleLogout(String str) {
        SDKManager.getInstance().googleLogout();
    }


    public static void Logout(String str) {
        LogUtils.e("[sdkutils] Logout===========" + str);
        JSONObject jsonObject = AxonUtils.readJsonObject(str);
        int platformTypeId = -1;
        if (jsonObject != null) {
            platformTypeId = jsonObject.optInt("platform_type_id", -1);
        }

        // Same validation as Login, but a missing or non-positive id is reported to Lua's
        // OnLogout.
        if (platformTypeId > 0) {
            SDKManager.getInstance().logout(platformTypeId);
        } else {
            LogoutErrorWithMessage("no platform_id");
        }

    }

    public static void AddFirebaseLog(String str) {
        // Appends the raw string to the Crashlytics log that is sent with the next crash report.
        FirebaseCrashlytics.getInstance().log(str);
    }

    public static void Pay(final String param) {
        LogUtils.e("[sdkutils] pay!!!!!!!!!!!!!!!!" + param);
        final JSONObject jsonObject = CreateJsonFromStr(param);
        // CreateJsonFromStr returns null for malformed JSON. That case is answered at once with
        // retCode -1 on OnPay, and no purchase starts.
        if (jsonObject == null) {
            CallLua("extension_sdktools", "OnPay", "{\"retCode\":-1}");
            return;
        }

        // Every field defaults to an empty string. Most are only logged; product_id and
        // extension_info are what SDKManager.pay receives.
        final String uid = jsonObject.optString("uid", "");
        final String role_name = jsonObject.optString("role_name", "");
        final String total_fee = jsonObject.optString("total_fee", "");
        final String game_money = jsonObject.optString("game_money", "");
        final String out_trade_no = jsonObject.optString("out_trade_no", "");
        final String subject = jsonObject.optString("subject", "");
        final String body = jsonObject.optString("body", "");
        final String order_sign = jsonObject.optString("order_sign", "");
        final String product_id = jsonObject.optString("product_id", "");
        final String notify_url = jsonObject.optString("notify_url", "");
        final String extension_info = jsonObject.optString("extension_info", "");

        String server_id = jsonObject.optString("server_id", "");
        String server_name = jsonObject.optString("server_name", "");

        // The values are final locals so the anonymous Runnable can capture them. Lua's OnPay is
        // not called here but from onPaySuccess, onPayCancel and onPayFail in InitSDK.
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("[pay] uid " + uid);
                LogUtils.e("[pay] role_name " + role_name);
                LogUtils.e("[pay] total_fee " + total_fee);
                LogUtils.e("[pay] game_money " + game_money);
                LogUtils.e("[pay] out_trade_no " + out_trade_no);
                LogUtils.e("[pay] subject " + subject);
                LogUtils.e("[pay] body " + body);
                LogUtils.e("[pay] order_sign " + order_sign);
                LogUtils.e("[pay] product_id " + product_id);
                LogUtils.e("[pay] notify_url " + notify_url);
                LogUtils.e("[pay] extension_info " + extension_info);

                SDKManager.getInstance().pay(product_id, extension_info);
            }
        });
    }

    public static void ConsumeOrder(String param) {
        LogUtils.e("consumeorder  " + param);
        // The string is passed through unparsed. Lua's OnPayConsumeOrder is called from the
        // consume handlers in InitSDK, not here.
        GooglePurchaseManager.getInstance().consumeOrder(param);
    }

    /**
     * 打开常见问题页面
     */
    public static void OpenCustomerFAQ(final String param) {
        LogUtils.e("OpenCustomerFAQ" + param);

        JSONObject jsonObject = AxonUtils.CreateJsonFromStr(param);

        // The string is parsed again inside the Runnable. userUID, userId, userNickName and
        // serverName default to empty strings and go to the same GameSDK call that
        // OpenZendeskWebURL makes.
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = AxonUtils.CreateJsonFromStr(param);
                GameSDK.getInstance().openZendeskWebURL(jsonObject.optString("userUID", ""), jsonObject.optString("userId", ""),
                        jsonObject.optString("userNickName", ""),  jsonObject.optString("serverName", ""),
                        AxonBaseActivity.gActivity);
            }
        });
    }

    public static void OpenZendeskWebURL(final String param) {
        LogUtils.e("OpenZendeskWebURL" + param);

        JSONObject jsonObject = AxonUtils.CreateJsonFromStr(param);

        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread with AxonBaseActivity.gActivity as the host activity.
                // Missing user fields are sent as empty strings.
                JSONObject jsonObject = AxonUtils.CreateJsonFromStr(param);
                GameSDK.getInstance().openZendeskWebURL(jsonObject.optString("userUID", ""), jsonObject.optString("userId", ""),
                        jsonObject.optString("userNickName", ""), jsonObject.optString("serverName", ""),
                        AxonBaseActivity.gActivity);
            }
        });
    }

    public static void NotifyZone(String param) {
        LogUtils.d("[sdkutils] NotifyZone" + param);
        final JSONObject jsonObject = CreateJsonFromStr(param);

        // Only writes a log line, on the UI thread.
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("[sdkutils] notifyzone!!!!!!!!!!");
            }
        });
    }

    public static void CreateRole(String param) {
        LogUtils.d("[sdkutils] CreateRole" + param);
        final JSONObject jsonObject = CreateJsonFromStr(param);
        // Malformed input returns early without posting anything to the UI thread.
        if (jsonObject == null)
            return;

        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void FirebaseTrackEvent(String param) {
        JSONObject paramObj = CreateJsonFromStr(param);
        LogUtils.d("[sdkutils] FirebaseTrackEvent" + paramObj);

        // The key iterator is made here and drained once inside the Runnable. Each JSON key,
        // event_type included, becomes a string entry in the Bundle. For example,
        // {"event_type":"lvl","n":3} sends event "lvl" with a Bundle holding event_type="lvl" and
        // n="3".
        Iterator<String> keys = paramObj.keys();
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bundle.putString(key, paramObj.optString(key, ""));
                }
                GameSDK.getInstance().firebaseTrackEvent(paramObj.optString("event_type",""), bundle);
            }
        });
    }

    public static void AppsflyerTrackEvent(String param) {
        JSONObject paramObj = CreateJsonFromStr(param);
        LogUtils.d("[sdkutils] AppsflyerTrackEvent" + paramObj);

        // Same key copy as FirebaseTrackEvent, but into a HashMap. optString turns every value
        // into a string.
        Iterator<String> keys = paramObj.keys();
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, paramObj.optString(key, ""));
                }
                GameSDK.getInstance().appsflyerTrackEvent(paramObj.optString("event_type",""), map);
            }
        });
    }

    public static void ThinkingDataTrackEvent(String param) {
        final JSONObject paramObj = CreateJsonFromStr(param);
        LogUtils.d("[sdkutils] ThinkingDataTrackEvent" + paramObj);

        // Runs on the calling thread. login and logout call sThinkingDataInstance directly: login
        // passes uid, defaulting to empty. Any other event_type, including an empty one, is
        // forwarded with the whole JSON object.
        String event_type = paramObj.optString("event_type", "");
        switch (event_type) {
            case "login": {
                String uid = paramObj.optString("uid","");
                SDKManager.sThinkingDataInstance.login(uid);
                break;
            }
            case "logout": {
                SDKManager.sThinkingDataInstance.logout();
                break;
            }
            default: {
                SDKManager.getInstance().thinkingDataTrackEvent(event_type, paramObj);
                break;
            }
        }
    }

    /**
     * Unlike the other entry points, this takes an already parsed JSONObject. It only logs it and
     * posts a Runnable to the UI thread.
     */
    public static void TenjinTrackEvent(final JSONObject paramObj) {
        LogUtils.d("[sdkutils] TenjinTrackEvent" + paramObj);
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void InitSDK(String param)
    {
        // The string argument is ignored. The SDKCallback built here is the path by which
        // SDKManager results reach Lua. Each handler builds a JSON body with retCode and calls one
        // extension_sdktools function. Any exception while building the body is caught and
        // printed, and in that case Lua is not called.
        SDKManager.getInstance().init(Axon3dNativeActivity.gActivity, new SDKCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                try {
                    LogUtils.d("[sdkutils] onLoginSuccess  " + userInfo.convertToJson());
                    JSONObject jsonObject = userInfo.convertToJson();
                    // The user fields are sent to OnLogin with retCode 1 added.
                    jsonObject.put("retCode", 1);
                    CallLua("extension_sdktools", "OnLogin", jsonObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onLoginFail(String msg) {
                // SDK login failures share the body that Login uses for a missing id: retCode -1
                // plus msg.
                LoginErrorWithMessage(msg);
            }

            @Override
            public void onPaySuccess(String param) {
                try {
                    // The SDK's JSON string is sent back with retCode 1 added, so Lua sees the
                    // same fields the purchase flow supplied.
                    JSONObject jsonObject = AxonUtils.readJsonObject(param);
                    jsonObject.put("retCode", 1);
                    CallLua("extension_sdktools", "OnPay", jsonObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPayCancel() {
                try {
                    // Cancel also uses retCode -1. Lua can tell it from a failure only by msg "pay
                    // cancel" and the absence of code.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("retCode", -1);
                    jsonObject.put("msg", "pay cancel");
                    CallLua("extension_sdktools", "OnPay", jsonObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPayFail(int code, String msg) {
                try {
                    // code and msg are passed through from the SDK unchanged.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("retCode", -1);
                    jsonObject.put("msg", msg);
                    jsonObject.put("code", code);
                    CallLua("extension_sdktools", "OnPay", jsonObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPayConsumeFail(String param) {
                try {
                    // Consume outcomes go to OnPayConsumeOrder. The SDK's fields are kept and
                    // retCode -1 is added here; the success handler below adds 1.
                    JSONObject jsonObject = AxonUtils.readJsonObject(param);
                    jsonObject.put("retCode", -1);
                    CallLua("extension_sdktools", "OnPayConsumeOrder", jsonObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPayConsumeSuccess(String param) {
                try {
                    JSONObject jsonObject = AxonUtils.readJsonObject(param);
                    jsonObject.put("retCode", 1);
                    CallLua("extension_sdktools", "OnPayConsumeOrder", jsonObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
                try {
                    // Logout success sends a fixed body with no other fields.
                    CallLua("extension_sdktools", "OnLogout", "{\"retCode\":1}");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPayQuerySuccess(String param) {
                try {
                    // Purchase-query outcomes go to OnPayQuerySDKPurchase, with retCode 1 here and
                    // -1 in the failure handler below.
                    JSONObject jsonObject = AxonUtils.readJsonObject(param);
                    jsonObject.put("retCode", 1);
                    CallLua("extension_sdktools", "OnPayQuerySDKPurchase", jsonObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPayQueryFail(String param) {
                try {
                    JSONObject jsonObject = AxonUtils.readJsonObject(param);
                    jsonObject.put("retCode", -1);
                    CallLua("extension_sdktools", "OnPayQuerySDKPurchase", jsonObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void GetUserInfo()
    {
    }

    public static void OpenFacebookAppWithPageId(String pagId)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("fb://page/" + pagId));
            AxonBaseActivity.gActivity.startActivity(intent);

        } catch (Exception e) {
            AxonUtils.showToast(AxonBaseActivity.gActivity, "open facebook failed");
        }
    }

    public static void OpenAppStore(String appId)
    {
        try {
            // A null or empty appId returns quietly, without a toast.
            if (TextUtils.isEmpty(appId))
                return;

            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits the intent to the Play Store app. If that app is missing,
            // startActivity throws and the catch shows a toast.
            goToMarket.setPackage("com.android.vending");
            // FLAG_ACTIVITY_NEW_TASK opens the store listing in its own task, not in the game's
            // task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AxonBaseActivity.gActivity.startActivity(goToMarket);

        } catch (Exception e) {
            AxonUtils.showToast(AxonBaseActivity.gActivity, "open googleplay failed");
        }
    }

    /**
     * 打开客服中心
     */
    public static void OpenCustomerSupportCenter(final String param) {
        LogUtils.e("OpenCustomerSupportCenter" + param);
        // Runs on the UI thread with the global activity as host. The JSON content does not change
        // what is opened.
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                AxonUtils.CreateJsonFromStr(param);
                GameSDK.getInstance().openCustomerSupportCenter(AxonBaseActivity.gActivity);
            }
        });
    }

    public static void CrashlyticsSetCustomData(String param) {
        JSONObject paramObj = CreateJsonFromStr(param);
        LogUtils.d("[sdkutils] CrashlyticsSetCustomData" + paramObj);

        // Runs on the calling thread. Each key is copied as a string custom key, and setCustomKeys
        // applies them in one batch. Setting a key that is already set replaces its earlier value.
        Iterator<String> keys = paramObj.keys();
        CustomKeysAndValues.Builder builder = new CustomKeysAndValues.Builder();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.putString(key, paramObj.optString(key, ""));
        }
        FirebaseCrashlytics.getInstance().setCustomKeys(builder.build());
    }

    public static JSONObject CreateJsonFromBundle(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        try {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                // Concatenating with "" turns every value into a string: an int 5 becomes "5" and
                // a null value becomes "null".
                jsonObject.put(key, "" + bundle.get(key));
            }
        } catch (JSONException ex) {
        }
        // If put throws, the exception is swallowed and the object holds the keys added before the
        // failure.
        return jsonObject;
    }

    /* get {"a":"1","b":2, "c":"g"}  先变成json**/
    public static JSONObject CreateJsonFromStr(String str) {
        // Returns null, and only prints the stack trace, when the text is not a valid JSON object.
        // For example, "[1]" or "abc" gives null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 调用LUA的函数
     *
     * @param target Lua层的那个对象
     * @param func   调用哪个函数
     * @param param  参数
     **/
    public static void CallLua(String target, String func, String param) {
        // Every Java-to-Lua result in this class goes through this method.
        AxonBaseActivity.nativeCallLua(target, func, param);
    }

    public static void RunOnUIThread(Runnable param) {
        // Posts to the main thread of the global activity. When already on that thread,
        // runOnUiThread runs the Runnable at once.
        AxonBaseActivity.gActivity.runOnUiThread(param);
    }

    public static void Share(String param) {
        JSONObject jsonObject = CreateJsonFromStr(param);
        String platform = jsonObject.optString("platform", "");

        // Any other platform, including a missing one, does nothing.
        switch (platform) {
            case "twitter": {
                Share_Twitter(jsonObject);
                break;
            }

            case "facebook": {
                Share_Facebook(jsonObject);
                break;
            }
        }
    }

    public static void Share_Facebook(JSONObject jsonObject) {
        String share_type = jsonObject.optString("share_type", "");
        // Only the "image" type does anything. The picked image is tied to
        // REQUEST_CODE_FACEBOOK_SHARE_IMAGE, and ShareImage_Facebook shares it with no text.
        switch (share_type) {
            case "image": {
                PickPictureRequest(REQUEST_CODE_FACEBOOK_SHARE_IMAGE);
                break;
            }
        }
    }

    public static void ShareImage_Facebook(Uri uri) {
        ShareImageWithApp(uri, "com.facebook.katana", null, "share to facebook failed");
    }

    /** Sends the picked image to one app; a cancelled pick (null uri) shares nothing. */
    static void ShareImageWithApp(Uri uri, String appPackage, String text, String failedMessage) {
        if (uri == null)
            return;
        try {
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
            // setPackage limits delivery to that one app, so startActivity throws if it is not
            // installed and failedMessage is shown as a toast.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (text != null)
                intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage(appPackage);
            AxonBaseActivity.gActivity.startActivity(intent);

        } catch (Exception e) {
            AxonUtils.showToast(AxonBaseActivity.gActivity, failedMessage);
        }
    }

    public static void Share_Twitter(JSONObject jsonObject) {
        // Reset first, so that a request of another type leaves no old description from an earlier
        // share.
        sTwitterShareImageDesc = "";
        String share_type = jsonObject.optString("share_type", "");
        switch (share_type) {
            case "image": {
                sTwitterShareImageDesc = jsonObject.optString("image_desc", "");
                PickPictureRequest(REQUEST_CODE_TWITTER_SHARE_IMAGE);
                break;
            }
        }
    }

    public static void ShareImage_Twitter(Uri uri) {
        // Reads the description stored by Share_Twitter. An empty string is still added as
        // EXTRA_TEXT, because only null is skipped.
        ShareImageWithApp(uri, "com.twitter.android", sTwitterShareImageDesc, "share to twitter failed");
    }

    public static void Share_Kakaostory(JSONObject jsonObject) {
        // Reset first, like Share_Twitter, before storing image_desc for an image request.
        sKakaoShareImageDesc = "";
        String share_type = jsonObject.optString("share_type", "");
        switch (share_type) {
            case "image": {
                sKakaoShareImageDesc = jsonObject.optString("image_desc", "");
                PickPictureRequest(REQUEST_CODE_KAKAOSTORY_SHARE_IMAGE);
                break;
            }
        }
    }

    public static void ShareImage_Kakao(Uri uri) {
        try {
            if (uri == null)
                return;
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // Resolves the content URI to a file path through the MediaStore DATA column. If the
            // column is missing, getColumnIndexOrThrow throws, and the catch prints the exception.
            Cursor cursor = Axon3dNativeActivity.gActivity.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                File file = new File(filePath);
                final ArrayList<File> files = new ArrayList<File>();
                files.add(file);
            }
            // Runs whether or not a first row was found, so an empty result still closes the
            // cursor.
            if (cursor != null)
                cursor.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void PickPictureRequest(int requestCode)
    {
        // Opens the system image picker over external media. The chosen image's URI returns to the
        // activity's onActivityResult together with requestCode.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Called on the caller's thread, and uses Axon3dNativeActivity.gActivity as the launching
        // activity.
        Axon3dNativeActivity.gActivity.startActivityForResult(photoPickerIntent, requestCode);
    }

    public static String GetFCMPushToken(String param) {
        // Once a fetch has succeeded, the cached token is returned with no further Firebase call.
        if (sFCMToken != null) {
            return sFCMToken;
        }

        // the token arrives asynchronously; callers get it on a later call
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // a failed fetch leaves the token unset, so a later call asks again
                        if (task.isSuccessful()) {
                            // With no executor given, the listener runs on the main thread, so the
                            // field is written there.
                            sFCMToken = task.getResult();
                        }
                    }
                });

        // Until a fetch succeeds, every call returns an empty string and starts another fetch.
        return "";
    }

    public static void LoginErrorWithMessage(String msg) {
        try {
            // Builds {"retCode":-1,"msg":msg}. Login uses it for a missing id, and the InitSDK
            // callback uses it for SDK login failures.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("retCode", -1);
            jsonObject.put("msg", msg);
            CallLua("extension_sdktools", "OnLogin", jsonObject.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void LogoutErrorWithMessage(String msg) {
        try {
            // Logout counterpart of LoginErrorWithMessage, sent to OnLogout. Logout calls it for a
            // missing id.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("retCode", -1);
            jsonObject.put("msg", msg);
            CallLua("extension_sdktools", "OnLogout", jsonObject.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String GetSDKInitInfo(String param)
    {
        // Returns the fixed string "inited", whatever param holds.
        return "inited";
    }

    public static void GooglePADInit(String param)
    {
        // The argument is ignored.
        GooglePAD.getInstance().init();
    }

    public static void APJTrackRegisterEvent(String param) {
        LogUtils.e("APJTrackRegisterEvent " + param);
        JSONObject jsonObject = AxonUtils.CreateJsonFromStr(param);

        // uid, serverid and roleid default to empty strings, while level defaults to "0". The
        // listener only logs the result string.
        GameSDK.getInstance().apjTrackRegisterEvent(jsonObject.optString("uid", ""), jsonObject.optString("serverid", ""),
                jsonObject.optString("roleid", ""), jsonObject.optString("level", "0"), new APJSDKCallbackListener() {
                    @Override
                    public void onResult(String param) {
                        LogUtils.e("APJTrackRegisterEvent onResult " + param);
                    }
                });
    }

    public static void APJTrackLoginEvent(String param) {
        LogUtils.e("APJTrackLoginEvent " + param);
        JSONObject jsonObject = AxonUtils.CreateJsonFromStr(param);

        // Same fields as the register event, plus guildid, which also defaults to "0".
        GameSDK.getInstance().apjTrackLoginEvent(jsonObject.optString("uid", ""), jsonObject.optString("serverid", ""),
                jsonObject.optString("roleid", ""), jsonObject.optString("level", "0"), jsonObject.optString("guildid", "0"), new APJSDKCallbackListener() {
                    @Override
                    public void onResult(String param) {
                        LogUtils.e("APJTrackLoginEvent onResult " + param);
                    }
                });
    }

    public static void APJTrackTutorialStartEvent(String param) {
        LogUtils.e("APJTrackTutorialStartEvent " + param);
        // There is no payload; the argument is only logged. The same holds for the
        // tutorial-complete event below.
        GameSDK.getInstance().apjTrackTutorialStartEvent(new APJSDKCallbackListener() {
            @Override
            public void onResult(String param) {
                LogUtils.e("APJTrackTutorialStartEvent onResult " + param);
            }
        });
    }

    public static void APJTrackTutorialCompleteEvent(String param) {
        LogUtils.e("APJTrackTutorialCompleteEvent " + param);
        GameSDK.getInstance().apjTrackTutorialCompleteEvent(new APJSDKCallbackListener() {
            @Override
            public void onResult(String param) {
                LogUtils.e("APJTrackTutorialCompleteEvent onResult " + param);
            }
        });
    }

    public static void APJTrackLevelUpEvent(String param) {
        LogUtils.e("APJTrackLevelUpEvent " + param);
        JSONObject jsonObject = AxonUtils.CreateJsonFromStr(param);
        // Here level defaults to an empty string, unlike the "0" used by the register and login
        // events.
        GameSDK.getInstance().apjTrackLevelUpEvent(jsonObject.optString("level", ""), new APJSDKCallbackListener() {
            @Override
            public void onResult(String param) {
                LogUtils.e("APJTrackLevelUpEvent onResult " + param);
            }
        });
    }

    public static void APJTrackPurchaseEvent(String param) {
        LogUtils.e("APJTrackPurchaseEvent " + param);
        JSONObject jsonObject = AxonUtils.CreateJsonFromStr(param);

        // amount is passed on as the text given. Missing fields become empty strings.
        GameSDK.getInstance().apjTrackPurchaseEvent(jsonObject.optString("product_id", ""), jsonObject.optString("product_name", ""),
                jsonObject.optString("amount", ""), new APJSDKCallbackListener() {
                    @Override
                    public void onResult(String param) {
                        LogUtils.e("APJTrackPurchaseEvent onResult " + param);
                    }
                });
    }

    public static String APJGetDeeplinkValue(String param)
    {
        // The argument is ignored. The stored deep-link value is read through the activity
        // context.
        return APJLocalStorage.getApjDeepLinkVal(Axon3dNativeActivity.gActivity);
    }

    public static void QueryOrder(String param) {
        LogUtils.e("QueryOrder");
        // The argument is passed on unparsed. Lua's OnPayQuerySDKPurchase is called from the query
        // handlers in InitSDK, not here.
        GooglePurchaseManager.getInstance().queryOrder(param);
    }

    public static void querySkuInfo(String param) {
        // The argument is passed straight to the purchase manager.
        GooglePurchaseManager.getInstance().querySkuInfo(param);
    }
}
