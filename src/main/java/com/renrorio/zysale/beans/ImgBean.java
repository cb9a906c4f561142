/*
 * Wraps the path of one image entry parsed from the get_fiel array.
 */
package com.renrorio.zysale.beans;

/**
 * 图片
 */
public class ImgBean {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
