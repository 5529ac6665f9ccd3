package com.calsaro.videotoimages.videotoimageconverter.tablayout;

import androidx.viewpager.widget.ViewPager;

/**
 * HomeTab's pager and its adapter, kept where code outside the activity can reach them.
 */
public class Universal {

    public static HomeTab.TabPagerAdapter fadt;
    public static ViewPager vobj;
}
