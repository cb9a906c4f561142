package com.renrorio.zysale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that measures to its full content height and springs a scroll offset back to zero
 * with an accelerating step.
 */
public class CusGroupListView extends ListView implements Runnable {

	private float mLastDownY = 0.0f;
	private int mDistance = 0;
	private int mStep = 10;
	private boolean mPositive = false;

	public CusGroupListView(Context context) {
		super(context);
	}

	public CusGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusGroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down event also reaches ListView, so a tap can press and click a row.
			if (mLastDownY == 0f && mDistance == 0) {
				mLastDownY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDistance != 0) {
				mStep = 1;
				// The spring-back starts at a step of 1 px and grows by 1 every 10 ms frame, so
				// the offset shrinks by 1, 2, 3... px.
				mPositive = mDistance >= 0;
				post(this);
				// A drag is no tap: ListView drops the row it pressed on the down event.
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(event);
				return result;
			}
			mLastDownY = 0.0f;
			mDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Move events are consumed here and never reach ListView. The drag since the down
			// event becomes the scroll offset that ACTION_UP springs back.
			mDistance = (int) (mLastDownY - event.getY());
			scrollTo(0, mDistance);
			return result;
		default:
			break;
		}
		result = super.onTouchEvent(event);
		return result;
	}

	@Override
	public void run() {
		mDistance += (mDistance > 0 ? -mStep : mStep);
		scrollTo(0, mDistance);// --> onScrollChanged
		if ((mPositive && mDistance <= 0) || (!mPositive && mDistance >= 0)) {
			scrollTo(0, 0);
			mDistance = 0;
			mLastDownY = 0.0f;
			return;
		}
		mStep++;
		postDelayed(this, 10);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top 2 bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size it
		// can carry. AT_MOST with it lets the list report its full content height inside a
		// scrolling parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
