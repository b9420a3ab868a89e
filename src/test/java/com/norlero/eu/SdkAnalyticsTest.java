/*
 * Sends JSON event strings through the SDKUtils tracking entry points, then reads what the
 * ThinkingData, Firebase, AppsFlyer and Crashlytics objects record. event_type selects the event,
 * and the remaining keys become its properties or parameters. For ThinkingData, login and logout
 * set and clear the account id instead of tracking an event.
 */
package com.norlero.eu;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SdkAnalyticsTest {

    @Test
    public void eventsReachTheirAnalyticsWithTheirFields() throws Exception {
        Axon3dNativeActivity activity = TestApp.launch();
        ThinkingAnalyticsSDK thinking = ThinkingAnalyticsSDK.sharedInstance(activity,
                activity.getString(R.string.think_data_appid), activity.getString(R.string.think_data_server_url));

        // Login sets the account id from uid and adds no event. stage_clear is tracked with its
        // other keys plus Channel set to B1.
        SDKUtils.ThinkingDataTrackEvent("{\"event_type\":\"login\",\"uid\":\"u1\"}");
        SDKUtils.ThinkingDataTrackEvent("{\"event_type\":\"stage_clear\",\"stage\":\"3\"}");
        assertEquals("u1", thinking.accountId);
        assertEquals(Arrays.asList("stage_clear"), thinking.events);
        JSONObject properties = thinking.properties.get(0);
        assertEquals("B1", properties.getString("Channel"));
        assertEquals("3", properties.getString("stage"));
        SDKUtils.ThinkingDataTrackEvent("{\"event_type\":\"logout\"}");
        // Logout clears the account id again.
        assertNull(thinking.accountId);

        SDKUtils.FirebaseTrackEvent("{\"event_type\":\"level_up\",\"level\":\"5\"}");
        SDKUtils.AppsflyerTrackEvent("{\"event_type\":\"af_purchase\",\"af_revenue\":\"1.99\"}");
        // A payload without event_type must record nothing, so Firebase keeps only level_up.
        SDKUtils.FirebaseTrackEvent("{\"level\":\"6\"}");
        // Idling runs any work the Firebase and AppsFlyer calls queued before their recorded
        // events are read.
        TestApp.idle();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        assertEquals(Arrays.asList("level_up"), firebase.events);
        assertEquals("5", firebase.parameters.get(0).getString("level"));
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        assertEquals(Arrays.asList("af_purchase"), appsFlyer.events);
        assertEquals("1.99", appsFlyer.values.get(0).get("af_revenue"));

        SDKUtils.AddFirebaseLog("entered stage 3");
        // Each key and value in the JSON must become a Crashlytics custom key.
        SDKUtils.CrashlyticsSetCustomData("{\"server\":\"S3\",\"role\":\"r1\"}");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertEquals(Arrays.asList("entered stage 3"), crashlytics.logs);
        assertEquals("S3", crashlytics.customKeys.get("server"));
        assertEquals("r1", crashlytics.customKeys.get("role"));
    }
}
