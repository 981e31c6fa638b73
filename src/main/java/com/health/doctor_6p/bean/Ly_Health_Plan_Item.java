/*
 * Describes one entry in a tree of dictionary items: an int parent link, its own int code, a name,
 * a control type, a unit and a value text, plus a list of string maps. Everything is read and
 * written through plain accessors.
 */
package com.health.doctor_6p.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 计划编码
 *
 */
public class Ly_Health_Plan_Item implements Serializable {
	private int parentDicId;// 上层dicId

	private int dicId;// 字典编码 (上半部分通过此标识确定)

	private String dicName;// 字典名称（问题名称）

	private String controlType;// 控件类型 1：输入框 2：单选框 3：复选框

	private String dicUnit;// 单位 (只有输入框才有)

	private String valueText;// 值文本 （最上层父类才有此属性）

	/**
	 * Starts as an empty list, so getMaps returns an empty list rather than null unless
	 * setMaps(null) was called. getMaps hands back this same list, so changes the caller makes
	 * alter the bean.
	 */
	private List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();

	/**
	 * Stored as a String while parentDicId is an int; the two are set separately, and nothing here
	 * keeps them in agreement.
	 */
	private String pDicId;// 下半部分 存储对应父类 的dicId

	private String pDicName;// 父类名称

	private int sortId;// 排序

	public int getParentDicId() {
		return parentDicId;
	}

	public int getDicId() {
		return dicId;
	}

	public String getDicName() {
		return dicName;
	}

	public String getControlType() {
		return controlType;
	}

	public String getValueText() {
		return valueText;
	}

	public String getpDicId() {
		return pDicId;
	}

	public String getpDicName() {
		return pDicName;
	}

	public String getDicUnit() {
		return dicUnit;
	}

	public int getSortId() {
		return sortId;
	}

	public List<HashMap<String, String>> getMaps() {
		return maps;
	}

	public void setParentDicId(int parentDicId) {
		this.parentDicId = parentDicId;
	}

	public void setDicId(int dicId) {
		this.dicId = dicId;
	}

	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

	public void setControlType(String controlType) {
		this.controlType = controlType;
	}

	public void setValueText(String valueText) {
		this.valueText = valueText;
	}

	public void setpDicId(String pDicId) {
		this.pDicId = pDicId;
	}

	public void setpDicName(String pDicName) {
		this.pDicName = pDicName;
	}

	public void setDicUnit(String dicUnit) {
		this.dicUnit = dicUnit;
	}

	/**
	 * Stores the given reference as is; the bean serializes only if the passed list and its maps
	 * are serializable too.
	 */
	public void setMaps(List<HashMap<String, String>> maps) {
		this.maps = maps;
	}

}
