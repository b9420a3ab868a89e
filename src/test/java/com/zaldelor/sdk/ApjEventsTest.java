/*
 * Robolectric tests of the APJ event tracking calls in SDKUtils, run against a local
 * ApjEventServer that checks each request's key, body MD5 and HMAC signature and records the
 * events it accepts. setUp launches the activity, starts the server with the app's own key and
 * secret, and points the SDK at it through a system property. tearDown stops the server and clears
 * that property. Events go out from other threads and results show up only in Android log lines,
 * so the tests wait on both with TestApp.await. The last test covers the support page URLs.
 */
package com.zaldelor.sdk;

import android.content.Intent;

import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.R;
import com.norlero.eu.SDKUtils;
import com.norlero.eu.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import apj.ApjEventServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApjEventsTest {
    private ApjEventServer server;
    private Axon3dNativeActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestApp.launch();
        // Using the secret from the app's own resources is what lets events pass the server's
        // signature check.
        server = startServer(activity.getString(R.string.apj_channel_secret));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(GameSDK.APJ_HOST_PROPERTY);
    }

    private ApjEventServer startServer(String secret) throws Exception {
        ApjEventServer apj = new ApjEventServer(activity.getString(R.string.apj_app_key), secret);
        // start(0) takes a free loopback port, and host:port is put into the property the SDK is
        // pointed to.
        System.setProperty(GameSDK.APJ_HOST_PROPERTY, "127.0.0.1:" + apj.start(0));
        return apj;
    }

    private Map<String, String> send(Runnable call, String path) throws Exception {
        // Counting before the call lets send wait for exactly one new event and read that event by
        // its index.
        int before = server.events.size();
        call.run();
        TestApp.await(() -> server.events.size() == before + 1);
        ApjEventServer.Event event = server.events.get(before);
        assertEquals("/v1/api/event/" + path, event.path);
        return event.fields;
    }

    @Test
    public void sixEventsReachTheServerWithTheirFields() throws Exception {
        // uid, serverid, roleid and level are expected to become the g-prefixed fields. The
        // channel id, platform 2 and version come from configuration, along with an empty referrer
        // and a non-empty device id.
        Map<String, String> register = send(() -> SDKUtils.APJTrackRegisterEvent("{\"uid\":\"u1\",\"serverid\":\"s1\",\"roleid\":\"r1\",\"level\":\"5\"}"), "app_register");
        assertEquals("u1", register.get("gAccountId"));
        assertEquals("s1", register.get("gServerId"));
        assertEquals("r1", register.get("gRoleId"));
        assertEquals("5", register.get("gLevel"));
        assertEquals("1001", register.get("appChannelId"));
        assertEquals("2", register.get("appPlatform"));
        assertEquals("1.0", register.get("appVersion"));
        assertEquals("", register.get("gReferrerMedia"));
        assertFalse(register.get("apjUDID").isEmpty());
        // The SDK logs the server's JSON reply, which is how the test sees that the request was
        // accepted.
        TestApp.await(() -> TestApp.logged("APJTrackRegisterEvent onResult {\"code\":0,\"msg\":\"ok\"}"));

        Map<String, String> login = send(() -> SDKUtils.APJTrackLoginEvent("{\"uid\":\"u2\",\"serverid\":\"s2\",\"roleid\":\"r2\",\"level\":\"7\",\"guildid\":\"g9\"}"), "app_login");
        assertEquals("u2", login.get("gAccountId"));
        assertEquals("g9", login.get("gGuildId"));
        // apjUDID is expected to stay the same across events from the same install.
        assertEquals(register.get("apjUDID"), login.get("apjUDID"));

        // These events pass no player data, so their level and role come from the last login (7,
        // r2). The level-up's level of 8 is then kept for the purchase that follows.
        assertEquals("7", send(() -> SDKUtils.APJTrackTutorialStartEvent(""), "app_tutorial_start").get("gLevel"));
        assertEquals("r2", send(() -> SDKUtils.APJTrackTutorialCompleteEvent(""), "app_tutorial_complete").get("gRoleId"));
        assertEquals("8", send(() -> SDKUtils.APJTrackLevelUpEvent("{\"level\":\"8\"}"), "app_level_up").get("gLevel"));

        // product_id, product_name and amount become gProductId, gProductName and gOrderAmount.
        Map<String, String> purchase = send(() -> SDKUtils.APJTrackPurchaseEvent("{\"product_id\":\"gem_1\",\"product_name\":\"100 gems\",\"amount\":\"1.99\"}"), "app_purchase");
        assertEquals("gem_1", purchase.get("gProductId"));
        assertEquals("100 gems", purchase.get("gProductName"));
        assertEquals("1.99", purchase.get("gOrderAmount"));
        assertEquals("8", purchase.get("gLevel"));
        TestApp.await(() -> TestApp.logged("APJTrackPurchaseEvent onResult {\"code\":0,\"msg\":\"ok\"}"));
    }

    @Test
    public void aMissingRequiredValueIsNotSentAndAnswers3001() throws Exception {
        // A register without serverid and a purchase without amount are expected to be refused
        // before sending, each with code 3001 naming the missing value.
        SDKUtils.APJTrackRegisterEvent("{\"uid\":\"u1\",\"roleid\":\"r1\"}");
        SDKUtils.APJTrackPurchaseEvent("{\"product_id\":\"gem_1\",\"product_name\":\"100 gems\"}");
        TestApp.await(() -> TestApp.logged("APJTrackRegisterEvent onResult {\"code\":3001,\"msg\":\"serverId is required\"}"));
        TestApp.await(() -> TestApp.logged("APJTrackPurchaseEvent onResult {\"code\":3001,\"msg\":\"amount is required\"}"));
        // The short sleep gives any request that did go out time to arrive before the server's
        // list is checked to be empty.
        Thread.sleep(200);
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void aRequestThatFailsAnswers3002() throws Exception {
        // With the server stopped the request cannot connect. The logged result is expected to
        // carry code 3002, and only that code is matched.
        server.stop();
        SDKUtils.APJTrackTutorialStartEvent("");
        TestApp.await(() -> TestApp.logged("APJTrackTutorialStartEvent onResult {\"code\":3002"));
    }

    @Test
    public void theServerRefusesAWrongSignature() throws Exception {
        server.stop();
        // A server on a new port with a different secret computes a different HMAC, so it answers
        // 4003 and records nothing.
        server = startServer("another-secret");
        SDKUtils.APJTrackTutorialCompleteEvent("");
        TestApp.await(() -> TestApp.logged("APJTrackTutorialCompleteEvent onResult {\"code\":4003,\"msg\":\"invalid signature\"}"));
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void supportPagesOpenTheCustomerServiceUrl() {
        // The support center is expected to open the configured URL in a view intent.
        SDKUtils.OpenCustomerSupportCenter("");
        TestApp.idle();
        Intent cs = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cs.getAction());
        assertEquals("https://support.norlero.example/cs", cs.getDataString());

        // The four fields are expected to be appended as percent-encoded query parameters, with
        // userUID first. The space becomes %20, and the & in the nickname stays inside its value.
        SDKUtils.OpenZendeskWebURL("{\"userUID\":\"U 1\",\"userId\":\"42\",\"userNickName\":\"Ren&Co\",\"serverName\":\"S3\"}");
        TestApp.idle();
        Intent zendesk = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, zendesk.getAction());
        assertEquals("U 1", zendesk.getData().getQueryParameter("userUID"));
        assertEquals("42", zendesk.getData().getQueryParameter("userId"));
        assertEquals("Ren&Co", zendesk.getData().getQueryParameter("userNickName"));
        assertEquals("S3", zendesk.getData().getQueryParameter("serverName"));
        assertTrue(zendesk.getDataString().startsWith("https://support.norlero.example/cs?userUID=U%201&"));
    }
}
