// Stand-in for gdx-pay's Information: an item's price as the store shows it.
package com.badlogic.gdx.pay;

public class Information {
    public static final Information UNAVAILABLE = new Information(null, null);

    private final String localPricing;
    private final String priceCurrencyCode;

    public Information(String localPricing, String priceCurrencyCode) {
        this.localPricing = localPricing;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getLocalPricing() {
        return localPricing;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
