package com.health.doctor_6p.bean;

/**
 * Every field defaults to an empty string. A missing value therefore reads as "" rather than null,
 * and string calls on it do not throw.
 */
public class DocserviceBean {
	
	public String photosmall="";//医生头像路径
	public String userRegTime="";
	public String docScore="";
	public String docSpecialty="";//医生专长
	public String gender="";//医生性别
	public String departmentInfoId="";
	public String accountName="";//开户名称
	public String departmentId="";//科室Id
	public String rfqState="";//认证状态
	public String cityId="";//城市Id
	public String phoneAdvice="";//电话咨询是否开启（）
	public String rfqId="";//认证Id
	public String bank="";//开会银行
	public String fileId2="";//执业证书证件Id
	public String fileUrl2="";
	public String department="";//科室中科室
	public String docResume="";//医生介绍
	public String hospital="";//医院名称
	public String  attentionAdvice="";//关注是否开启
	public String  orgName="";
	public String  photomiddle="";
	public String  docType="";//（）用户类型0：非认证1：认证医生
	public String proTitleId="";//职称Id
	public String userId="";
	public String provinceId="";//省Id
	public String proTitle="";//职称名称
	public String adviceCount="";//咨询量
	public String areaId="";//区域Id
    public String name="";//医生用户姓名
    public String onlineAdvice="";//在线咨询是否开启（）
    public String fileName2="";//证书图片名字
    public String docState="";//医生是否开启问诊
    public String idBank="";
    public String dictName="";
    public String departmentInfo="";//科室中科主任
    public String userAreaId="";//咨询用户注册区域id
}
