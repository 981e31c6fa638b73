/*
 * Holds dictAreaCacheList, a list of entries each carrying nodeCode, nodeId, nodeName and
 * nodeSname strings.
 */
package com.health.doctor_6p.bean;

import java.util.List;

public class CityBean {
	public List<DictAreaCacheList> dictAreaCacheList;

	public class DictAreaCacheList{
		public String nodeCode;
		public String nodeId;
		public String nodeName;
		public String nodeSname;
	}
}
