/*
 * Base for the list adapters. It holds the data list and row layout, inflates a row only when no
 * recycled view is given, and hands filling to each subclass's showItem. Subclasses share two
 * helpers. setText fills a text view by id. showIcon shows a cached image at once or a
 * placeholder, then swaps in a downloaded bitmap later on the main thread.
 */
package com.renrorio.zysale.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.constant.Constant;
import com.renrorio.zysale.utils.ImageUtil;

import java.util.List;

/**
 * 各列表适配器的公共部分: 数据、行布局的填充、文字和图标的显示
 */
abstract class ItemAdapter<T> extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports 0 and no row is ever requested.
	 */
	List<T> list;
	LayoutInflater inflater;
	int layout;

	ItemAdapter(Context context, List<T> list, int layout) {
		this.list = list;
		this.layout = layout;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when items are inserted or removed ahead of a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false so the parent's layout params apply while the list view adds
			// the row itself.
			convertView = inflater.inflate(layout, parent, false);
		}
		// Recycled rows keep their old content, so showItem must set everything it displays each
		// time.
		showItem(convertView, list.get(position), position, parent);
		return convertView;
	}

	abstract void showItem(View view, T bean, int position, ViewGroup parent);

	/**
	 * Throws if the row has no view with this id or that view is not a TextView.
	 */
	static void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	// 先显示默认图片, 图片下载完后按tag在列表里找回这一行的ImageView(行可能已被复用)
	static void showIcon(View view, final ViewGroup parent, String url) {
		// The cache file name is the MD5 hex of the URL, so the same URL always maps to the same
		// file. A null URL throws inside md5.
		final String path = Constant.IMG_CACHE_PATH + ImageUtil.md5(url);
		ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
		// The tag records which image this view currently wants. When the row is reused for
		// another URL, the tag changes and an older download no longer matches it.
		icon.setTag(path);
		Bitmap map = ImageUtil.loadImage(path, url, new ImageUtil.ImageCallback() {

			@Override
			public void loadImage(Bitmap bitmap, String imagePath) {
				// Finds whichever visible ImageView still wants this path, or null if that row
				// scrolled away or now shows another URL.
				ImageView iview = (ImageView) parent.findViewWithTag(path);
				if (bitmap != null && iview != null) {
					iview.setImageBitmap(bitmap);
				}
			}
		});
		if (map != null) {
			icon.setImageBitmap(map);
		} else {
			// The placeholder stays until the callback replaces it. If the download fails, the
			// bitmap is null and the placeholder remains.
			icon.setImageResource(R.drawable.nopicture);
		}
	}
}
