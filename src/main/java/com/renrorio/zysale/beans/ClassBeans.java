/*
 * Holds the id and display name of one category or area entry, parsed from the server or read from
 * the local cache.
 */
package com.renrorio.zysale.beans;

/**
 * 分类(物品分类、区域)
 */
public class ClassBeans {
	private String id, name;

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
}
