/*
 * Shows a drop-down list of ClassBeans names and reports the tapped row by broadcast. The
 * constructor inflates the layout, attaches the listeners and adapter, and sizes the window to fit
 * every row. A row tap sends "zypfw.Choice" with the type, the position and the name. A row tap or
 * a tap on the hidePop area then starts the closing sequence. It plays the select_up animation,
 * waits 400 ms on a pool thread and sends message 211 to the handler, which broadcasts
 * "zypfw.dis_choicepop" and dismisses the window.
 */
package com.renrorio.zysale.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renrorio.zysale.R;
import com.renrorio.zysale.adapter.ChoiceListAdapter;
import com.renrorio.zysale.beans.ClassBeans;
import com.renrorio.zysale.utils.ThreadPoolManager;

import java.util.List;

public class ChoicePopWindow extends PopupWindow {
	private View mMenuView;
	public ImageView btn_share_cancel_id;
	private int width;
	private int hight;
	PopupWindow popupWindow;
	ImageView close_ivid;
	Context activity;
	List<ClassBeans> list;
	String type;
	private ListView listView;
	ChoiceListAdapter adapter;
	/**
	 * -1 means no row is preselected; any other value goes to the adapter as the highlighted
	 * position.
	 */
	int chooseindex = -1;
	private RelativeLayout hidePop;

	public ChoicePopWindow(Context act, List<ClassBeans> list, String type,
			int chooseindex) {
		super(act);
		this.list = list;
		this.type = type;
		this.chooseindex = chooseindex;
		activity = act;
		initpopwindow();
	}

	/**
	 * listViewSelect and hideListener are field initializers, so they already hold their listeners
	 * when the constructor body calls this. The height is measured only after the adapter is set,
	 * because setListViewHeight measures the rows that adapter returns.
	 */
	private void initpopwindow() {

		LayoutInflater inflater = LayoutInflater.from(activity);
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_class, null);
		mMenuView.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.select_down));
		listView = (ListView) mMenuView.findViewById(R.id.list_class);
		hidePop = (RelativeLayout) mMenuView.findViewById(R.id.hidePop);

		listView.setOnItemClickListener(listViewSelect);
		hidePop.setOnClickListener(hideListener);

		adapter = new ChoiceListAdapter(activity, list);
		listView.setAdapter(adapter);

		if (chooseindex != -1) {
			adapter.changeSelectedPosition(chooseindex);
		}

		// The window spans the full display width, and its height is the measured list height plus
		// 40 px.
		width = wm.getDefaultDisplay().getWidth();
		setListViewHeight();
		setContentView(mMenuView);
		setWidth(width);
		setHeight(hight + 40);

		setOutsideTouchable(false);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable();
		setBackgroundDrawable(dw);
	}

	public void setListViewHeight() {
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Passing 0 for both specs means UNSPECIFIED, so each row reports its natural
				// size.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// Example: 3 rows of 50 px with a 2 px divider give 150 + 2*2 + 3 = 157, so the popup
			// becomes 197 px tall. With an empty list the divider term goes negative, leaving 3
			// minus the divider height.
			hight = totalHeight
					+ listView.getDividerHeight() * (adapter.getCount() - 1)
					+ 3;

		}
	}

	/**
	 * It is built with no Looper argument, so it binds to the thread that constructs the popup.
	 * The broadcast and dismiss run there, not on the pool thread that sends 211.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 211:
				Intent it = new Intent();
				it.setAction("zypfw.dis_choicepop");
				it.putExtra("type", type);
				activity.sendBroadcast(it);
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener listViewSelect = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it = new Intent();
			it.setAction("zypfw.Choice");
			it.putExtra("type", type);
			// The "id" extra carries the row position, not the bean's own id.
			it.putExtra("id", position);// id项
			it.putExtra("name", list.get(position).getName());
			activity.sendBroadcast(it);
			setHidePop();
		}
	};

	View.OnClickListener hideListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setHidePop();
		}
	};

	private ThreadPoolManager manager = ThreadPoolManager.getInstance();

	/**
	 * The pool task sleeps 400 ms so the select_up animation can play before message 211 closes
	 * the window.
	 */
	private void setHidePop() {
		mMenuView.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.select_up));
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(211);
			}
		});
	}
}
