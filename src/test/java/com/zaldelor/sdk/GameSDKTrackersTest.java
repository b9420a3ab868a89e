/*
 * Robolectric tests of GameSDK's Tenjin tracking, its Zendesk screens and the printing done by its
 * HTTP response callback. Each test launches the activity first and then works through
 * GameSDK.getInstance.
 */
package com.zaldelor.sdk;

import android.content.Intent;
import android.os.Build;

import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.R;
import com.norlero.eu.TestApp;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import apj.ApjEventServer;
import app.gamesdk.callback.LoggingResponseCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import zendesk.configurations.Configuration;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.requestlist.RequestListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTrackersTest {

    @Test
    public void tenjinConnectsOnResumeAndTracksPurchasesAndEvents() {
        Axon3dNativeActivity activity = TestApp.launch();
        // The instance for the app's key is expected to have opted in, and to have connected
        // exactly once, by the time launch returns.
        TenjinSDK tenjin = TenjinSDK.getInstance(activity, activity.getString(R.string.tenjin_api_key));
        assertTrue(tenjin.optedIn);
        assertEquals(1, tenjin.connects);

        GameSDK sdk = GameSDK.getInstance();
        sdk.tenjinTrackPurchaseEvent("gem_1", "{\"orderId\":\"o1\"}", "sig", 1.99, "USD");
        // A purchase with an empty currency and a custom event with an empty name are expected to
        // be dropped, which leaves three records. The transaction record holds the product,
        // currency, quantity 1 and price.
        sdk.tenjinTrackPurchaseEvent("gem_2", "{\"orderId\":\"o2\"}", "sig", 1.99, "");
        sdk.tenjinTrackCustomEventWithValue("level", 5);
        sdk.tenjinTrackCustomEvent("open_shop");
        sdk.tenjinTrackCustomEvent("");
        assertEquals(Arrays.asList("transaction gem_1 USD 1 1.99", "level=5", "open_shop"), tenjin.events);
        assertEquals("0.0.4", sdk.version());
    }

    @Test
    public void zendeskScreensStartWithTheirConfiguration() {
        Axon3dNativeActivity activity = TestApp.launch();
        // Spaces and commas are removed from the device model before it becomes a Zendesk tag, so
        // the expected tag is built the same way.
        String model = Build.MODEL.replaceAll(" ", "").replaceAll(",", "");

        // The request list is expected to have the subject A1_42, the two arguments joined by an
        // underscore, and tags made of the model and "Android" followed by the release.
        GameSDK.getInstance().openZendeskSupportCenter("A1", "42", activity);
        Intent requests = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestListActivity.class.getName(), requests.getComponent().getClassName());
        Configuration config = (Configuration) requests.getSerializableExtra(Configuration.EXTRA);
        assertEquals("A1_42", config.requestSubject);
        assertEquals(Arrays.asList(model, "Android" + Build.VERSION.RELEASE), config.tags);

        // The FAQ opens the help center, again with the two arguments joined by an underscore as
        // the subject.
        GameSDK.getInstance().openZendeskFAQ("org", "token", activity);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("org_token", ((Configuration) faq.getSerializableExtra(Configuration.EXTRA)).requestSubject);
    }

    @Test
    public void responseCallbacksPrintTheBodyOrTheFailure() throws Exception {
        Axon3dNativeActivity activity = TestApp.launch();
        ApjEventServer server = new ApjEventServer(activity.getString(R.string.apj_app_key), activity.getString(R.string.apj_channel_secret));
        System.setProperty(GameSDK.APJ_HOST_PROPERTY, "127.0.0.1:" + server.start(0));
        // The callback's output is read from System.out. The finally block restores that stream
        // and clears the host property even when a wait times out.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // A null argument still sends a tutorial start event, and the server's OK reply is
            // expected to be printed as the response body.
            GameSDK.getInstance().apjTrackTutorialStartEvent(null);
            TestApp.await(() -> printed.toString().contains("GameSDK onResponse:{\"code\":0,\"msg\":\"ok\"}"));

            server.stop();
            // After stop, a request to the same host cannot connect, so the callback is expected
            // to print its failure line.
            new OkHttpClient().newCall(new Request.Builder().url("http://" + System.getProperty(GameSDK.APJ_HOST_PROPERTY) + "/").build())
                    .enqueue(new LoggingResponseCallback(GameSDK.getInstance()));
            TestApp.await(() -> printed.toString().contains("GameSDK callback e:"));
        } finally {
            System.setOut(stdout);
            System.clearProperty(GameSDK.APJ_HOST_PROPERTY);
        }
    }
}
