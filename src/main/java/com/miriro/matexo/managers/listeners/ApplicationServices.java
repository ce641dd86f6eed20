/*
 * Declares what the host platform reports to shared code: safe-area insets on four sides and the
 * device PerformanceLevel.
 */
package com.miriro.matexo.managers.listeners;

import com.miriro.matexo.enums.PerformanceLevel;

public interface ApplicationServices {
    int getSafeInsetTop();
    int getSafeInsetBottom();
    int getSafeInsetLeft();
    int getSafeInsetRight();
    PerformanceLevel getDevicePerformanceLevel();
}
