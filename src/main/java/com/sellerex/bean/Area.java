/*
 * Plain mutable pair of a region code and name; ProvinceCityItemAdapter shows the name.
 */
package com.sellerex.bean;

/**
 * 地区: 行政区划代码和名称
 */
public class Area {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
