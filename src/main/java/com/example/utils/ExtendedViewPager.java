package com.example.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the quote details screen. A zoomed TouchImageView says it can still scroll
 * sideways, so ViewPager's own canScroll lets it pan before the next page is swiped in.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
