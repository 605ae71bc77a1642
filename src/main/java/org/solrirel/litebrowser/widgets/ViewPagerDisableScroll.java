/*
 * A ViewPager whose swipe paging can be switched off. While the flag set by setDisableScroll is
 * true, both touch handling and interception return false. The pager then neither steals nor
 * consumes touches, so children and parents receive them.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager
 */
public class ViewPagerDisableScroll extends ViewPager{

    // 默认允许滑动
    private boolean disableScroll = false;

    public ViewPagerDisableScroll(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event. setCurrentItem still changes pages, since its
     * overrides only delegate to the superclass.
     */
    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    @Override
    public void scrollTo(int x, int y) {

        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(disableScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(disableScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
