/*
 * Wraps analytics, attribution and support screens behind one object whose state is filled by
 * lifecycle calls. onCreate checks the config, then stores it with a logger and a Firebase
 * Analytics instance. onResume then gets and connects the Tenjin instance. Each tracking method
 * checks its event name, logs, and forwards to Firebase, AppsFlyer or Tenjin, so it relies on
 * those earlier calls having set the fields it uses. The support methods open Zendesk screens
 * tagged with the device model and OS release, or open the configured support URL in a viewer.
 */
package com.zaldelor.sdk.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.zaldelor.sdk.GameSDKConfig;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tenjin.android.TenjinSDK;

import java.util.Map;

import zendesk.configurations.Configuration;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class GameSDKInstance {

    public GameSDKConfig config;
    public ILogger logger;
    public FirebaseAnalytics firebaseAnalytics;
    public TenjinSDK tenjinSDK;


    public void onCreate(GameSDKConfig config) {
        // A null or invalid config returns before anything is assigned, so the fields keep
        // whatever values they had.
        if (config == null) {
            // The factory logger is used here because this.logger is only assigned further down.
            GameSDKFactory.getLogger().error("GameSDKConfig is missing");
            return;
        }
        if (!config.isGameSDKConfigValid()) {
            GameSDKFactory.getLogger().error("GameSDKConfig init failed");
            return;
        }
        this.config = config;

        this.logger = GameSDKFactory.getLogger();

        this.firebaseAnalytics = FirebaseAnalytics.getInstance(config.context);
    }

    public void onResume() {
        // The Tenjin instance is fetched again on every resume with the config's API key. Opting
        // in comes before connecting.
        this.tenjinSDK = TenjinSDK.getInstance(config.context, config.tenjinApiKey);
        this.tenjinSDK.optIn();
        this.tenjinSDK.connect();
    }

    public void onPause() {

    }

    public void firebaseTrackEvent(final String eventName, Bundle eventValue) {
        // A null or empty name only logs an error, and the event is dropped.
        if (GameSDKUtil.isNullOrEmpty(eventName)) {
            logger.error("Firebase Tracking Event Error- eventName is missing");
            return;
        }
        logger.info("Firebase Tracking Event- eventName=%s,eventValues=%s", eventName, eventValue);
        firebaseAnalytics.logEvent(eventName, eventValue);
    }

    public void appsflyerTrackEvent(final String eventName, Map<String, Object> eventValues) {
        if (GameSDKUtil.isNullOrEmpty(eventName)) {
            logger.error("AppsFlyer Tracking Event Error- eventName is missing");
            return;
        }
        logger.info("AppsFlyer Tracking Event- eventName=%s,eventValues=%s", eventName, eventValues);
        // AppsFlyer is reached through its singleton rather than a stored field, with the context
        // taken from the stored config.
        AppsFlyerLib.getInstance().logEvent(this.config.context, eventName, eventValues);
    }

    public void tenjinTrackPurchaseEvent(final String productId, final String purchaseData, final String dataSignature, final Double price, final String currencyCode) {
        // All five values are required, and any missing one drops the whole purchase.
        if (GameSDKUtil.isNullOrEmpty(productId) || GameSDKUtil.isNullOrEmpty(purchaseData) || GameSDKUtil.isNullOrEmpty(dataSignature) || GameSDKUtil.isNullOrEmpty(currencyCode) || price == null) {
            logger.error("Tenjin Tracking Purchase Event Error- some param is missing");
            return;
        }
        //Tenjin Transaction sdk 使用 currencyCode 作為 currency code 傳入
        logger.info("Tenjin Tracking Purchase Event- productId=%s,purchaseData=%s,dataSignature=%s,price=%s,currencyCode=%s", productId, purchaseData, dataSignature, price, currencyCode);
        // Quantity is always 1; price is unboxed here, so a null price is refused above.
        this.tenjinSDK.transaction(productId, currencyCode, 1, price.doubleValue(), purchaseData, dataSignature);
    }

    public void tenjinTrackCustomEventWithValue(final String eventName, final int eventValue) {
        if (GameSDKUtil.isNullOrEmpty(eventName)) {
            logger.error("Tenjin Tracking Custom Event Error- eventName is missing");
            return;
        }
        logger.info("Tenjin Tracking Custom Event- eventName=%s,eventValue=%s", eventName, eventValue);
        // The int value is passed through unchanged with the name.
        this.tenjinSDK.eventWithNameAndValue(eventName, eventValue);
    }

    public void tenjinTrackCustomEvent(final String eventName) {
        if (GameSDKUtil.isNullOrEmpty(eventName)) {
            logger.error("Tenjin Tracking Custom Event Error- eventName is missing");
            return;
        }
        logger.info("Tenjin Tracking Custom Event- eventName=%s, without eventValue", eventName);
        this.tenjinSDK.eventWithName(eventName);
    }

    public void openZendeskSupportCenter(String code, String uid, Activity aty) {
        // Spaces and commas are stripped so the model forms a single tag, for example "Pixel 7,
        // Pro" becomes "Pixel7Pro".
        String deviceModel = Build.MODEL.replaceAll(" ", "");
        deviceModel = deviceModel.replaceAll(",", "");

        String systmVer = Build.VERSION.RELEASE;
        // The OS tag joins "Android" to the release string, for example "13" gives "Android13".
        String deviceLabel = "Android" + systmVer;

        // The request subject is code and uid joined by an underscore, for example code "A1" and
        // uid "42" give "A1_42", with model and OS as tags.
        Configuration requestActivityConfig = RequestActivity.builder()
                .withRequestSubject(code + "_" + uid)
                .withTags(deviceModel, deviceLabel)
                .config();

        // The request list screen is opened with this configuration, so the subject and tags apply
        // to requests created from it.
        RequestListActivity.builder()
                .show(aty, requestActivityConfig);
    }

    public void openCustomerSupportCenter(Activity aty) {
        if (aty == null) {
            logger.error("openCustomerSupportCenter - current activity is missing");
            return;
        }
        logger.info("openCustomerSupportCenter");
        // An ACTION_VIEW intent is built from the configured support URL, so the system picks the
        // app that opens it.
        aty.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.config.gameCSURL)));
    }

    public void openZendeskFAQ(String zendeskOrg, String zendeskToken, Activity aty) {
        String deviceModel = Build.MODEL.replaceAll(" ", "");
        deviceModel = deviceModel.replaceAll(",", "");

        String systmVer = Build.VERSION.RELEASE;
        String deviceLabel = "Android" + systmVer;

        // The builder and tags are the same as for the support center, but the subject here joins
        // the org and token arguments.
        Configuration requestActivityConfig = RequestActivity.builder()
                .withRequestSubject(zendeskOrg + "_" + zendeskToken)
                .withTags(deviceModel, deviceLabel)
                .config();

        // The Help Center screen is shown with the request configuration built above.
        HelpCenterActivity.builder()
                .show(aty, requestActivityConfig);
    }

    public String version() {
        // The version comes from the shared constants, so only that constant needs changing.
        return GameSDKConstants.GAME_SDK_VERSION;
    }
}
