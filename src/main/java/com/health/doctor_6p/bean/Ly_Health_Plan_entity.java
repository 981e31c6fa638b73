/*
 * Holds one plan record with ids, names, state, mode, time strings, the isExpand and isClick
 * booleans and a list of Ly_Health_Plan_Item children. Values pass through the accessors
 * unchanged, and the child list is shared by reference. The fixed serialVersionUID keeps
 * serialized copies readable across field changes that Java serialization treats as compatible.
 */
package com.health.doctor_6p.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 计划实体
 *
 */
public class Ly_Health_Plan_entity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int taskId;// 计划ID

	private String orgCode;// 机构代码（暂用）

	private String orgName;// 机构名字

	private String name;// 计划名字

	/**
	 * taskState and taskStateName are set independently; nothing here derives the name from the
	 * number.
	 */
	private int taskState;// 计划状态

	private String taskStateName;// 计划中文状态

	/**
	 * Reads 0 until set, which is neither of the two modes listed beside it.
	 */
	private int taskMode;// 规则方式 1 定时 2 定频

	private String modeName;// 规则方式名称 规则方式

	private String upTime;// 更新时间

	private String tipTime;// 执行时间

	/**
	 * A Boolean object, so it can be null as well as true or false; unboxing a null getFlag()
	 * result into a boolean throws NullPointerException.
	 */
	private Boolean flag;// 诊疗效果（暂用）

	private int sort;// 排序

	private boolean isExpand = false;

	/**
	 * Null until setList runs; getList returns the stored reference, so edits made through it
	 * change this plan.
	 */
	private List<Ly_Health_Plan_Item> list;

	private boolean isClick = false;// 点击改变颜色还原

	public int getTaskId() {
		return taskId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public int getTaskState() {
		return taskState;
	}

	public String getTaskStateName() {
		return taskStateName;
	}

	public int getTaskMode() {
		return taskMode;
	}

	public String getModeName() {
		return modeName;
	}

	public String getUpTime() {
		return upTime;
	}

	public String getTipTime() {
		return tipTime;
	}

	public Boolean getFlag() {
		return flag;
	}

	public int getSort() {
		return sort;
	}

	/**
	 * isExpand/setIsExpand and isClick/setIsClick do not pair under JavaBeans naming, so
	 * introspection sees separate read and write properties.
	 */
	public boolean isExpand() {
		return isExpand;
	}

	public List<Ly_Health_Plan_Item> getList() {
		return list;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

	public void setTaskStateName(String taskStateName) {
		this.taskStateName = taskStateName;
	}

	public void setTaskMode(int taskMode) {
		this.taskMode = taskMode;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public void setUpTime(String upTime) {
		this.upTime = upTime;
	}

	public void setTipTime(String tipTime) {
		this.tipTime = tipTime;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public void setList(List<Ly_Health_Plan_Item> list) {
		this.list = list;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
