/*
 * A ViewPager that ignores touch gestures, so pages change only when code selects them.
 */
package com.brinebex.gardroid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

@SuppressWarnings("unused")
public class NonSwipableViewPager extends ViewPager{
    public NonSwipableViewPager(Context c){
        super(c);
    }

    public NonSwipableViewPager(Context c, AttributeSet attrs){
        super(c, attrs);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Declining every touch event here stops the pager from dragging or flinging between
        // pages.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting lets touches pass through to the page's child views.
        return false;
    }
}
