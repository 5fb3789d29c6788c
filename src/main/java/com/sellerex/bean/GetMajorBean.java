/*
 * Mutable holder for one field of practice: a numeric id and a name with getters and setters, plus
 * an image that has a setter only.
 */
package com.sellerex.bean;

/**
 * 专业领域
 */
public class GetMajorBean {
	private int professionId;
	private String professionName;
	private String professionImage;

	public int getProfessionId() {
		return professionId;
	}

	public void setProfessionId(int professionId) {
		this.professionId = professionId;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public void setProfessionImage(String professionImage) {
		this.professionImage = professionImage;
	}
}
