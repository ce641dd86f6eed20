/*
 * Purchase and restore callbacks built on the gdx-pay Transaction type; every method is an empty
 * default, so subclasses override just the outcomes they handle.
 */
package com.miriro.matexo.managers.listeners;

import com.badlogic.gdx.pay.Transaction;

public abstract class StoreListener {
    public void handleRestore(Transaction[] transactions) {}
    public void handleRestoreError(Throwable throwable) {}

    public void handlePurchase(Transaction transaction) {}
    public void handlePurchaseError(Throwable throwable) {}
    public void handlePurchaseCanceled() {}
}
