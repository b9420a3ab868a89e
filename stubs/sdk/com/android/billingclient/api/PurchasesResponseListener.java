/* Stand-in for Google Play Billing (not the real library): it connects, finds every asked sku and launches the flow, which ends unpaid; it owns no purchases. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
