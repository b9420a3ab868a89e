/* Stand-in for Firebase Crashlytics (not the real SDK): keeps and prints logs and custom keys. */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public final List<String> logs = new ArrayList<>();
    public final Map<String, String> customKeys = new LinkedHashMap<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        logs.add(message);
        System.out.println("crashlytics: log " + message);
    }

    /**
     * Keys are only kept and printed here; Firebase attaches them to crash reports.
     */
    public void setCustomKeys(CustomKeysAndValues keysAndValues) {
        customKeys.putAll(keysAndValues.keysAndValues);
        System.out.println("crashlytics: keys " + keysAndValues.keysAndValues);
    }
}
