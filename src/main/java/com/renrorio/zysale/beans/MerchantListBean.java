/*
 * One merchant list row: company name, address, intro, and an icon URL that MerchantListAdapter
 * downloads into the image cache.
 */
package com.renrorio.zysale.beans;

/**
 * 商家列表项
 */
public class MerchantListBean {
	/**
	 * Each value comes from optString, so a missing key yields empty text rather than null.
	 */
	private String id, company, address, intro, icon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
