/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel.
 */
package com.calsaro.videotoimages.videotoimageconverter.videoalbum;

import android.content.res.Resources;

public class Utils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
