/*
 * Posts the user's fields as a URL-encoded form to a promo endpoint for one order and returns the
 * first JSON object of the array it answers with, or null on a non-200 status, a missing body, an
 * empty array or any exception; one shared instance is built lazily by instance().
 */
package com.jalmevel.kencoo.service;

import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderService {
	
	private static OrderService INSTANCE = null;
	private final static Logger log = Logger.getLogger(OrderService.class);
	 
	public static OrderService instance() { 
        if (INSTANCE == null) {
            INSTANCE = new OrderService();
        } 
        return INSTANCE;
    }
	
	/**
	 * 获取免单码
	 */
	public JSONObject getOrderPayNum(UserBean userBean, String orderNumber) {
		// The order number is appended to the path as given, without encoding.
		String url = "/api/etnCustomer/customer/promo/get/" + orderNumber;
		Map<String, Object> map = HttpUtils.convertUserBeanToMap(userBean);
		
		HttpUtilsResponse response = null;
		try {
			response = HttpUtils.postUrlEncodedFromWebsite(url, map);
			if (response.getStatusCode() == 200 && response.getBody() != null) {
				log.debug("获取免单码成功");
				// A body that is not a String fails this cast, is caught below, and yields null.
				String json = (String) response.getBody();
				JSONArray newInfosArray = new JSONArray(json);
				// An empty array falls through to the null return.
				if(newInfosArray.length() > 0){
					return newInfosArray.getJSONObject(0);
				}
			} else {
				log.error("Empty cart failed, response: " + response);
			} 
		} catch (IOException e) { 
			e.printStackTrace();
			log.error("Empty cart failed, response: " + response, e); 
		} catch (Exception e) {
			log.error("IOException is : " + e.toString()); 
			e.printStackTrace();
		}
		return null;
	}
	
}
