/* Stand-in for the AppsFlyer SDK (not the real SDK): keeps and prints the logged events. */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    public final List<String> events = new ArrayList<>();
    public final List<Map<String, Object>> values = new ArrayList<>();

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * Only kept and printed here; the real SDK sends the event to its servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName);
        values.add(eventValues);
        System.out.println("appsflyer: event " + eventName + " " + eventValues);
    }
}
