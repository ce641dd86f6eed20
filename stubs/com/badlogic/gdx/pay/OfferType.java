// Stand-in for gdx-pay's OfferType (the one type the game offers).
package com.badlogic.gdx.pay;

public enum OfferType {
    ENTITLEMENT
}
