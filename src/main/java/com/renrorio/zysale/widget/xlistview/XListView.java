/*
 * A ListView with a pull-down refresh header and a load-more footer, both driven from
 * onTouchEvent. While the list sits at its top, the header's visible height follows the finger at
 * 1/1.8 of its travel. On release, a height past the header's full height sets the refreshing flag
 * and calls onRefresh; a smaller height springs back to 0. Dragging up at the last row, or tapping
 * the footer, calls onLoadMore. Neither callback fires again until the caller calls stopRefresh or
 * stopLoadMore, which clear the flags. setAdapter attaches the footer the first time it runs.
 */
package com.renrorio.zysale.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.zysale.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 第0行是刷新头（不可选），最后一行是加载更多的脚（不可选）。
 */
public class XListView extends ListView {

	/**
	 * -1 means no gesture is being tracked; ACTION_UP and ACTION_CANCEL put it back to -1.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	/**
	 * 头部可见部分，高度跟随下拉
	 */
	private View mHeaderContainer;
	private TextView mHeaderHint, mHeaderTime;
	/**
	 * 头部完整高度，下拉超过它松手即刷新
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;
	private View mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	/**
	 * 手指移动与头部高度变化之比
	 */
	private final static float OFFSET_RADIO = 1.8f;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The full height comes from the content view's declared layout height rather than a
		// measured size, so it is known before the first layout pass.
		mHeaderViewHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// Added as unselectable with no data, so position 0 is always the header and item clicks
		// on it carry no data object.
		addHeaderView(header, null, false);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// A tap goes through the same guard as a drag, so it does nothing while loading-more is
		// disabled or a load is already pending.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚只加一次，并且在最后一行
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Adding the footer before super.setAdapter makes it the last row of the wrapped
			// adapter; the flag stops a second setAdapter call from adding it again.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 显示或隐藏加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Only the hint text is hidden; the footer row stays in the list, and startLoadMore
		// ignores it while the flag is false.
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		// The guard turns extra calls into no-ops, so the header collapses once per refresh.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		// Every upward ACTION_MOVE at the bottom calls this, so the pending flag is what limits
		// onLoadMore to one call until stopLoadMore.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText(R.string.xlistview_loading);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Negative heights clamp to 0: a header 10 px tall dragged up 30 px gives 10 +
		// (int)(-16.67) = -6, shown as 0.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
		// During a refresh the hint is left alone, so the loading text set on release stays
		// visible.
		if (!mPullRefreshing) {
			mHeaderHint.setText(lp.height > mHeaderViewHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下可能落在脚上而未到这里，第一次移动时补记
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// The height is read before the switch, so on release the decision uses the height the
		// last move left behind.
		int height = mHeaderContainer.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Grows the header on a downward move at the top, or keeps tracking a header that is
			// already open; a 90 px move down adds 90 / 1.8 = 50 px.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// 在顶部下拉：头部可见高度跟随手指
				setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
				// Pinning the selection to row 0 keeps the header in view, so the list does not
				// scroll away while the header grows.
				setSelection(0);
			} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				// 上拉到底：加载更多
				startLoadMore();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing && height > 0) {
				// 超过完整高度松手则刷新，否则弹回
				if (height > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderViewHeight);
					mHeaderHint.setText(R.string.xlistview_loading);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Events are always passed on, so ordinary ListView scrolling and clicks still happen
		// alongside the header logic.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
