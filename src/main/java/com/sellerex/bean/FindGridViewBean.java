/*
 * Plain data holder pairing a major's image string and name string, each read and set through its
 * own getter and setter.
 */
package com.sellerex.bean;

public class FindGridViewBean {
	String majorimg;
	String majorname;

	public String getMajorimg() {
		return majorimg;
	}

	public void setMajorimg(String majorimg) {
		this.majorimg = majorimg;
	}

	public String getMajorname() {
		return majorname;
	}

	public void setMajorname(String majorname) {
		this.majorname = majorname;
	}

}
