/*
 * Stand-in for the Audience Network SDK, whose ad service is not rebuilt here: it never serves an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner view: a load tells its listener, if it has one, that no ad was served. */
public class AdView extends View implements Ad {

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** With no ad to show, the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public class LoadConfigBuilder {

        public LoadConfigBuilder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }
    }
}
