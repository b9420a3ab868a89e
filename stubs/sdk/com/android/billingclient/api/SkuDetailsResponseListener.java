/* Stand-in for Google Play Billing (not the real library): it connects, finds every asked sku and launches the flow, which ends unpaid; it owns no purchases. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
