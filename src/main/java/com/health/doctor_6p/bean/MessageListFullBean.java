/*
 * A single question with its pictures and docFamily entries. pic starts as an empty list so addPic
 * can append at once, while docFamily stays null until set.
 */
package com.health.doctor_6p.bean;

import java.util.ArrayList;
import java.util.List;

public class MessageListFullBean {
	public String QId;
	public String QUserId;
	public String QOrder;
	public String QContent;
	public String createTime;
	public String userName;
	public String name; // 用户名
	public String photosmall;
	public String userCode;
	public String title;
	public String type;
	public List<Pic> pic=new ArrayList<>();
	public List<DocFamily> docFamily;

	/**
	 * Builds a new Pic from the three values and appends it; nothing checks for duplicates or
	 * nulls, so repeated calls add repeated entries.
	 */
	public void addPic(String fileUrl,String fileType,String fileName){
		Pic picc=new Pic();
		picc.fileUrl=fileUrl;
		picc.fileType=fileType;
		picc.fileName=fileName;
		pic.add(picc);
	}

	public class Pic{
		public String fileName;
		public String fileType;
		public String fileUrl;
	}

	public class DocFamily{
		public String dfId;
		public String isComment;
	}
	
}
