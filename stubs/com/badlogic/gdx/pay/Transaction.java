// Stand-in for gdx-pay's Transaction.
package com.badlogic.gdx.pay;

/**
 * Holds only the identifier, unlike gdx-pay's Transaction, which also carries order and purchase
 * details.
 */
public class Transaction {
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
