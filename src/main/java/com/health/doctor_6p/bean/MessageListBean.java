/*
 * One page of questions with loginUserId and total as strings; each row holds its pictures, its
 * answers and its docFamily entries, and each answer holds its own pictures. Rows and answers
 * share the same Pic type.
 */
package com.health.doctor_6p.bean;

import java.util.List;

public class MessageListBean {

	public String loginUserId;
	public List<Rowss> rows;
	public String total;

	public class Rowss {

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
		public List<Pic> pic;
		public List<Ans> ans;
		public List<DocFamily> docFamily;

	}
	public class Pic{
		public String fileName;
		public String fileType;
		public String fileUrl;
	}
	public class Ans{
		public String AContent;
		public String AId;
		public String createTime;
		public String departmentBig;
		public String departmentSmall;
		public String name;
		public String photosmall;
		public String userName;
		public List<Pic> pic;
	}
	public class DocFamily{
		public String dfId;
		/**
		 * A string here, not a boolean flag.
		 */
		public String isComment;
	}
}
