package com.telmelio.store.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the list down from
 * its top past the header's height and letting go calls IXListViewListener.onRefresh(); tapping
 * the footer calls onLoadMore(). The owner ends either with stopRefresh()/stopLoadMore().
 * The header is always row 0 (so item positions start at 1) and neither row is clickable as an
 * item.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Called for a pull-down refresh and for a tap on the load-more footer. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A scroll listener that is also told while the header is being pulled. */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}

	private static final float OFFSET_RADIO = 1.8f;
	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_READY = "松开刷新数据";
	private static final String HINT_REFRESHING = "正在刷新...";
	private static final String HINT_LOAD_MORE = "加载更多";
	private static final String HINT_LOADING = "正在加载...";
	private static final String HINT_NO_MORE = "没有更多了";

	private final LinearLayout headerContent;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footerHint;
	private final int refreshHeight;

	private IXListViewListener listViewListener;
	private OnScrollListener scrollListener;

	private float lastY = -1;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing;
	private boolean enablePullLoad;
	private boolean pullLoading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		refreshHeight = dip(60);

		// header: an outer row holding a content block whose height is the pulled distance
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerHint = newHint(context, HINT_PULL);
		headerTime = newHint(context, "");
		headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerTime.setVisibility(View.GONE);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		header.addView(headerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// footer: a tappable text, hidden while loading more is off
		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.VERTICAL);
		footerHint = newHint(context, HINT_LOAD_MORE);
		int pad = dip(12);
		footerHint.setPadding(0, pad, 0, pad);
		footerHint.setVisibility(View.GONE);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerHint, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	private TextView newHint(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv;
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	/** Turns the pull-down refresh on or off. */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** Turns the load-more footer on or off; when off the footer is hidden. */
	public void setPullLoadEnable(boolean enable) {
		setPullLoadEnable(enable, false);
	}

	/**
	 * Turns the load-more footer on or off.
	 *
	 * @param showWhenOff when loading more is off, keep the footer up with "没有更多了" instead
	 *            of hiding it
	 */
	public void setPullLoadEnable(boolean enable, boolean showWhenOff) {
		enablePullLoad = enable;
		pullLoading = false;
		if (enable) {
			footerHint.setText(HINT_LOAD_MORE);
			footerHint.setVisibility(View.VISIBLE);
		} else if (showWhenOff) {
			footerHint.setText(HINT_NO_MORE);
			footerHint.setVisibility(View.VISIBLE);
		} else {
			footerHint.setVisibility(View.GONE);
		}
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerHint.setText(HINT_PULL);
			setHeaderHeight(0);
		}
	}

	/** Ends a load-more: the footer reads "加载更多" again. */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			if (enablePullLoad) {
				footerHint.setText(HINT_LOAD_MORE);
			}
		}
	}

	/** Shows the current time in the header as the last update time. */
	public void setRefreshTime() {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		headerTime.setText("最近更新: " + now);
		headerTime.setVisibility(View.VISIBLE);
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerHint.setText(HINT_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		pullRefreshing = true;
		headerHint.setText(HINT_REFRESHING);
		setHeaderHeight(refreshHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				headerHint.setText(getHeaderHeight() > refreshHeight ? HINT_READY : HINT_PULL);
				setSelection(0);
				if (scrollListener instanceof OnXScrollListener) {
					((OnXScrollListener) scrollListener).onXScrolling(this);
				}
			}
			break;
		default:
			lastY = -1;
			if (enablePullRefresh && !pullRefreshing) {
				if (getHeaderHeight() > refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
