package com.calsaro.videotoimages.videotoimageconverter.object;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that leaves a horizontal drag to a zoomed TouchImageView, which pans, while the
 * image can still move that way; at normal size the drag turns the page.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            return v.canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
