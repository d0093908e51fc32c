/*
 * View pager that sizes itself to its tallest page and keeps horizontal swipes from its parents.
 * onMeasure measures every child with unconstrained height, remembers the largest height in
 * maxChildHeight, and then measures again at that exact height. Both touch handlers ignore events
 * while the pager is empty and ask the parent not to intercept once the pager takes a gesture.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshUtils;

public class FenveriaViewPager extends ViewPager {

	private int maxChildHeight = 0;

	public FenveriaViewPager(@NonNull final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		// Current item 0 with no children means there are no page views, so the event is left to
		// the parent.
		if (this.getCurrentItem() == 0 && this.getChildCount() == 0) {
			return false;
		}

		final boolean result =
			super.onInterceptTouchEvent(event);

		if (result) {
			this.getParent().requestDisallowInterceptTouchEvent(result);
		}

		return result;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Starting from the stored maximum means the height only grows. Pages of 120 and 300 px
		// give 300, and a later pass whose tallest page is 200 px still keeps 300.
		int maxHeight = this.maxChildHeight;

		for (int i = 0; i < this.getChildCount(); i++) {
			final View child = this.getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			final int h = child.getMeasuredHeight();

			if (h > maxHeight) {
				maxHeight = h;
			}
		}

		this.maxChildHeight = maxHeight;

		super.onMeasure(
			widthMeasureSpec,
			MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
		);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		if (this.getCurrentItem() == 0 && this.getChildCount() == 0) {
			return false;
		}

		// The swipe-refresh state is set from AppUtils.containsValue for the masked action against
		// UP, OUTSIDE and POINTER_UP, before paging handles the event.
		SwipeRefreshUtils.setSwipeRefreshEnabled(
			this,
			AppUtils.containsValue(
				event.getActionMasked(), MotionEvent.ACTION_UP,
				MotionEvent.ACTION_OUTSIDE,
				MotionEvent.ACTION_POINTER_UP));

		boolean result;

		try {
			result = super.onTouchEvent(event);
		} catch (final IndexOutOfBoundsException e) {
			Logger2.logException(e);

			result = false;
		}

		if (result) {
			this.getParent().requestDisallowInterceptTouchEvent(result);
		}

		return result;
	}
}
