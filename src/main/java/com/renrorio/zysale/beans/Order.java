/*
 * One order parsed from a JSON array whose key the caller chooses. Price, quantity and time are
 * display strings.
 */
package com.renrorio.zysale.beans;

/**
 * 订单, pay/used/comment: 1 是 2 否
 */
public class Order {
	/**
	 * pay, used and comment keep the server's flag strings, where 1 means yes and 2 means no, so
	 * compare them as text, e.g. "1".equals(getPay()). A missing key gives an empty string, which
	 * matches neither value.
	 */
	private String id, name, price, num, time, pay, used, comment;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
