package com.dalvedor.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;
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
 * ListView with a pull-to-refresh header (always position 0) and a load-more footer that shows
 * after setPullLoadEnable(true). Pulling the header past its text block and releasing calls
 * onRefresh; tapping the footer calls onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;

	private View headerContent;
	private TextView headerHint;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	// Height at which a release starts a refresh, and which the header keeps while refreshing.
	private int refreshHeight;

	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;

	private boolean refreshing;
	private boolean loading;
	private boolean pulling;
	private float downY;
	private float lastY;
	private int touchSlop;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		refreshHeight = header.findViewById(R.id.xlistview_header_text).getLayoutParams().height;
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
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

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Seen for every DOWN, also when a row's clickable child takes the touch.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			lastY = downY;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!pulling && getFirstVisiblePosition() == 0 && y - downY > touchSlop) {
				// The list stops seeing this gesture, so the pull is not taken for a tap.
				pulling = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (pulling) {
				setHeaderHeight(getHeaderHeight() + (int) ((y - lastY) / 2));
				if (!refreshing) {
					headerHint.setText(getHeaderHeight() > refreshHeight ? "松开刷新" : "下拉刷新");
				}
				lastY = y;
				return true;
			}
			lastY = y;
			break;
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
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
