// Stand-in for Google Play Billing (com.android.billingclient:billing, 3.x shapes): the Play Store
// service is not here. The store answers unpaid: nothing is bought unless a test sets a purchase.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A purchase as the store reports it, read from its JSON (productId, purchaseToken, purchaseState:
 * 1 purchased, 2 pending).
 */
public class Purchase {

    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /**
     * The JSON value is returned raw here; the library reports JSON state 4 as pending and any
     * other as purchased.
     */
    public int getPurchaseState() {
        return json.optInt("purchaseState", 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && json.toString().equals(((Purchase) o).json.toString());
    }

    @Override
    public int hashCode() {
        return json.toString().hashCode();
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
