// Stand-in for Google Play Billing (com.android.billingclient:billing, 3.x shapes): the Play Store
// service is not here. The store answers unpaid: nothing is bought unless a test sets a purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
