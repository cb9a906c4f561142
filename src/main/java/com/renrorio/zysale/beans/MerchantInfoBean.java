/*
 * Details of one merchant branch parsed from subbranch_info. coordinates is kept as the raw server
 * string and is not parsed into numbers.
 */
package com.renrorio.zysale.beans;

/**
 * 网点信息
 */
public class MerchantInfoBean {
	/**
	 * Keys missing from the JSON become empty strings, not null.
	 */
	private String address, tel, intro, coordinates, details;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
