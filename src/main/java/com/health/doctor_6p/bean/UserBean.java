/*
 * One page of rows with their overall count; each row holds credit, userBeans and userStars values
 * and a createTime, all strings.
 */
package com.health.doctor_6p.bean;

import java.util.List;

public class UserBean {
    public List<Rows> rows;
    public String total;

    public class Rows{
    	public String createTime;
    	public String creditGiveStatus;
    	public String creditParticipateValue;
    	public String creditUserCreditId;
        public String dictName;
        public String userBeans;
        public String userStars;
    }
}
