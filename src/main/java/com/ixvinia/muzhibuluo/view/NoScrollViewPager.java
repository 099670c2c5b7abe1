/*
 * A ViewPager whose swipe handling depends on one flag. While the flag is off, touches are neither
 * intercepted nor consumed, so they pass on to the children and the parent.
 */
package com.ixvinia.muzhibuluo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//默认不能滑动的ViewPager，可通过setPagingEnabled开启滑动
public class NoScrollViewPager extends ViewPager {

	private boolean isPagingEnabled = false;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isPagingEnabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.isPagingEnabled) {
			return super.onInterceptTouchEvent(event);
		}

		// Not intercepting lets child views keep their own taps and scrolls.
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.isPagingEnabled = enabled;
	}
}
