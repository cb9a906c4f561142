/*
 * Vertical layout that wraps a list, adds a hidden footer, and turns an upward drag made at the
 * list's end into one load-more request. Touches reach onInterceptTouchEvent first. Once pullUp
 * returns true, the gesture is taken from the list and later moves arrive at onTouchEvent. The
 * visible footer acts as a busy flag: no further request is sent until the caller hides it with
 * onFooterRefreshComplete after its page loads.
 */
package com.renrorio.zysale.pulltoloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.zysale.R;

/**
 * 包着一个列表（第一个子View，如GridView）的竖向布局：
 * 列表已到底时向上拉，底部显示“加载中...”并通知一次监听，onFooterRefreshComplete() 后隐藏。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Taken from the first child after inflation, so the layout XML must put an AdapterView first.
	 * Any other view there throws a ClassCastException.
	 */
	private AdapterView<?> mAdapterView;
	private TextView mFooterView;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	/**
	 * Raw Y of the last ACTION_DOWN. Each move is measured from this point, not from the previous
	 * move.
	 */
	private float mLastMotionY;
	/**
	 * Minimum finger travel in pixels before a drag counts, scaled for the device.
	 */
	private int mTouchSlop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAdapterView = (AdapterView<?>) getChildAt(0);
		// 列表占去脚以外的高度，脚显示时在最下面
		LayoutParams lp = (LayoutParams) mAdapterView.getLayoutParams();
		// Height 0 with weight 1 makes the list take the space left after the footer, so showing
		// the footer shrinks the list instead of pushing the footer off screen.
		lp.height = 0;
		lp.weight = 1;
		mFooterView = new TextView(getContext());
		mFooterView.setText(R.string.pulltoloadmore_loading);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, 20, 0, 20);
		mFooterView.setVisibility(View.GONE);
		// Added after the list, so the footer becomes the second child and sits below it.
		addView(mFooterView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void onFooterRefreshComplete() {
		// Changes a view, so it must be called on the main thread.
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return pullUp(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		pullUp(e);
		// Returning true keeps delivering the rest of the gesture here after it has been
		// intercepted.
		return true;
	}

	/**
	 * 到底并向上移动时返回true（拦截），第一次时显示脚并通知监听
	 */
	private boolean pullUp(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// getRawY is relative to the screen, so the measured distance stays correct if the
			// layout itself moves.
			mLastMotionY = e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && mLastMotionY - e.getRawY() > mTouchSlop && isAtEnd()) {
			if (mFooterView.getVisibility() != View.VISIBLE) {
				mFooterView.setVisibility(View.VISIBLE);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			}
			// Returns true for every qualifying move, even while a load is already running, so the
			// list stays blocked from scrolling for the rest of that drag.
			return true;
		}
		return false;
	}

	/**
	 * 列表为空，或最后一项已完整显示在底部
	 */
	private boolean isAtEnd() {
		int count = mAdapterView.getCount();
		if (count == 0) {
			// An empty list counts as being at its end, so dragging up on it still requests a
			// page.
			return true;
		}
		// This is the last child on screen, not necessarily the last item. The position check
		// below confirms it is the last item.
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// Example: with a height of 1000 and bottom padding of 10, the last item counts as fully
		// shown when its bottom is at most 990.
		return mAdapterView.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
