/*
 * Shows a ClassBeans list as a popup with a fixed size taken from the display, and broadcasts the
 * chosen entry. The constructor inflates the layout, wires the row and hidePop listeners and sets
 * the adapter, highlighting chooseindex unless it is -1. A row tap picks a broadcast action from
 * the type and sends the name, bean id and position. A row tap or a hidePop tap then plays
 * select_up and waits 400 ms on a pool thread. After that, message 211 reaches the handler, which
 * broadcasts "zypfw.dis_classpop" and dismisses the window.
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
import com.renrorio.zysale.adapter.ClassListAdapter;
import com.renrorio.zysale.beans.ClassBeans;
import com.renrorio.zysale.utils.ThreadPoolManager;

import java.util.List;

public class ClassPopWindow extends PopupWindow {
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
	private int listHight;
	ClassListAdapter adapter;
	int chooseindex = -1;
	private RelativeLayout hidePop;

	public ClassPopWindow(Context act, List<ClassBeans> list, String type,
			int chooseindex) {
		super(act);
		this.list = list;
		this.type = type;
		this.chooseindex = chooseindex;
		activity = act;
		initpopwindow();
	}

	private void initpopwindow() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_class, null);
		mMenuView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.select_down));
		listView = (ListView) mMenuView.findViewById(R.id.list_class);
		hidePop = (RelativeLayout) mMenuView.findViewById(R.id.hidePop);

		listView.setOnItemClickListener(listViewSelect);
		hidePop.setOnClickListener(hideListener);

		adapter = new ClassListAdapter(activity, list);
		listView.setAdapter(adapter);

		if (chooseindex != -1) {
			adapter.changeSelectedPosition(chooseindex);
		}

		// The sizes come from the display, not from the rows. The window is 3/5 of the display
		// height and the list is 35 px shorter. Integer math multiplies before dividing: on a 1920
		// px display, 1920*2/5 = 768, so the window is 1152 px and the list 1117 px.
		width = wm.getDefaultDisplay().getWidth();
		hight = wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = hight - hight * 2/5 - 35;
		listView.setLayoutParams(params);
		setContentView(mMenuView);
		setWidth(width);
		setHeight(hight - hight * 2/5);

		// Outside touches are enabled here. A tap outside can then dismiss the window directly,
		// without select_up or the zypfw.dis_classpop broadcast.
		setOutsideTouchable(true);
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
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			listHight = totalHeight
					+ listView.getDividerHeight() * (adapter.getCount() - 1);

		}
	}

	/**
	 * It binds to the Looper of the thread that constructs the popup, so the broadcast and dismiss
	 * run there rather than on the pool thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 211:
				Intent it = new Intent();
				it.setAction("zypfw.dis_classpop");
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
			// Action by type: "1" gives zypfw.classical, "4" or "5" gives
			// zypfw.classical_merchant, and anything else, null included, gives
			// zypfw.classical_goods. Calling equals on the constant keeps a null type from
			// throwing.
			if ("1".equals(type)) {
				it.setAction("zypfw.classical");
			} else if ("4".equals(type) || "5".equals(type)) {
				it.setAction("zypfw.classical_merchant");
			} else {
				it.setAction("zypfw.classical_goods");
			}
			it.putExtra("type", type);
			it.putExtra("name", list.get(position).getName());
			// Here "id" is the bean's own id, and the row position travels separately as "index".
			it.putExtra("id", list.get(position).getId());
			it.putExtra("index", position);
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
	 * The 400 ms wait lets select_up play before message 211 makes the handler broadcast and
	 * dismiss.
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
