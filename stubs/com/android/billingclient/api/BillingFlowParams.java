// Stand-in for Google Play Billing (com.android.billingclient:billing, 3.x shapes): the Play Store
// service is not here. The store answers unpaid: nothing is bought unless a test sets a purchase.
package com.android.billingclient.api;

public class BillingFlowParams {

    private SkuDetails skuDetails;
    private String oldSku;
    private String oldSkuPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getSku() {
        return skuDetails == null ? null : skuDetails.getSku();
    }

    /** The subscription this purchase replaces, null for a new one. */
    public String getOldSku() {
        return oldSku;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            params.oldSku = oldSku;
            params.oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * No SkuDetails is accepted here; the library's build() throws.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
