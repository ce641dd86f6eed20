/*
 * Consent callbacks: subclasses must handle an obtained answer, while UMP dismissal defaults to a
 * no-op.
 */
package com.miriro.matexo.managers.listeners;

public abstract class ConsentEventListener {
    public abstract void onConsentAnswerObtained();
    public void onUMPDismissed() {}
}
