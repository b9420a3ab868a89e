/*
 * Tests the login SDK flows. Each result goes to Lua as nativeCallLua(extension_sdktools, OnLogin
 * or OnLogout, json). platform_type_id 10 routes to Google and 12 to Facebook. The first login
 * opens the provider's screen for result, and a repeat login answers from the cached account.
 * Logout clears the cache, so the next login shows the screen again. setUp launches the activity
 * and runs InitSDK before each test.
 */
package com.norlero.eu;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import engine.Engine;
import zendesk.core.Zendesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {
    private Axon3dNativeActivity activity;

    @Before
    public void setUp() {
        activity = TestApp.launch();
        SDKUtils.InitSDK("");
    }

    private List<String> lua(String func) {
        // A prefix match, so lua("OnLogin") returns every OnLogin call in recorded order.
        return Engine.calls("nativeCallLua(extension_sdktools, " + func);
    }

    private JSONObject lastLua(String func) throws Exception {
        List<String> calls = lua(func);
        String call = calls.get(calls.size() - 1);
        // Takes the text from the first '{' up to the closing ')':
        // nativeCallLua(extension_sdktools, OnLogout, {"retCode":1}) gives {"retCode":1}. With no
        // calls, calls.get(-1) throws.
        return new JSONObject(call.substring(call.indexOf('{'), call.length() - 1));
    }

    private ShadowActivity.IntentForResult screen() {
        TestApp.idle();
        // Idles first so that any screen launch queued on the looper is recorded. Robolectric
        // returns null when no activity was started for result.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void initSetsUpZendesk() {
        assertEquals(activity.getString(R.string.ZENDESK_URL), Zendesk.INSTANCE.url);
        assertNotNull(Zendesk.INSTANCE.identity);
    }

    @Test
    public void googleLoginThroughTheSignInScreenThenFromTheCache() throws Exception {
        SDKUtils.Login("{\"platform_type_id\":10}");
        ShadowActivity.IntentForResult signIn = screen();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(activity.getString(R.string.server_client_id), signIn.intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));

        // An OK result with id and token extras must produce an OnLogin with retCode 1, uid,
        // id_token and platform 10.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-42").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token-42"));
        JSONObject login = lastLua("OnLogin");
        assertEquals(1, login.getInt("retCode"));
        assertEquals("g-42", login.getString("uid"));
        assertEquals("id-token-42", login.getString("id_token"));
        assertEquals(10, login.getInt("platform_type_id"));

        // A second login opens no screen; it answers from the cache with the same uid, making two
        // OnLogin calls.
        SDKUtils.GoogleLogin("");
        assertEquals(2, lua("OnLogin").size());
        assertEquals("g-42", lastLua("OnLogin").getString("uid"));

        SDKUtils.Logout("{\"platform_type_id\":10}");
        TestApp.idle();
        assertEquals(Arrays.asList("nativeCallLua(extension_sdktools, OnLogout, {\"retCode\":1})"), lua("OnLogout"));
        SDKUtils.GoogleLogin("");
        // After logout the cache is empty, so the sign-in screen opens again.
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, screen().intent.getAction());
    }

    @Test
    public void googleSignInCancelledFails() throws Exception {
        SDKUtils.GoogleLogin("");
        shadowOf(activity).receiveResult(screen().intent, Activity.RESULT_CANCELED, null);
        JSONObject login = lastLua("OnLogin");
        assertEquals(-1, login.getInt("retCode"));
        // A cancelled sign-in gives retCode -1, and the message carries 12501, the Google Sign-In
        // cancelled status code.
        assertTrue(lua("OnLogin").get(0).contains("12501"));
    }

    @Test
    public void facebookLoginCancelThenTokenThenLogout() throws Exception {
        SDKUtils.Login("{\"platform_type_id\":12}");
        ShadowActivity.IntentForResult login = screen();
        // The Facebook screen must be started with LoginManager.REQUEST_CODE, so that its result
        // is routed back to the Facebook flow.
        assertEquals(LoginManager.REQUEST_CODE, login.requestCode);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("user cancel", lastLua("OnLogin").getString("msg"));

        SDKUtils.FacebookLogin("");
        shadowOf(activity).receiveResult(screen().intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-7").putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));
        JSONObject success = lastLua("OnLogin");
        assertEquals(1, success.getInt("retCode"));
        assertEquals("fb-7", success.getString("uid"));
        assertEquals("fb-token", success.getString("access_token"));
        assertEquals(12, success.getInt("platform_type_id"));

        SDKUtils.FacebookLogin("");
        // A repeat Facebook login answers from the cached token with the same uid.
        assertEquals("fb-7", lastLua("OnLogin").getString("uid"));

        SDKUtils.FacebookLogout("");
        assertEquals(1, lastLua("OnLogout").getInt("retCode"));
        SDKUtils.FacebookLogin("");
        assertEquals(LoginManager.ACTION_LOGIN, screen().intent.getAction());
    }

    @Test
    public void noPlatformIdIsRefused() throws Exception {
        SDKUtils.Login("{}");
        // Input without platform_type_id, or input that is not JSON, is refused. Login reports "no
        // platform_id" and logout reports retCode -1.
        SDKUtils.Logout("not json");
        assertEquals("no platform_id", lastLua("OnLogin").getString("msg"));
        assertEquals(-1, lastLua("OnLogout").getInt("retCode"));
    }
}
