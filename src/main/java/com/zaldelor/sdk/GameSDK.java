/*
 * Tracks game events for an analytics service: each apj... method checks its required values and
 * stores role data in APJLocalStorage where needed, then sendEvent merges stored and device fields
 * with the event's own fields into a URL-encoded form. signedRequest hashes that body, signs a
 * canonical string with HMAC-SHA256 using the channel secret and builds an OkHttp POST, which is
 * enqueued asynchronously. The caller's listener gets the response body or a JSON error; with no
 * listener a DefaultResponseCallback takes the response. config and logger are inherited from
 * GameSDKInstance, and config must be set before any method here reads it.
 */
package com.zaldelor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.zaldelor.sdk.Utils.APJConstant;
import com.zaldelor.sdk.Utils.APJLocalStorage;
import com.zaldelor.sdk.Utils.APJSDKCallbackListener;
import com.zaldelor.sdk.Utils.APJStringUtil;
import com.zaldelor.sdk.Utils.GameSDKInstance;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.gamesdk.callback.DefaultResponseCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Entry of the game analytics SDK: the trackers of GameSDKInstance and the APJ events, each sent as
 * a signed form POST to the APJ event server.
 */
public class GameSDK extends GameSDKInstance {

    /**
     * System property holding host:port of the APJ event server; without it the host comes from
     * the config's environment and region.
     */
    public static final String APJ_HOST_PROPERTY = "apj.host";

