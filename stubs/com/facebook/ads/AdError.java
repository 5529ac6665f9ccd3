/*
 * Stand-in for the Audience Network SDK, whose ad service is not rebuilt here: it never serves an ad.
 */
package com.facebook.ads;

public class AdError {

    /** What every load hears: the stand-in has no ad to serve. */
    static final AdError NO_FILL = new AdError("No fill: the stand-in serves no ads");

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
