/*
 * A ViewPager whose intercept step swallows the IllegalArgumentException described below;
 * everything else is inherited, and the two constructors let it be created in code or inflated
 * from a layout.
 */
package com.mellefen.funnypicngif.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable PhotoView pages: PhotoView's multi-touch can make ViewPager's
 * onInterceptTouchEvent throw IllegalArgumentException (pointerIndex out of range); such events
 * are not intercepted.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child view, so the PhotoView keeps the
            // gesture instead of the pager treating it as a swipe.
            return false;
        }
    }
}
