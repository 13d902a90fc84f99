// Stand-in for Google Play Billing (com.android.billingclient:billing, 3.x shapes): the Play Store
// service is not here. The store answers unpaid: nothing is bought unless a test sets a purchase.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product the store offers, read from its JSON (productId, type, price ...).
 */
public class SkuDetails {

    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    /** The price as the store formats it, with its currency sign. */
    public String getPrice() {
        return json.optString("price");
    }

    /** The price in millionths of the currency unit. */
    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    /**
     * This is package-private here but public in the library.
     */
    String getType() {
        return json.optString("type");
    }
}
