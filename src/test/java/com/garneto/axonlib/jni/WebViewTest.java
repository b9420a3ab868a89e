/*
 * Follows AxonUtils.hyperLink into the in-app web view activity. It checks that the URL loads with
 * JavaScript on and the button panel visible, that the refresh button reloads the page, and that
 * the static closeWebView finishes the activity.
 */
package com.garneto.axonlib.jni;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.webview.AxonWebViewActivity;
import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.R;
import com.norlero.eu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void webViewShowsThePageWithButtonsAndCloses() {
        Axon3dNativeActivity activity = TestApp.launch();
        AxonUtils.hyperLink("https://news.norlero.example/notice");
        TestApp.idle();
        // The intent that hyperLink started is reused to build the web activity, so its extras
        // arrive as in a real launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AxonWebViewActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AxonWebViewActivity> controller = Robolectric.buildActivity(AxonWebViewActivity.class, intent).setup();
        AxonWebViewActivity web = controller.get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.btnPanel).getVisibility());
        // The WebView is taken as child 0 of the container. A change to the container's children
        // moves it and breaks this cast.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webViewContainer)).getChildAt(0);
        assertEquals("https://news.norlero.example/notice", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        web.findViewById(R.id.btnRefresh).performClick();
        // After a single click, the shadow is expected to count 2 reloads in total.
        assertEquals(2, shadowOf(page).getReloadInvocations());

        // closeWebView needs no reference to the activity. Idling runs the finish it queues.
        AxonWebViewHelper.closeWebView();
        TestApp.idle();
        assertTrue(web.isFinishing());
    }
}
