/*
 * Draws one dot per adapter page, with a filled dot placed from the pager's callbacks.
 * setViewPager makes this view the pager's page-change listener and the adapter's data observer,
 * and takes its starting page from the pager. After that, onPageScrolled and onPageSelected update
 * scrollPage, pageOffset and selectedPage, and pass each event on to the optional listener. onDraw
 * reads the page count from the adapter on every draw, so with no pager or adapter it draws
 * nothing. onMeasure asks only for the height of one row of dots.
 */
package com.dalvedor.ui.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, centered; the current page's dot is filled. With
 * snap off the filled dot follows the scrolling, with snap on it jumps when a page is selected.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private boolean snap;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	// Page and offset of the scrolling, and the selected page (drawn when snap is on).
	private int scrollPage;
	private float pageOffset;
	private int selectedPage;

	// Redraws when the pager's page count changes.
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default radius is 3dp, e.g. 9 px at density 3.
		radius = 3 * context.getResources().getDisplayMetrics().density;
		emptyPaint.setColor(0x66FFFFFF);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setEmptyColor(int color) {
		emptyPaint.setColor(color);
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Setting the same pager again returns here, so this view is never added twice as its
		// listener.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		// view must be non-null here, because the call is made without a check.
		viewPager.addOnPageChangeListener(this);
		// Only an adapter the pager already holds gets the observer, while getCount reads whatever
		// adapter the pager has at draw time.
		if (viewPager.getAdapter() != null) {
			viewPager.getAdapter().registerDataSetObserver(observer);
		}
		// Both positions start at the current item with zero offset, so the filled dot sits on the
		// same page whether snap is on or off.
		scrollPage = selectedPage = viewPager.getCurrentItem();
		pageOffset = 0;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		// The fields are set after the pager call, so they end at item with zero offset even if
		// the pager's callbacks ran during it.
		scrollPage = selectedPage = item;
		pageOffset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The redraw lets onDraw read the new page count from the adapter.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollPage = position;
		pageOffset = positionOffset;
		// With snap on, the scroll is still recorded, but the fill does not move until
		// onPageSelected redraws.
		if (!snap) {
			invalidate();
		}
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectedPage = position;
		if (snap) {
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private int getCount() {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		// Zero with no pager or no adapter, which makes onDraw return before drawing.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Dot diameter rounded up, plus vertical padding, plus 1 px; e.g. radius 9 with no padding
		// gives 19. The width takes whatever the parent allows.
		int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Dot centers are three radii apart; the row is centered in the view.
		float spacing = 3 * radius;
		// Example with 4 pages and radius 9: spacing 27, row width 81; in a 300 px view without
		// padding, left = 109.5, giving dot centers at 109.5, 136.5, 163.5 and 190.5.
		float rowWidth = (count - 1) * spacing;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, emptyPaint);
		}
		// For example, page 1 with offset 0.5 gives 1.5, halfway between the second and third
		// dots.
		float fillX = snap ? selectedPage : scrollPage + pageOffset;
		canvas.drawCircle(left + fillX * spacing, cy, radius, fillPaint);
	}
}
