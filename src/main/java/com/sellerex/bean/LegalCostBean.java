/*
 * Mutable holder of three string values, accp, save and exec, each exposed through a plain getter
 * and setter pair with no checks.
 */
package com.sellerex.bean;

public class LegalCostBean {
	String accp;
	String save;
	String exec;

	public String getAccp() {
		return accp;
	}

	public void setAccp(String accp) {
		this.accp = accp;
	}

	public String getSave() {
		return save;
	}

	public void setSave(String save) {
		this.save = save;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

}
