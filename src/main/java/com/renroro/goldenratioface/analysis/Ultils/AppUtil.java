/*
 * Holds a single Android-version check for callers that must branch on run-time permissions.
 */
package com.renroro.goldenratioface.analysis.Ultils;

import android.os.Build;

public class AppUtil {
    /**
     * True on Android 6.0 (API 23) and up, where permissions are granted at run time.
     */
    public static boolean checkOS6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
