/*
 * A ViewPager whose swiping can be switched off: while isCanScroll is false, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches and they go to its children
 * or parents. setCanScroll(true) restores normal paging.
 */
package com.dorvatia.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll?super.onInterceptTouchEvent(ev):false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll?super.onTouchEvent(ev):false;

    }
}
