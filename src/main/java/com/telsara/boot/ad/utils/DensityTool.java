/*
 * Reads screen size and converts dp to pixels from the display metrics of the given activity or
 * context.
 */
package com.telsara.boot.ad.utils;

import android.app.Activity;
import android.content.Context;

public class DensityTool {

    /**
     * The screen width in pixels.
     */
    public static int getScressWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen height in pixels.
     */
    public static int getScresHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 is 26.25, plus 0.5 is 26.75, cast to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
