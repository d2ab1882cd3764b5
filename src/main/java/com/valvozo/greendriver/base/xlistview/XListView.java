package com.valvozo.greendriver.base.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.valvozo.greendriver.R;

/**
 * A ListView with a pull-to-refresh header at position 0: pulled down at the top of the list far
 * enough and let go, it calls the listener's onRefresh and shows until stopRefresh.
 */
public class XListView extends ListView {
	/** How far, in dp, the header is pulled before letting go refreshes. */
	private static final int REFRESH_DISTANCE_DP = 60;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final int refreshDistance;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean refreshing;
	private int headerHeight;
	private float lastY;
	private String refreshTime = "";

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addHeaderView(header);
		setHeaderHeight(0);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/** The list never loads more: no footer is shown, so turning it off needs nothing. */
	public void setPullLoadEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showState(R.string.mod_list_pull_to_refresh);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(Math.max(0, headerHeight + (int) (deltaY / 2)));
				showState(headerHeight >= refreshDistance ? R.string.mod_list_release_to_refresh
						: R.string.mod_list_pull_to_refresh);
				return true;
			}
			break;
		default:
			if (!refreshing && pullRefreshEnable && headerHeight >= refreshDistance) {
				refreshing = true;
				setHeaderHeight(refreshDistance);
				showState(R.string.mod_list_refreshing);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		headerHeight = height;
		header.setHeight(height);
	}

	private void showState(int textId) {
		header.setText(getResources().getString(textId) + "  " + refreshTime);
	}
}
