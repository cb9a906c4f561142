/*
 * Keeps an offline copy of categories, areas and goods in a local SQLite file. addGoodsClass saves
 * categories by replacing the whole table inside one transaction. Reads build a fresh list from
 * every row in stored order and return an empty list when the table is empty. All columns are text
 * with no keys.
 */
package com.renrorio.zysale.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrorio.zysale.beans.ClassBeans;
import com.renrorio.zysale.beans.GoodsListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存(无网络时使用): 物品分类、区域、物品
 */
public class GoodsSqliteHelper extends SQLiteOpenHelper {

	public GoodsSqliteHelper(Context context) {
		super(context, "zysale.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There are no primary keys, so duplicate ids can be stored. addGoodsClass avoids
		// duplicates only by clearing the table first.
		db.execSQL("create table goods_class(id text, name text)");
		db.execSQL("create table area(id text, name text)");
		db.execSQL("create table goods(id text, name text, icon text, price text, originalPrice text, discount text, intro text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存物品分类(替换原有) */
	public void addGoodsClass(List<ClassBeans> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete runs inside the transaction, so a failed insert rolls back to the old
			// rows instead of leaving a half-filled table.
			db.delete("goods_class", null, null);
			for (ClassBeans bean : list) {
				// Bound arguments keep quotes in names from breaking the statement. A null id or
				// name is stored as SQL NULL.
				db.execSQL("insert into goods_class(id, name) values(?, ?)", new Object[] { bean.getId(), bean.getName() });
			}
			db.setTransactionSuccessful();
		} finally {
			// If setTransactionSuccessful was not reached, endTransaction rolls back both the
			// delete and the inserts.
			db.endTransaction();
		}
	}

	public List<ClassBeans> getGoodsClass() {
		return getClassList("goods_class");
	}

	public List<ClassBeans> getArea() {
		return getClassList("area");
	}

	private List<ClassBeans> getClassList(String table) {
		List<ClassBeans> list = new ArrayList<ClassBeans>();
		// With no column list, columns come back in creation order, so index 0 is id and index 1
		// is name.
		Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			ClassBeans bean = new ClassBeans();
			bean.setId(cursor.getString(0));
			bean.setName(cursor.getString(1));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	public List<GoodsListBean> getGoodsList() {
		List<GoodsListBean> list = new ArrayList<GoodsListBean>();
		// Indexes 0 to 6 follow creation order: id, name, icon, price, originalPrice, discount,
		// intro.
		Cursor cursor = getReadableDatabase().query("goods", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			GoodsListBean bean = new GoodsListBean();
			bean.setId(cursor.getString(0));
			bean.setName(cursor.getString(1));
			bean.setIcon(cursor.getString(2));
			bean.setPrice(cursor.getString(3));
			bean.setOriginalPrice(cursor.getString(4));
			bean.setDiscount(cursor.getString(5));
			bean.setIntro(cursor.getString(6));
			list.add(bean);
		}
		cursor.close();
		return list;
	}
}
