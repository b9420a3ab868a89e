package com.android.billingclient.api;

/** Gives the billing stand-in a purchase, as the store would after a real payment. Test code only. */
public final class TestPurchases {

    public static void own(String productId, String token, String obfuscatedAccountId) throws Exception {
        String json = "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token
                + "\",\"obfuscatedAccountId\":\"" + obfuscatedAccountId + "\",\"purchaseState\":0}";
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.add(new Purchase(json, "signature"));
        }
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }

    public static int owned() {
        return BillingClient.ownedPurchases.size();
    }
}
