package com.dalvedor.ui.indicator;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvetra.jcbc4coach.R;

/**
 * The pull-to-refresh header (position 0) and load-more footer that XListView and
 * CustomExpandableListView add to themselves. Pulling the header past its text block and releasing
 * calls onRefresh; tapping the footer calls onLoadMore.
 */
public class PullRefresh {
	private final ListView list;
	private XListView.IXListViewListener listener;

	private final View headerContent;
	private final TextView headerHint;
	private final ImageView headerArrow;
	private final ProgressBar headerProgress;
	// Height at which a release starts a refresh, and which the header keeps while refreshing.
	private final int refreshHeight;

	private final View footerContent;
	private final TextView footerHint;
	private final ProgressBar footerProgress;

	private boolean refreshing;
	private boolean loading;
	private boolean pulling;
	private float downY;
	private float lastY;
	private final int touchSlop;

	public PullRefresh(ListView list) {
		this.list = list;
		touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(list.getContext());

		View header = inflater.inflate(R.layout.xlistview_header, list, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		refreshHeight = header.findViewById(R.id.xlistview_header_text).getLayoutParams().height;
		list.addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, list, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		list.addFooterView(footer, null, false);
	}

	public void setListener(XListView.IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.INVISIBLE);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerHint.setText("查看更多");
			footerProgress.setVisibility(View.INVISIBLE);
		}
	}

	private void startLoadMore() {
		if (!loading) {
			loading = true;
			footerHint.setText("正在加载...");
			footerProgress.setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		headerContent.getLayoutParams().height = Math.max(height, 0);
		headerContent.requestLayout();
	}

	/**
	 * The list's onInterceptTouchEvent passes every event here: it sees each DOWN, also when a
	 * row's clickable child takes the touch.
	 */
	public void onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			lastY = downY;
		}
	}

	/**
	 * True when the event starts a pull: the list then sends itself a cancel, so the gesture is
	 * not taken for a tap, before it passes the event to onTouchEvent.
	 */
	public boolean startsPull(MotionEvent ev) {
		return !pulling && ev.getActionMasked() == MotionEvent.ACTION_MOVE && list.getFirstVisiblePosition() == 0
				&& ev.getRawY() - downY > touchSlop;
	}

	/** True when the pull took the event; the list handles the others itself. */
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (startsPull(ev)) {
				pulling = true;
			}
			if (pulling) {
				setHeaderHeight(getHeaderHeight() + (int) ((y - lastY) / 2));
				if (!refreshing) {
					headerHint.setText(getHeaderHeight() > refreshHeight ? "松开刷新" : "下拉刷新");
				}
			}
			lastY = y;
			return pulling;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				if (!refreshing && getHeaderHeight() > refreshHeight) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					headerArrow.setVisibility(View.INVISIBLE);
					headerProgress.setVisibility(View.VISIBLE);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// stopRefresh may already have run if the listener answered at once.
				setHeaderHeight(refreshing ? refreshHeight : 0);
				return true;
			}
			return false;
		default:
			return false;
		}
	}
}