    /**
     * getInstance is synchronized, so concurrent first calls still share one object.
     */
    private static GameSDK sInstance;
    /**
     * One client for all events, so OkHttp's connection pool and threads are shared.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    public static synchronized GameSDK getInstance() {
        if (sInstance == null) {
            sInstance = new GameSDK();
        }
        return sInstance;
    }

    public void openZendeskWebURL(String userUID, String userId, String userNickName, String serverName, Activity aty) {
        if (aty == null) {
            logger.error("openZendeskWebURL - current activity is missing");
            return;
        }
        logger.info("openZendeskWebURL");
        // The four user values are added as encoded query parameters to the configured support
        // URL, which then opens with ACTION_VIEW.
        Uri uri = Uri.parse(this.config.gameCSURL).buildUpon()
                .appendQueryParameter("userUID", userUID)
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("userNickName", userNickName)
                .appendQueryParameter("serverName", serverName)
                .build();
        aty.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void apjTrackRegisterEvent(String uid, String serverId, String roleId, String level, APJSDKCallbackListener listener) {
        if (!checkRequired(listener, "uid", uid, "serverId", serverId, "roleId", roleId)) {
            return;
        }
        // Stored before sending, so publicFields, read inside sendEvent, already carries them;
        // level is not required, and a null level clears the stored one, which then reads back as
        // empty.
        storeRole(uid, serverId, roleId, level);
        sendEvent(APJConstant.SDK_API_PATH_APP_REGISTER, new LinkedHashMap<String, String>(), listener);
    }

    public void apjTrackLoginEvent(String uid, String serverId, String roleId, String level, String guildId, APJSDKCallbackListener listener) {
        if (!checkRequired(listener, "uid", uid, "serverId", serverId, "roleId", roleId)) {
            return;
        }
        storeRole(uid, serverId, roleId, level);
        Map<String, String> fields = new LinkedHashMap<>();
        // A null guildId is sent as an empty value by sendEvent.
        fields.put("gGuildId", guildId);
        sendEvent(APJConstant.SDK_API_PATH_APP_LOGIN, fields, listener);
    }

    public void apjTrackTutorialStartEvent(APJSDKCallbackListener listener) {
        // Tutorial events carry only the public fields.
        sendEvent(APJConstant.SDK_API_PATH_APP_TUTORIAL_START, new LinkedHashMap<String, String>(), listener);
    }

    public void apjTrackTutorialCompleteEvent(APJSDKCallbackListener listener) {
        sendEvent(APJConstant.SDK_API_PATH_APP_TUTORIAL_COMPLETE, new LinkedHashMap<String, String>(), listener);
    }

    public void apjTrackLevelUpEvent(String level, APJSDKCallbackListener listener) {
        if (!checkRequired(listener, "level", level)) {
            return;
        }
        // Only the stored level changes, so this event's public fields report the new level.
        APJLocalStorage.putString(config.context, APJConstant.PLAYER_PREFS_GAME_ROLE_LEVEL, level);
        sendEvent(APJConstant.SDK_API_PATH_APP_LEVEL_UP, new LinkedHashMap<String, String>(), listener);
    }

    public void apjTrackPurchaseEvent(String productId, String productName, String amount, APJSDKCallbackListener listener) {
        if (!checkRequired(listener, "productId", productId, "productName", productName, "amount", amount)) {
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        // The three values are sent exactly as given, amount included.
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_IAP_PRODUCT_ID, productId);
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_IAP_PRODUCT_NAME, productName);
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_IAP_ORDER_AMOUNT, amount);
        sendEvent(APJConstant.SDK_API_PATH_APP_PURCHASE, fields, listener);
    }

    private void storeRole(String uid, String serverId, String roleId, String level) {
        // Overwrites all four role values; each later event reads them back through publicFields.
        APJLocalStorage.putString(config.context, APJConstant.PLAYER_PREFS_GAME_ACCOUNT_ID, uid);
        APJLocalStorage.putString(config.context, APJConstant.PLAYER_PREFS_GAME_SERVER_ID, serverId);
        APJLocalStorage.putString(config.context, APJConstant.PLAYER_PREFS_GAME_ROLE_ID, roleId);
        APJLocalStorage.putString(config.context, APJConstant.PLAYER_PREFS_GAME_ROLE_LEVEL, level);
    }

    /**
     * namesAndValues alternate a name and its value; the first empty value answers 3001.
     */
    private boolean checkRequired(APJSDKCallbackListener listener, String... namesAndValues) {
        // Steps by two over name/value pairs: for ("uid", "u1", "serverId", "") uid passes and
        // serverId fails, giving "serverId is required"; every caller here passes whole pairs.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (APJStringUtil.isNullOrEmpty(namesAndValues[i + 1])) {
                logger.error("APJ event - %s is required", namesAndValues[i]);
                answerError(listener, APJConstant.SDK_CLIENT_ERROR_CODE_PARAM_REQUIRED, namesAndValues[i] + " is required");
                // Stops at the first missing value, so the listener gets only one error.
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a JSON object from the code and message and hands its text to the listener, falling
     * back to a bare {"code":N} string if building fails; a null listener means nothing is
     * reported.
     */
    private void answerError(APJSDKCallbackListener listener, Integer code, String msg) {
        if (listener == null) {
            return;
        }
        try {
            JSONObject error = new JSONObject();
            error.put(APJConstant.SDK_CLIENT_ERROR_CODE, code);
            error.put(APJConstant.SDK_CLIENT_ERROR_MSG, msg);
            listener.onResult(error.toString());
        } catch (Exception e) {
            listener.onResult("{\"code\":" + code + "}");
        }
    }

    /**
     * Fields sent with every event, in insertion order: stored player and referrer values (empty
     * when never stored), a device id kept in preferences, channel, app version, platform and
     * device brand, model and OS version. An event field with the same name would replace its
     * value in place.
     */
    private Map<String, String> publicFields() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_GAME_ACCOUNT_ID, stored(APJConstant.PLAYER_PREFS_GAME_ACCOUNT_ID));
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_GAME_SERVER_ID, stored(APJConstant.PLAYER_PREFS_GAME_SERVER_ID));
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_GAME_ROLE_ID, stored(APJConstant.PLAYER_PREFS_GAME_ROLE_ID));
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_GAME_LEVEL, stored(APJConstant.PLAYER_PREFS_GAME_ROLE_LEVEL));
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_GAME_REFERRER_MEDIA, stored(APJConstant.PLAYER_PREFS_MEDIA_NAME));
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_GAME_REFERRER_CAMPAIGN, stored(APJConstant.PLAYER_PREFS_MEDIA_CAMPAIGN));
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_APJ_UID, stored(APJConstant.PLAYER_PREFS_SDK_UID));
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_APJ_UDID, deviceId());
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_APP_CHANNEL_ID, config.appChannelId);
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_APP_VERSION, appVersion());
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_APP_PLATFORM, config.appPlatform);
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_DEVICE_IS_EMULATOR, stored(APJConstant.PLAYER_PREFS_DEVICE_IS_EMULATOR));
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_DEVICE_BRAND, Build.BRAND);
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_DEVICE_MODEL, Build.MODEL);
        fields.put(APJConstant.APJ_API_PUBLIC_FORM_DEVICE_OS_VERSION, Build.VERSION.RELEASE);
        return fields;
    }

    private String stored(String key) {
        // A key never written reads as the empty string.
        return APJLocalStorage.getString(config.context, key);
    }

    /**
     * The first call makes a random UUID and stores it, so later events reuse that id until the
     * app's preferences are cleared.
     */
    private String deviceId() {
        String deviceId = stored(APJConstant.PLAYER_PREFS_REAL_DEVICE_ID);
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            APJLocalStorage.putString(config.context, APJConstant.PLAYER_PREFS_REAL_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    private String appVersion() {
        try {
            PackageInfo info = config.context.getPackageManager().getPackageInfo(config.context.getPackageName(), 0);
            // A null versionName or a failed package lookup gives an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A non-empty apj.host property wins. Otherwise the production environment picks a prod host
     * and any other a sandbox one, and the Europe region picks the EUR host while any other region
     * gets the JP one; production plus Europe gives SDK_HOST_PROD_EUR.
     */
    private String apiHost() {
        String host = System.getProperty(APJ_HOST_PROPERTY);
        if (!APJStringUtil.isNullOrEmpty(host)) {
            return host;
        }
        boolean production = GameSDKConfig.ENVIRONMENT_PRODUCTION.equals(config.environment);
        if (GameSDKConfig.GAME_SDK_APP_SERVER_REGION_EUROPE.equals(config.appServerRegion)) {
            return production ? APJConstant.SDK_HOST_PROD_EUR : APJConstant.SDK_HOST_SANDBOX_EUR;
        }
        return production ? APJConstant.SDK_HOST_PROD_JP : APJConstant.SDK_HOST_SANDBOX_JP;
    }

    private void sendEvent(String path, Map<String, String> eventFields, final APJSDKCallbackListener listener) {
        // publicFields builds a new map each call, so event fields never carry over to later
        // events.
        Map<String, String> fields = publicFields();
        fields.putAll(eventFields);
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are URL-encoded as UTF-8 and joined with &, a null value becomes
                // empty and a space becomes +; a null gGuildId gives gGuildId=.
                String value = field.getValue() == null ? "" : field.getValue();
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            // These same bytes are hashed for Content-MD5 and sent as the body, so the hash
            // matches what goes out.
            byte[] body = form.toString().getBytes(APJConstant.APJ_API_ENCODING);
            Request request = signedRequest(path, body);
            logger.debug("APJ event %s %s", request.url(), form);
            Call call = httpClient.newCall(request);
            // With a listener, failures become error JSON, and any HTTP reply, a non-2xx status
            // included, goes to it as raw body text.
            if (listener == null) {
                call.enqueue(new DefaultResponseCallback(this));
                return;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp runs both callbacks on a background thread, so the listener is not
                    // called on the main thread.
                    answerError(listener, APJConstant.SDK_CLIENT_ERROR_CODE_HTTP_FAILURE, String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    listener.onResult(response.body() == null ? "" : response.body().string());
                }
            });
        } catch (Exception e) {
            // Any failure while encoding, hashing, signing or building the request, such as a null
            // config value, is logged and reported as an HTTP failure, and nothing is sent.
            logger.error("APJ event %s failed: %s", path, e.getMessage());
            answerError(listener, APJConstant.SDK_CLIENT_ERROR_CODE_HTTP_FAILURE, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The string to sign joins with APJ_API_LF the method, Accept, Base64 body MD5, content type,
     * date, each signed header as name:value and then the path; its Base64 HMAC-SHA256 with the
     * channel secret becomes the signature header.
     */
    private Request signedRequest(String path, byte[] body) throws Exception {
        String accept = "application/json";
        String contentMd5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(body), Base64.NO_WRAP);
        // Locale.US and GMT fix the date text whatever the device settings; a formatter made per
        // call also avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = dateFormat.format(new Date());

        // TreeMap sorts the names, so the signed lines and the comma list of signed header names
        // share one order.
        TreeMap<String, String> signedHeaders = new TreeMap<>();
        signedHeaders.put(APJConstant.APJ_API_X_CA_KEY, config.appKey);
        signedHeaders.put(APJConstant.APJ_API_X_CA_CHANNEL_KEY, config.appChannelKey);
        signedHeaders.put(APJConstant.APJ_API_X_CA_VERSION, APJConstant.APJ_API_CA_VERSION_VALUE);
        // A fresh nonce and millisecond timestamp make each signature differ, even for identical
        // bodies.
        signedHeaders.put(APJConstant.APJ_API_X_CA_NONCE, UUID.randomUUID().toString());
        signedHeaders.put(APJConstant.APJ_API_X_CA_TIMESTAMP, String.valueOf(System.currentTimeMillis()));

        ArrayList<String> lines = new ArrayList<>();
        lines.add(APJConstant.APJ_API_POST);
        lines.add(accept);
        lines.add(contentMd5);
        lines.add(APJConstant.APJ_API_CONTENT_TYPE_FORM);
        lines.add(date);
        for (Map.Entry<String, String> header : signedHeaders.entrySet()) {
            lines.add(header.getKey() + ":" + header.getValue());
        }
        lines.add(path);
        String stringToSign = String.join(APJConstant.APJ_API_LF, lines);

        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(config.appChannelSecret.getBytes(APJConstant.APJ_API_ENCODING), "HmacSHA256"));
        String signature = Base64.encodeToString(hmac.doFinal(stringToSign.getBytes(APJConstant.APJ_API_ENCODING)), Base64.NO_WRAP);

        // The URL is the HTTP scheme constant, then the host from apiHost, then the path.
        Request.Builder builder = new Request.Builder()
                .url(APJConstant.APJ_API_HTTP + apiHost() + path)
                .post(RequestBody.create(MediaType.parse(APJConstant.APJ_API_CONTENT_TYPE_FORM), body))
                .header(APJConstant.APJ_API_HTTP_HEADER_ACCEPT, accept)
                .header(APJConstant.APJ_API_HTTP_HEADER_CONTENT_MD5, contentMd5)
                .header(APJConstant.APJ_API_HTTP_HEADER_CONTENT_TYPE, APJConstant.APJ_API_CONTENT_TYPE_FORM)
                .header(APJConstant.APJ_API_HTTP_HEADER_DATE, date)
                .header(APJConstant.APJ_API_HTTP_HEADER_USER_AGENT, APJConstant.APJ_API_USER_AGENT)
                .header(APJConstant.APJ_API_X_CA_SIGNATURE_HEADERS, String.join(",", signedHeaders.keySet()))
                .header(APJConstant.APJ_API_X_CA_SIGNATURE, signature);
        // The signed headers go out too, with the same values that were signed.
        for (Map.Entry<String, String> header : signedHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
