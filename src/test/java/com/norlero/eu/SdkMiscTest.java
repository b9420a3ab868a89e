/*
 * Robolectric tests of several SDKUtils entry points the game calls. They cover how the deep-link
 * value is kept across the launch intent and later intents, and the Facebook page and Play Store
 * intents along with the toasts shown when nothing can open them. They also cover the image share
 * flow through a gallery pick and its result, and when the FCM push token appears. Each test
 * starts a fresh activity through TestApp.launch and reads what the activity started, or which
 * toasts it showed, through Robolectric shadows.
 */
package com.norlero.eu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkMiscTest {

    @Test
    public void deepLinkValueOfTheLaunchLinkIsKept() {
        // The deep_link_value query parameter of the launch link is what APJGetDeeplinkValue must
        // return afterwards. Other parameters such as pid are ignored.
        Axon3dNativeActivity activity = TestApp.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://norlero.onelink.example/a1?deep_link_value=spring_event&pid=promo")));
        assertEquals("spring_event", SDKUtils.APJGetDeeplinkValue(""));

        // newIntent delivers a later link to the running activity, and a link that carries
        // deep_link_value replaces the stored value.
        TestApp.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("norlero://open?deep_link_value=guild_invite")));
        assertEquals("guild_invite", SDKUtils.APJGetDeeplinkValue(""));
        // A link without deep_link_value leaves the last value in place, so guild_invite is still
        // expected.
        TestApp.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("norlero://open?pid=other")));
        assertEquals("guild_invite", SDKUtils.APJGetDeeplinkValue(""));
    }

    @Test
    public void storeAndFacebookPageIntentsAndTheirFailure() {
        Axon3dNativeActivity activity = TestApp.launch();
        SDKUtils.OpenFacebookAppWithPageId("1234");
        // getNextStartedActivity pops started intents in order, so each assertion reads the intent
        // of the call just before it.
        assertEquals("fb://page/1234", shadowOf(activity).getNextStartedActivity().getDataString());
        SDKUtils.OpenAppStore("com.norlero.eu");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.norlero.eu", store.getDataString());
        // The store intent is expected to be pinned to the Play Store package rather than left to
        // a chooser.
        assertEquals("com.android.vending", store.getPackage());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves. This is how both openings are made to fail, and the test expects
        // each failure to end in a toast rather than an exception.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SDKUtils.OpenFacebookAppWithPageId("1234");
        // Idling the main looper lets a toast posted there be shown before its text is read.
        TestApp.idle();
        assertEquals("open facebook failed", ShadowToast.getTextOfLatestToast());
        SDKUtils.OpenAppStore("com.norlero.eu");
        TestApp.idle();
        assertEquals("open googleplay failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedPictureGoesToThePlatformAppAndTokenComesOnTheSecondCall() {
        Axon3dNativeActivity activity = TestApp.launch();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // An image share first starts an ACTION_PICK for result, under the platform's request
        // code. Only the picked result leads on to the ACTION_SEND.
        SDKUtils.Share("{\"platform\":\"twitter\",\"share_type\":\"image\",\"image_desc\":\"my team\"}");
        ShadowActivity.IntentForResult twitter = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SDKUtils.REQUEST_CODE_TWITTER_SHARE_IMAGE, twitter.requestCode);
        assertEquals(Intent.ACTION_PICK, twitter.intent.getAction());
        // Delivering RESULT_OK with the picture as data is expected to send that picture as
        // EXTRA_STREAM and image_desc as EXTRA_TEXT, straight to the Twitter app's package.
        shadowOf(activity).receiveResult(twitter.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("my team", sent.getStringExtra(Intent.EXTRA_TEXT));

        SDKUtils.Share("{\"platform\":\"facebook\",\"share_type\":\"image\"}");
        ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SDKUtils.REQUEST_CODE_FACEBOOK_SHARE_IMAGE, facebook.requestCode);
        // Clearing the queued intents here is what lets the assertNull below prove that a
        // cancelled pick starts nothing.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        SDKUtils.Share("{\"platform\":\"facebook\",\"share_type\":\"image\"}");
        facebook = shadowOf(activity).getNextStartedActivityForResult();
        // This pick succeeds, but checkActivities is turned on before its result arrives. The send
        // it leads to cannot resolve, and must end in the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent().setData(picture));
        TestApp.idle();
        assertEquals("share to facebook failed", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the token is empty. The first call after the network returns is
        // also expected to be empty. Only the call after that gives a token, and a further call
        // returns the same one.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", SDKUtils.GetFCMPushToken(""));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals("", SDKUtils.GetFCMPushToken(""));
        String token = SDKUtils.GetFCMPushToken("");
        assertFalse(token.isEmpty());
        assertEquals(token, SDKUtils.GetFCMPushToken(""));
        assertEquals("inited", SDKUtils.GetSDKInitInfo(""));
        // NotifyZone and CreateRole are only run, followed by an idle, so the test just requires
        // them to complete without throwing.
        SDKUtils.NotifyZone("{\"zone\":1}");
        SDKUtils.CreateRole("{\"role\":\"r1\"}");
        TestApp.idle();
    }
}
