/*
 * Stand-in for the Audience Network SDK, whose ad service is not rebuilt here: it never serves an ad.
 */
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads: a load tells its listener that no ad was served. */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        if (config.listener != null) {
            config.listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /** Shows nothing, as no ad is ever loaded. */
    public boolean show() {
        return false;
    }

    /** Holds nothing to release. */
    public void destroy() {
    }

    public static class LoadConfig {

        private final InterstitialAdListener listener;

        LoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {

        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
