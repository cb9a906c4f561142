/*
 * Longitude and latitude kept as strings. When read from preferences and never saved, both are
 * empty strings.
 */
package com.renrorio.zysale.beans;

/**
 * 定位信息(经纬度)
 */
public class LocationBean {
	private String lon, lat;

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
}
