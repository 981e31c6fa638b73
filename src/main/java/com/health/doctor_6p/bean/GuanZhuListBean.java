package com.health.doctor_6p.bean;

import java.util.List;

/**
 * One page of followed entries: the rows plus the total count as a string.
 */
public class GuanZhuListBean {
	public List<Rows> rows;
    public String total;
    
    /**
     * The codes in dictName and docType arrive as strings. Compare them as text so leading zeros
     * are kept.
     */
    public  class Rows{
    	    public String   adviceCount;//咨询量
    	    public String	circleName;//医疗圈组名称
    	    public String 	circleRemark;//医疗圈组描述
    		public String  createTime;//圈组创建时间
    		public String  department;//所属科室
    		public String  departmentInfo;//（）所属科室中的科组
    		public String  dictName;//215014：医生分类 01400101：专家门诊 01400102：专科门诊 01400103：名医工作室 01400104：健康管理师
    		public String  docCount;//医生数量
    		public String  docId;
    		public String  docRelationId;//圈组中的医生id
    		public String  docSpecialty;//医生擅长
    		public String  docType;//215010用户类型： 01001用户1002医生1004 商家
    		public String  gender;//医生性别
    		public String  id;
    		public String  name;//医生姓名
    		public String  orgName;//所属医院
    		public String  photosmall;//头像路径
    		public String  proTitle;
    }
}
