/*
 * Empty abstract base type for banner ad callbacks; it declares no methods.
 */
package com.miriro.matexo.managers.listeners;

public abstract class BannerAdEventListener {
}
