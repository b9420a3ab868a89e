/* Stand-in for the Tenjin SDK (not the real SDK): keeps and prints the connects and events it receives. */
package com.tenjin.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TenjinSDK {
    private static TenjinSDK instance;

    public final String apiKey;
    public boolean optedIn;
    public int connects;
    public final List<String> events = new ArrayList<>();

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null || !instance.apiKey.equals(apiKey)) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void optIn() {
        optedIn = true;
    }

    /**
     * Only counts and prints; no session is sent.
     */
    public void connect() {
        connects++;
        System.out.println("tenjin: connect " + apiKey);
    }

    /**
     * Purchase data and signature are ignored here; Tenjin uses them to validate the receipt.
     */
    public void transaction(String productId, String currencyCode, int quantity, double unitPrice, String purchaseData, String dataSignature) {
        record("transaction " + productId + " " + currencyCode + " " + quantity + " " + unitPrice);
    }

    public void eventWithName(String name) {
        record(name);
    }

    public void eventWithNameAndValue(String name, int value) {
        record(name + "=" + value);
    }

    private void record(String event) {
        events.add(event);
        System.out.println("tenjin: event " + event);
    }
}
