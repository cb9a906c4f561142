/*
 * One goods entry, filled from the goods_list JSON array or from a row of the local goods table.
 * Every value is kept as a string.
 */
package com.renrorio.zysale.beans;

/**
 * 物品列表项
 */
public class GoodsListBean {
	/**
	 * The local table's columns follow this order, and GoodsSqliteHelper.getGoodsList reads them
	 * by index, so a column change there must be mirrored in that method.
	 */
	private String id, name, icon, price, originalPrice, discount, intro;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
