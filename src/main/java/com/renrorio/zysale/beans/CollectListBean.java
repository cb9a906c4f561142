/*
 * One favourite entry of any kind, with type telling which kind it is.
 */
package com.renrorio.zysale.beans;

/**
 * 收藏项, type: 1 商家 2 物品 3 资讯
 */
public class CollectListBean {
	/**
	 * addr_price holds an address or a price and tel_intro holds a phone number or an intro,
	 * depending on type. The parser fills every field with optString, so a missing JSON key
	 * becomes an empty string, not null.
	 */
	private String id, type, name, path, addr_price, tel_intro, discount, originalPrice, isNew;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAddr_price() {
		return addr_price;
	}

	public void setAddr_price(String addr_price) {
		this.addr_price = addr_price;
	}

	public String getTel_intro() {
		return tel_intro;
	}

	public void setTel_intro(String tel_intro) {
		this.tel_intro = tel_intro;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
}
