package com.calsaro.videotoimages.videotoimageconverter.Globals;

import java.util.Locale;

public class Utils {

    /**
     * A duration in ms as "mm:ss", or "h:mm:ss" from one hour on: 65000 gives "01:05".
     */
    public static String toFormattedTime(int time) {
        int seconds = time / 1000 % 60;
        int minutes = time / (60 * 1000) % 60;
        int hours = time / (60 * 60 * 1000);
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
