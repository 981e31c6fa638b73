/*
 * Holds dictCacheList, a list of entries with dictId, dictName and dictOrderNo strings.
 */
package com.health.doctor_6p.bean;

import java.util.List;

public class DocZhiChengBean {
	public List<DictCacheList> dictCacheList;
	
    public class DictCacheList{
    	public String dictId;
    	public String dictName;
    	public String dictOrderNo;
    }
}
