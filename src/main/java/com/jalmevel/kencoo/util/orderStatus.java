/*
 * Maps backend order status codes to five Chinese group labels shown to users, kept in titleList
 * in display order, and gives finer labels for a few codes; instance() lazily creates and returns
 * a shared object.
 */
package com.jalmevel.kencoo.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class orderStatus {
	private static orderStatus INSTANCE = null;
	private static final Logger	log		= Logger.getLogger(orderStatus.class);
	
	public static orderStatus instance() {
		if (INSTANCE == null) {
			INSTANCE = new orderStatus();
		}
		return INSTANCE;
	}
	
	public List<String> titleList = new ArrayList<String>();
	/**
	 * Each code belongs to exactly one group, so lookups return the same label despite HashMap
	 * iteration order.
	 */
	public Map<String,Set<String>> orderStatuMap ;
	
	public orderStatus(){
		titleList.add("待处理");
		titleList.add("待设计");
		titleList.add("制作中");
		titleList.add("已发货");
		titleList.add("已取消");
		
		orderStatuMap = new HashMap<String,Set<String>>();
		
	    Set<String> set1 = new HashSet<String>();
	    set1.add("SUBMITTED");
	    set1.add("CONFIRMED");
	    set1.add("UPLOADED");
	    orderStatuMap.put("待处理", set1);
	    
	    Set<String> set2 = new HashSet<String>();
	    set2.add("UN_DESIGNED");
	    set2.add("DESIGNING");
	    set2.add("DESIGNED");
	    orderStatuMap.put("待设计", set2);
	    
	    Set<String> set3 = new HashSet<String>();
	    set3.add("IN_PRODUCTION");
	    set3.add("DONE_PROC");
	    set3.add("DONE_DOWNLOAD");
	    orderStatuMap.put("制作中", set3);
	    
	    Set<String> set4 = new HashSet<String>();
	    set4.add("SHIPPED_TO_STORE");
	    set4.add("SHIPPED");
	    set4.add("COMPLETED");
	    orderStatuMap.put("已发货", set4);
	    
	    Set<String> set5 = new HashSet<String>();
	    set5.add("CANCELLED");
	    orderStatuMap.put("已取消", set5);
	}
	/**
	 * Returns the group label containing status, e.g. DESIGNING gives 待设计; an unknown code gives
	 * 无此状态 followed by the code.
	 */
	public String getShowStatusByStatus(String status){
	    for (Map.Entry<String, Set<String>> entry : orderStatuMap.entrySet()) {
	        Set<String> nowStatus = entry.getValue();
	        if(nowStatus.contains(status)){
	        	return entry.getKey();
	        }
	    }
	    return "无此状态"+status;
	}
	
	/**
	 * status must not be null, since a switch on a null String throws NullPointerException.
	 * SUBMITTED, CONFIRMED, UPLOADED and SHIPPED_TO_STORE get their own labels; any other code
	 * falls back to the same group lookup as getShowStatusByStatus, e.g. SHIPPED gives 已发货.
	 */
	public String getShouSubStatus(String status){
		switch (status) {
		case "SUBMITTED":
			return "上传失败";
		case "CONFIRMED":
			return "已确认";
		case "UPLOADED":
			return "已上传";
		case "SHIPPED_TO_STORE":
			return "发往加盟店";
		default:
			for (Map.Entry<String, Set<String>> entry : orderStatuMap.entrySet()) {
		        Set<String> nowStatus = entry.getValue();
		        if(nowStatus.contains(status)){
		        	return entry.getKey();
		        }
		    }
		    return "无此状态"+status;
		}
	}
	
	
}
