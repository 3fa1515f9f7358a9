package com.telsara.boot.ad.utils;

import android.os.SystemClock;

public class CommUtils {

    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * Returns true for a repeat: a call within CLICK_INTERVAL ms of the one before it.
     */
    public static boolean isClickValid() {
        long now = SystemClock.elapsedRealtime();
        boolean repeat = now - lastClickTime < CLICK_INTERVAL;
        lastClickTime = now;
        return repeat;
    }
}
