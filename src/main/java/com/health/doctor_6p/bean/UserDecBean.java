/*
 * A user or doctor profile record, Serializable so it can travel in an Intent extra or a Bundle.
 * Every string field starts as the empty string, so reading a field never set gives "" rather than
 * null; isDoc starts false.
 */
package com.health.doctor_6p.bean;

import java.io.Serializable;

public class UserDecBean implements Serializable {
	public String phoneServiceCount="";
	public String docScore="";
	public String attentionIsOpen="";
	public String gender="";
	public String cityId="";
	public String phoneAdvice="";
	public String userCode="";
	public String identifyEmail="";//邮箱是否认证
	public String activeRanking="";//活跃排行
	public String phoneIsOpen="";//电话咨询是否开通
	/**
	 * The only non-string field; it starts as false rather than null, so it can be unboxed before
	 * it is ever set.
	 */
	public Boolean isDoc = false;//0：医生  1：用户
	public String ROrgName="";
	public String prvivateDoctor="";
	public String identifyMobile="";
	public String email="";
	public String evaluationTimes="";
	public String attentionAdvice="";
	public String userinfoId="";
	public String industryRanking="";//评论排名
	public String address="";
	public String photomiddle="";
	public String funsCount="";
	public String mobile="";
	public String userName="";
	public String userId="";
    public String birthDate="";
    public String provinceId="";
    public String areaId="";
    public String onlineServiceCount="";
    public String name="";
    public String onlineAdvice="";
    public String postCode="";
    public String userType="";
    public String onlineIsOpen="";
    public String streetId="";
}
