/*
 * Holds one dictionary entry: an int code, its display name and an int order value, all set and
 * read without checks.
 */
package com.health.doctor_6p.activity.healthwenjuan.bean;

import java.io.Serializable;

/**
 * 
 * 婚育史
 *
 */
public class Ly_Health_Marriage implements Serializable {
	private int dictId; // 字典编码

	private String dictName; // 字典值名称

	/**
	 * Nothing in this class sorts by this value; it is only stored and returned.
	 */
	private int dictOrderNo; // 排序ID

	public int getDictId() {
		return dictId;
	}

	public String getDictName() {
		return dictName;
	}

	public int getDictOrderNo() {
		return dictOrderNo;
	}

	public void setDictId(int dictId) {
		this.dictId = dictId;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public void setDictOrderNo(int dictOrderNo) {
		this.dictOrderNo = dictOrderNo;
	}

}
