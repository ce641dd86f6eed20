// Stand-in for gdx-pay's Offer: the unpaid billing stand-in reads no offer, so nothing is kept.
package com.badlogic.gdx.pay;

public class Offer {
    public Offer setType(OfferType type) {
        return this;
    }

    public Offer setIdentifier(String identifier) {
        return this;
    }
}
