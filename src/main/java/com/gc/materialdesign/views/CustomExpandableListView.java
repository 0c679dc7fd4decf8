/*
 * Gives ExpandableListView the same PullRefresh header, footer and touch routing as XListView. Its
 * own IXListViewListener is adapted to XListView's type because PullRefresh takes only that type.
 * Unlike XListView, the footer is never hidden. Callers end each refresh or load with stopRefresh
 * or stopLoadMore.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.dalvedor.ui.indicator.PullRefresh;
import com.dalvedor.ui.indicator.XListView;

/**
 * ExpandableListView with XListView's pull-to-refresh header and load-more footer (PullRefresh).
 * The footer shows from the start: it is the only way to reach onLoadMore.
 */
public class CustomExpandableListView extends ExpandableListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullRefresh pull;

	public CustomExpandableListView(Context context) {
		super(context);
		pull = new PullRefresh(this);
	}

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullRefresh(this);
	}

	public CustomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pull = new PullRefresh(this);
	}

	public void setXListViewListener(final IXListViewListener l) {
		// The wrapper calls l without a check, so l must be non-null once a pull or footer tap can
		// happen.
		pull.setListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				l.onRefresh();
			}

			@Override
			public void onLoadMore() {
				l.onLoadMore();
			}
		});
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Passing every event here lets PullRefresh record the DOWN position before a child view
		// takes the touch.
		pull.onInterceptTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The cancel copy makes the list drop its pressed row before the pull takes over; the copy
		// is recycled after use.
		if (pull.startsPull(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		// When the pull takes the event, the short-circuit keeps it from the list's own scrolling.
		return pull.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
