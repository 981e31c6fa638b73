package com.health.doctor_6p.bean;

/**
 * Unlike DocserviceBean, these fields have no defaults and stay null when unset.
 */
public class ZiZhiBean {

	public String cityId;//城市Id
	public String department;//科室中科室
	public String departmentId;//科室ID
	public String departmentInfo;//科室中科主任
	public String departmentInfoId;
	public String fileId2;//执业证书证件Id
	public String fileUrl2;//执业证书证件图片路径
	public String hospital;//医院名称
	public String proTitleId;//职称id
	public String provinceId;//省Id
	public String rfqId;//认证Id
	public String userAreaId;//用户注册区域id
	public String userId;//用户Id
	
}
