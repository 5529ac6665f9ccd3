/*
 * Stand-in for the Audience Network SDK, whose ad service is not rebuilt here: it never serves an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner view: a load tells its listener, if it has one, that no ad was served. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** With no ad to show, the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void loadAd(LoadConfig config) {
        if (config.listener != null) {
            config.listener.onError(this, AdError.NO_FILL);
        }
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /** Holds nothing to release. */
    public void destroy() {
    }

    public static class LoadConfig {

        private final AdListener listener;

        LoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {

        private AdListener listener;

        public LoadConfigBuilder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
