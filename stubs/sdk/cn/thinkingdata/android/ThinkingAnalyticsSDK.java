/* Stand-in for the ThinkingData SDK (not the real SDK): keeps and prints events, super properties merged into each. */
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    private static ThinkingAnalyticsSDK instance;

    public final String appId;
    public final String serverUrl;
    public String accountId;
    public final List<AutoTrackEventType> autoTrackEvents = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public final List<JSONObject> properties = new ArrayList<>();
    private JSONObject superProperties = new JSONObject();

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new ThinkingAnalyticsSDK(appId, serverUrl);
        }
        return instance;
    }

    public void setSuperProperties(JSONObject superProperties) {
        this.superProperties = superProperties;
    }

    /**
     * Only records the types; the real SDK then tracks these events by itself.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        autoTrackEvents.addAll(eventTypes);
    }

    public void login(String accountId) {
        this.accountId = accountId;
        System.out.println("thinkingdata: login " + accountId);
    }

    public void logout() {
        System.out.println("thinkingdata: logout " + accountId);
        accountId = null;
    }

    /**
     * Events are only kept and printed here; the real SDK sends them to serverUrl.
     */
    public void track(String eventName, JSONObject eventProperties) {
        JSONObject merged = new JSONObject();
        try {
            copy(superProperties, merged);
            copy(eventProperties, merged);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        events.add(eventName);
        properties.add(merged);
        System.out.println("thinkingdata: event " + eventName + " account " + accountId + " " + merged);
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
