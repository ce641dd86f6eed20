// Stand-in for gdx-pay's PurchaseManagerConfig: the unpaid billing stand-in reads no offers or store parameters.
package com.badlogic.gdx.pay;

public class PurchaseManagerConfig {
    public void addOffer(Offer offer) {
    }

    public void addStoreParam(String storeName, Object param) {
    }
}
