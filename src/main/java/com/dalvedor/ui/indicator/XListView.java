/*
 * Hands its header, footer and touch handling to a PullRefresh built by init in every constructor,
 * so pull is set before any public method runs. The footer starts hidden. A refresh or load stays
 * in progress until the caller calls stopRefresh or stopLoadMore.
 */
package com.dalvedor.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with a pull-to-refresh header (always position 0) and a load-more footer that shows
 * after setPullLoadEnable(true); see PullRefresh.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullRefresh pull;

	public XListView(Context context) {
		super(context);
		init();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		pull = new PullRefresh(this);
		pull.setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		pull.setListener(l);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		pull.onInterceptTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The list first gets a cancel copy of the event so it drops a pressed row; the copy comes
		// from obtain and is recycled afterwards.
		if (pull.startsPull(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		// Because of the short-circuit, an event the pull takes never reaches ListView's own
		// handling.
		return pull.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
