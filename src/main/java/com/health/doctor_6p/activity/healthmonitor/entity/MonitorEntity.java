/*
 * Serializable holder for one monitor item: code, colour string, name, unit, image resource, scale
 * maximum and the latest x, y and second y readings as strings. It travels between screens as an
 * intent extra, and the list rows and trend lines read from it.
 */
package com.health.doctor_6p.activity.healthmonitor.entity;

import java.io.Serializable;

/**
 * 监测项目：名称、单位、图片、颜色、编码和最近的测量值
 */
public class MonitorEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String color;
	private String name;
	private String unit;
	private int imageResId;
	/**
	 * Top of the trend scale; TrendView draws nothing when it is zero or below.
	 */
	private float maxValue;
	private String[] xValues;
	private String[] yValues;
	/**
	 * Set only for items with a second series; the list row and trend line use its presence to
	 * show two values.
	 */
	private String[] y2Values;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public String[] getYValues() {
		return yValues;
	}

	public void setXValues(String[] xValues) {
		this.xValues = xValues;
	}

	public void setYValues(String[] yValues) {
		this.yValues = yValues;
	}

	public String[] getY2Values() {
		return y2Values;
	}

	public void setY2Values(String[] y2Values) {
		this.y2Values = y2Values;
	}
}
