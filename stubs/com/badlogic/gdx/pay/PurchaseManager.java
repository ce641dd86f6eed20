// Stand-in for gdx-pay's PurchaseManager (the members the game calls).
package com.badlogic.gdx.pay;

public interface PurchaseManager {
    void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation);

    boolean installed();

    void dispose();

    void purchase(String identifier);

    void purchaseRestore();

    Information getInformation(String identifier);
}
