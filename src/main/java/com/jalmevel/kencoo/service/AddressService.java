/*
 * Calls the shop's address and cart-fulfillment HTTP endpoints through HttpUtils, turns their JSON
 * replies into lists of string-keyed maps, and sends edits back. Every request carries the
 * UserBean given to the constructor, either as form fields built by HttpUtils.convertUserBeanToMap
 * or as emailAddress and customerId added to the caller's map. The address maps built by
 * getAddressList and getDefaultGroups use the same key names, so getSelectedAddressMap, getAddress
 * and getCurrentIndex can search them. Province, city and county lookups refill a list the caller
 * owns, one level at a time. Failed replies are logged and mostly give empty, null or false
 * results, while JSON and I/O exceptions are logged and rethrown.
 */
package com.jalmevel.kencoo.service;

import android.content.Context;
import android.util.Log;

import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressService {
	private static final Logger log = Logger.getLogger(AddressService.class);

	/**
	 * Supplies the identity sent with every request; the bean is stored by reference, not copied.
	 */
	private UserBean userBean=null;

	/**
	 * The context argument is not kept; only the user bean is stored.
	 */
	public AddressService(Context context, UserBean userBean) {
		this.userBean = userBean;
	}

	/**
	 * Posts the user's form fields and turns each element of the returned JSON array into one
	 * address map. A non-200 status or a null body gives an empty list. I/O errors from the post
	 * are not caught here and reach the caller directly.
	 */
	public List<Map<String, Object>> getAddressList() throws JSONException, IOException{

		List<Map<String, Object>> retList=new ArrayList<Map<String, Object>>();
		//地址
		HttpUtilsResponse response = null;
		String url = "/api/etnCustomer/customer/addresses/list";
		Map<String, Object> params = HttpUtils.convertUserBeanToMap(userBean);
		try {
			response = HttpUtils.postUrlEncodedFromWebsite(url, params);
			// The body is cast to String before parsing, so a successful reply must carry text
			// holding a JSON array.
			if (response.getStatusCode() == 200 && response.getBody()!=null) {
				// decode the response
				JSONArray etnCustomerAddressArray = new JSONArray( (String) response.getBody() );

				// 遍历所有地址的数组
				for (int i=0; i<etnCustomerAddressArray.length(); ++i) {
					Map<String, Object> retMap=new HashMap<String, Object>();
					// 客户地址对象，这个地址对象把客户Id和地址Id相联系
					JSONObject etnCustomerAddress = etnCustomerAddressArray.getJSONObject(i);

					// 提出客户地址这个对象的Id
					Long customerAddressId= etnCustomerAddress.getLong("id");

					// 提出地址名称这个串
					String addressName= getJsonString(etnCustomerAddress, "addressName");

					// 提出地址这个字段
					JSONObject etnAddress = etnCustomerAddress.getJSONObject("address");

					// 提出地址这个对象的Id
					Long addressId=etnAddress.getLong("id");

					//提出first name
					String firstName = "";
					// firstName may be absent and then stays empty. lastName, addressLine1,
					// isDefault, postalCode, country and state are read with plain getters, so a
					// missing one throws JSONException and aborts the whole list.
					if(etnAddress.has("firstName")) {
						firstName = etnAddress.getString("firstName");
					}

					//提出last name
					String lastName = etnAddress.getString("lastName");

					//提出street address 1
					String streetName1 = etnAddress.getString("addressLine1");

					//提出street address 2
					String streetName2 = getJsonString(etnAddress, "addressLine2");

					//提出is default address，表示是否为默认地址
					Boolean isDefault=etnAddress.getBoolean("isDefault");

					//提出 zip code，即邮政编码
					String zipCode = etnAddress.getString("postalCode");

					//提出country这个字段，表示国家
					JSONObject addressCountry = etnAddress.getJSONObject("country");
					String countryName = addressCountry.getString("name");
					String countryAbbreviation = addressCountry.getString("abbreviation");

					// 提出第一级代码：省
					JSONObject addressState = etnAddress.getJSONObject("state");
					String stateName = addressState.getString("name");
					String stateAbbreviation = addressState.getString("abbreviation");

					//提出第二级代码：市，这里没有使用封装
					Long cityId = 0L;
					// City and county are optional. A missing one leaves id 0 and an empty name,
					// which also keeps the text null out of addressDetail below.
					String cityName = "";
					if(etnAddress.has("city")) {
						JSONObject addressCity = etnAddress.getJSONObject("city");
						cityId = addressCity.getLong("id");
						cityName = addressCity.getString("name");
					}

					//提出第三级代码：县
					Long countyId = 0L;
					String countyName = "";
					if(etnAddress.has("county")) {
						JSONObject addressCounty = etnAddress.getJSONObject("county");
						countyId = addressCounty.getLong("id");
						countyName = addressCounty.getString("name");
					}

					// 提出主要电话号码，包括Id及编号
					JSONObject primaryPhoneObj = getJsonObject(etnAddress, "phonePrimary");
					// The phone objects go through the tolerant helpers, so a missing or JSON-null
					// phone gives id -1, an empty number and false.
					Long primaryPhoneId = getJsonLong(primaryPhoneObj, "id");
					String primaryPhone = getJsonString(primaryPhoneObj, "phoneNumber");
					boolean primaryPhoneIsDefault = getJsonBoolean(primaryPhoneObj, "isDefault");

					// 提出次要电话号码，包括Id及编号
					JSONObject secondaryPhoneObj= getJsonObject(etnAddress, "phoneSecondary");
					Long secondaryPhoneId=getJsonLong(secondaryPhoneObj, "id");
					String secondaryPhone = getJsonString(secondaryPhoneObj, "phoneNumber");
					boolean secondaryPhoneIsDefault = getJsonBoolean(secondaryPhoneObj, "isDefault");

					// getSelectedAddressMap reads isDefault as a Boolean and getAddress reads
					// addressId as a Long from these maps, so these keys must keep their names and
					// value types.
					retMap.put("customerAddressId", customerAddressId);
					retMap.put("addressId", addressId);
					retMap.put("addressName", addressName);
					retMap.put("firstName", firstName);
					retMap.put("lastName", lastName);
					retMap.put("addressLine1", streetName1);
					retMap.put("addressLine2", streetName2);
					retMap.put("countryName", countryName);
					retMap.put("countryAbbreviation", countryAbbreviation);
					retMap.put("stateName", stateName);
					retMap.put("stateAbbreviation", stateAbbreviation);
					retMap.put("cityId", cityId);
					retMap.put("cityName", cityName);
					retMap.put("countyId", countyId);
					retMap.put("countyName", countyName);
					retMap.put("phoneId", primaryPhoneId);
					retMap.put("phoneIsDefault", primaryPhoneIsDefault);
					retMap.put("phoneSecondaryId", secondaryPhoneId);
					retMap.put("phoneSecondaryIsDefault", secondaryPhoneIsDefault);
					retMap.put("isDefault", isDefault);
					retMap.put("postalCode", zipCode);
					// Joins the two codes with an underscore; for example, country CN and state GD
					// give CN_GD.
					retMap.put("countryAndStateAbbreviation", countryAbbreviation + "_" + stateAbbreviation);
					retMap.put("primaryPhone", primaryPhone);
					retMap.put("secondaryPhone", secondaryPhone);
					// Concatenated with no separators; for example, state S, city C, no county and
					// line1 L give SCL.
					retMap.put("addressDetail", stateName + cityName + countyName + streetName1);

					retList.add(retMap);
				}
			}
			else {
				// There is an error happened!
				Log.e("get address error", "获取用户地址时出错！");
				log.error("Get address list failed, response: " + response);
			}
			// The list is returned empty on failure too, so callers see the same result for an
			// error and for a user with no addresses.
			return retList;
		} catch (JSONException e){
			e.printStackTrace();
			// The partly built list is discarded; the exception goes to the caller after logging.
			log.error("Get address list failed, response: " + response, e);
			throw e;
		}
	}

	/**
	 * Adds emailAddress and the customer id as a string to the caller's map, so the map is changed
	 * after the call, then posts it as JSON. The loop resends only while postJsonFromWebsite
	 * returns null, for at most four calls; a thrown exception ends it at once. The outcome is
	 * only logged, so callers learn of failure only through exceptions.
	 */
	public void addAddress(Map<String, Object> params) throws JSONException, IOException {

		HttpUtilsResponse response = null;
		String url = "/api/etnCustomer/customer/addresses/add";
		try {
			params.put("emailAddress", userBean.getUserName());
			params.put("customerId", String.valueOf(userBean.getId()));

			//最多向服务器发送四次消息
			for (int i = 0; i < 4 && response == null; i++) {
				//发送json
				response = HttpUtils.postJsonFromWebsite(url, params);
			}

			// The null check is needed because all four attempts may have returned null.
			if (response != null && response.getStatusCode() == 200 && response.getBody() != null) {
				// the response body will be an empty object
			} else {
				// there is an error
				Log.e("add address error", "用户添加新地址时出错！");
				log.error("Add address failed, response: " + response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Add address failed, response: " + response, e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Add address failed, response: " + response, e);
			throw e;
		}
	}

	public boolean deleteAddress(Map<String, Object> params) throws IOException {
		// The value must be stored as a Long or the cast throws ClassCastException; a missing key
		// passes null, which ends up as the text null in the URL.
		Long customerAddressId = (Long) params.get("customerAddressId");
		return deleteAddress(customerAddressId);
	}

	/**
	 * Sends the id in the query string and the user's form fields in the body. Returns true only
	 * for status 200 with a non-null body, returns false for any other reply, and rethrows I/O
	 * errors after logging.
	 */
	public boolean deleteAddress(Long etnCustomerAddressId) throws IOException {

		HttpUtilsResponse response = null;
		String url = "/api/etnCustomer/customer/addresses/remove?customerAddressId="+etnCustomerAddressId;
		Map<String, Object> params = HttpUtils.convertUserBeanToMap(userBean);
		try {
			response = HttpUtils.postUrlEncodedFromWebsite(url, params);
			if (response.getStatusCode() == 200 && response.getBody()!=null) {
				// the response body will be an empty object
				return true;
			}
			else {
				// There is an error happened!
				Log.e("delete address error", "用户删除地址时出错！");
				log.error("Delete address failed, response: " + response);
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Delete address failed, response: " + response, e);
			throw e;
		}
	}

	/**
	 * Reshapes the caller's map into the JSON body: addressId and customerAddressId are removed
	 * and the user's email and id are added, so the map differs after the call. Unlike addAddress,
	 * it sends only once, and a failed status is only logged.
	 */
	public void modifyAddress(Map<String, Object> params) throws JSONException, IOException {

		// Read before the key is removed below; swapping these steps would put null in the URL.
		Long etnCustomerAddressId = (Long) params.get("customerAddressId");
		HttpUtilsResponse response = null;
		String url = "/api/etnCustomer/customer/addresses/modify?customerAddressId="+etnCustomerAddressId;
		params.remove("addressId");
		params.put("emailAddress", userBean.getUserName());
		params.put("customerId", String.valueOf(userBean.getId()));
		params.remove("customerAddressId");
		try {
			//发送json
			response = HttpUtils.postJsonFromWebsite(url, params);
			if (response.getStatusCode() == 200 && response.getBody() != null) {
				// the response body will be an empty object
			} else {
				// there is an error
				Log.e("modify address error", "用户修改地址时出错！");
				log.error("Modify address failed, response: " + response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Modify address failed, response: " + response, e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Modify address failed, response: " + response, e);
			throw e;
		}
	}

	//选中的地址
	public Map<String, Object> getSelectedAddressMap(List<Map<String, Object>> addressList) {

		//如果用户没有地址
		if(addressList.size() != 0) {
			// Returns the first map whose isDefault is true, or else the first map. Every map
			// checked must hold a non-null Boolean under isDefault, as getAddressList and
			// getDefaultGroups provide, because unboxing null throws NullPointerException.
			for(int i=0; i<addressList.size(); i++) {
				Map<String, Object> addrMap = addressList.get(i);
				Boolean isDefault = (Boolean)addrMap.get("isDefault");
				if(isDefault) {
					return addrMap;
				}
			}
			// No default address was found, so the first one is used.
			return addressList.get(0);
		} else {
			// An empty list gives null, so callers must handle there being no address.
			return null;
		}
	}

	//选中的配送方式
	public Map<String, Object> getSelectedShippingMethodMap(List<Map<String, Object>> postMethodList) {

		//如果用户没有快递方式
		if(postMethodList.size() == 0) {
			// An empty list gives null; a null list throws, and getPostMethodList can return null.
			return null;
		}
		else {
			for(int i=0; i<postMethodList.size(); i++) {
			}
			// The first option is chosen whenever the list is not empty.
			return postMethodList.get(0);
		}
	}

	//获取地址根据id
	public Map<String, Object> getAddress(List<Map<String, Object>> addressList, Long selectedAddressId) {

		Map<String, Object> addrMap = null;
		// Linear search on addressId, not customerAddressId. A null id matches a map whose
		// addressId is null or missing, and no match gives null. Because addrMap holds the last
		// map checked, only the return inside the loop gives a hit.
		for(int i=0; i<addressList.size(); i++) {
			addrMap = addressList.get(i);
			Long addrId = (Long)addrMap.get("addressId");
			if(addrId == null ? selectedAddressId == null : addrId.equals(selectedAddressId)) {
				return addrMap;
			}
		}
		return null;
	}

	//取得所有省份列表
	public List<Map<String, Object>> getAllProvinceList(List<Map<String, Object>> provinceList) throws IOException, JSONException{

		//省份
		HttpUtilsResponse response = null;
		String url = "/api/etnAddress/address/states";
		try {
			response = HttpUtils.getFromWebsite(url);
			// Any 200 status is accepted without a null-body check, unlike the city and county
			// lookups. Other statuses leave the caller's list untouched, and the same list object
			// is returned either way.
			if (response.getStatusCode() == 200) {
				// The list is cleared before parsing, so a JSONException partway through leaves
				// only the provinces read so far.
				provinceList.clear();

				// decode the response
				JSONArray arr = new JSONArray( (String) response.getBody() );

				// 遍历所有省份
				for (int i=0; i<arr.length(); ++i) {
					Map<String, Object> province = new HashMap<String, Object>();
					JSONObject jsonobj = arr.getJSONObject(i);
					String provinceName = jsonobj.getString("name");
					String provinceAbbreviation = jsonobj.getString("abbreviation");

					// Same keys as in the address maps, so a saved address's stateAbbreviation can
					// be looked up in this list with getCurrentIndex.
					province.put("stateName", provinceName);
					province.put("stateAbbreviation", provinceAbbreviation);

					provinceList.add(province);
				}
			}
			return provinceList;
		} catch (JSONException e){
			e.printStackTrace();
			log.error("Get all province list failed, response: " + response, e);
			throw e;
		} catch (IOException e){
			e.printStackTrace();
			log.error("Get all province list failed, response: " + response, e);
			throw e;
		}
	}

	/**
	 * 服务于省市区第二级的显示
	 *
	 * @param cityList
	 * @param provinceCode
	 * @return
	 * @throws JSONException
	 * @throws IOException
	 */
	public List<Map<String, Object>> getCityList(List<Map<String, Object>> cityList,String provinceCode) throws JSONException, IOException {

		// If province code is null, just return the given city list
		if (provinceCode == null)
			return cityList;

		//市
		HttpUtilsResponse response = null;
		// provinceCode goes into the path exactly as given, with no encoding.
		String url = "/api/etnAddress/address/" + provinceCode + "/cities";
		try {
			response = HttpUtils.getFromWebsite(url);
			if (response.getStatusCode() == 200 && response.getBody()!=null) {
				// decode the response
				JSONArray arr = new JSONArray( (String) response.getBody() );
				// Cleared only after the body parses as an array, so a malformed reply keeps the
				// earlier cities; a bad element later still leaves a partial list.
				cityList.clear();

				//遍历整个JsonArray
				for (int i=0; i<arr.length(); ++i) {
					Map<String, Object> city = new HashMap<String, Object>();
					JSONObject jsonobj = arr.getJSONObject(i);

					//获取当前城市的Id号码，及城市名
					Long cityId = jsonobj.getLong("id");
					String cityName = jsonobj.getString("name");

					//将这些信息放入map中
					city.put("cityId", cityId);
					city.put("cityName", cityName);

					//把这个map放入列表
					cityList.add(city);
				}
			}
			else {
				// There is an error happened!
			}

			// A non-200 status or null body returns the list unchanged, so cities from an earlier
			// province may remain in it.
			return cityList;
		} catch (JSONException e){
			e.printStackTrace();
			log.error("Get city list failed, response: " + response, e);
			throw e;
		} catch (IOException e){
			e.printStackTrace();
			log.error("Get city list failed, response: " + response, e);
			throw e;
		}
	}

	/**
	 * 服务于省市区第三级的显示
	 *
	 * @param areaList
	 * @param cityCode
	 * @return
	 * @throws JSONException
	 * @throws IOException
	 */
	public List<Map<String, Object>> getAreaList(List<Map<String, Object>> areaList,Long cityCode) throws JSONException, IOException {

		// If city code is null, just return the given area list
		if (cityCode == null)
			return areaList;

		//区
		HttpUtilsResponse response = null;
		// The Long cityCode is turned into its decimal text in the path; for example, 42 gives
		// /api/etnAddress/address/42/counties.
		String url = "/api/etnAddress/address/" + cityCode + "/counties";
		try {
			response = HttpUtils.getFromWebsite(url);
			if (response.getStatusCode() == 200 && response.getBody()!=null) {
				// decode the response
				JSONArray arr = new JSONArray( (String) response.getBody() );
				// As in getCityList, the old entries are dropped only after the reply parses as an
				// array.
				areaList.clear();

				//遍历这整个数组
				for (int i=0; i<arr.length(); ++i) {
					//每个县为一个字典
					Map<String, Object> area = new HashMap<String, Object>();
					JSONObject jsonobj = arr.getJSONObject(i);
					//获得县的id及名字
					Long areaId = jsonobj.getLong("id");
					String areaName = jsonobj.getString("name");
					// Stored under countyId and countyName, the keys the address maps use for the
					// third level.
					area.put("countyId", areaId);
					area.put("countyName", areaName);
					areaList.add(area);
				}
			}
			else {
				// There is an error happened!
			}

			// The caller's list is returned in every non-exception case, refilled or not.
			return areaList;
		} catch (JSONException e){
			e.printStackTrace();
			log.error("Get area list failed, response: " + response, e);
			throw e;
		} catch (IOException e){
			e.printStackTrace();
			log.error("Get area list failed, response: " + response, e);
			throw e;
		}
	}

	/**
	 * Returns the index of the first map whose String value under key equals code. It returns
	 * 0 when nothing matches or an argument is null or empty, which can't be told apart from a
	 * match at index 0.
	 */
	public int getCurrentIndex(List<Map<String, Object>> list, String key, String code) {

		int selectedIndex = 0;
		if(key==null || key.equals("") || code==null || code.equals(""))
			return selectedIndex;


		for(int i=0; i<list.size(); i++) {
			Map<String, Object> map = list.get(i);
			// The cast needs a String value, so this fits keys such as stateAbbreviation; a Long
			// value such as cityId throws ClassCastException. A map without the key gives null,
			// which never equals code.
			String value = (String) map.get(key);
			if(code.equals(value)) {
				return i;
			}
		}
		return selectedIndex;
	}

	/**
	 * Reads only the first fulfillment group and always returns three maps in fixed order: the
	 * group id, its address, and its chosen fulfillment option. Any part missing from the reply,
	 * including a failed status, leaves its map empty rather than absent, so callers can read
	 * indexes 0 to 2 without checks. The address map uses getAddressList's keys except
	 * customerAddressId, addressName and addressLine2.
	 */
	public List<Map<String, Object>> getDefaultGroups() throws JSONException, IOException {

		List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();

		Map<String, Object> groupMap = new HashMap<String, Object>();
		Map<String, Object> addressMap = new HashMap<String, Object>();
		Map<String, Object> postMethodMap = new HashMap<String, Object>();

		//地址
		HttpUtilsResponse response = null;
		String url = "/api/etnCart/fulfillment/groups";
		Map<String, Object> params = HttpUtils.convertUserBeanToMap(userBean);
		try {
			response = HttpUtils.postUrlEncodedFromWebsite(url, params);
			if (response.getStatusCode() == 200 && response.getBody()!=null) {
				// decode the response
				JSONArray fulfillmentGroupArray = new JSONArray( (String) response.getBody() );

				// isNull(0) is true for an empty array and for a null first element, and both skip
				// parsing.
				if(!fulfillmentGroupArray.isNull(0)) {
					// 取出第一个配送组
					JSONObject etnAddressGroup = fulfillmentGroupArray.getJSONObject(0);

					// 提出配送组的Id
					String groupId=etnAddressGroup.getString("id");
					// Kept as a String because setAddress and setPostMethod take the group id as a
					// String.
					groupMap.put("groupId", groupId);

					//获取address
					if(!etnAddressGroup.isNull("address")) {
						// Reached only when address is present and not JSON null; otherwise
						// addressMap stays empty.
						JSONObject etnAddress = etnAddressGroup.getJSONObject("address");

						// 提出地址这个对象的Id
						Long addressId=etnAddress.getLong("id");

						//提出first name
						String firstName = "";
						if(etnAddress.has("firstName")) {
							firstName = etnAddress.getString("firstName");
						}
						//提出last name
						String lastName = etnAddress.getString("lastName");

						//提出street address 1
						String streetName1 = etnAddress.getString("addressLine1");

						//提出 zip code，即邮政编码
						String zipCode = etnAddress.getString("postalCode");

						//提出is default address，表示是否为默认地址
						Boolean isDefault=etnAddress.getBoolean("isDefault");

						//提出country这个字段，表示国家
						JSONObject addressCountry = etnAddress.getJSONObject("country");
						String countryName = addressCountry.getString("name");
						String countryAbbreviation = addressCountry.getString("abbreviation");

						// 提出第一级代码：省
						JSONObject addressState = etnAddress.getJSONObject("state");
						String stateName = addressState.getString("name");
						String stateAbbreviation = addressState.getString("abbreviation");

						//提出第二级代码：市，这里没有使用封装
						Long cityId = 0L;
						String cityName = "";
						if(etnAddress.has("city")) {
							JSONObject addressCity = etnAddress.getJSONObject("city");
							cityId = addressCity.getLong("id");
							cityName = addressCity.getString("name");
						}

						//提出第三级代码：县
						Long countyId = 0L;
						String countyName = "";
						if(etnAddress.has("county")) {
							JSONObject addressCounty = etnAddress.getJSONObject("county");
							countyId = addressCounty.getLong("id");
							countyName = addressCounty.getString("name");
						}

						// 提出主要电话号码，包括Id及编号
						JSONObject primaryPhoneObj = getJsonObject(etnAddress, "phonePrimary");
						Long primaryPhoneId = getJsonLong(primaryPhoneObj, "id");
						String primaryPhone = getJsonString(primaryPhoneObj, "phoneNumber");
						boolean primaryPhoneIsDefault = getJsonBoolean(primaryPhoneObj, "isDefault");

						// 提出次要电话号码，包括Id及编号
						JSONObject secondaryPhoneObj= getJsonObject(etnAddress, "phoneSecondary");
						Long secondaryPhoneId= getJsonLong(secondaryPhoneObj, "id");
						String secondaryPhone = getJsonString(secondaryPhoneObj, "phoneNumber");
						boolean secondaryPhoneIsDefault = getJsonBoolean(secondaryPhoneObj, "isDefault");

						addressMap.put("addressId", addressId);
						addressMap.put("firstName", firstName);
						addressMap.put("lastName", lastName);
						addressMap.put("addressLine1", streetName1);
						addressMap.put("countryName", countryName);
						addressMap.put("countryAbbreviation", countryAbbreviation);
						addressMap.put("stateName", stateName);
						addressMap.put("stateAbbreviation", stateAbbreviation);
						addressMap.put("cityId", cityId);
						addressMap.put("cityName", cityName);
						addressMap.put("countyId", countyId);
						addressMap.put("countyName", countyName);
						addressMap.put("phoneId", primaryPhoneId);
						addressMap.put("phoneIsDefault", primaryPhoneIsDefault);
						addressMap.put("phoneSecondaryId", secondaryPhoneId);
						addressMap.put("phoneSecondaryIsDefault", secondaryPhoneIsDefault);
						addressMap.put("isDefault", isDefault);
						addressMap.put("postalCode", zipCode);
						addressMap.put("countryAndStateAbbreviation", countryAbbreviation + "_" + stateAbbreviation);
						addressMap.put("primaryPhone", primaryPhone);
						addressMap.put("secondaryPhone", secondaryPhone);
						addressMap.put("addressDetail", stateName + cityName + countyName + streetName1);
					}

					//获取选择的快递方式
					if(!etnAddressGroup.isNull("fulfillmentOption")) {
						// Here price is read with getJSONObject, so an option without a price
						// object throws JSONException; getPostMethodList instead falls back to
						// 0.0.
						JSONObject etnAddressFulfillmentOption = etnAddressGroup.getJSONObject("fulfillmentOption");

						JSONObject etnAddressFulfillmentOptionPrice = etnAddressFulfillmentOption.getJSONObject("price");

						Long fulfillmentOptionId = etnAddressFulfillmentOption.getLong("id");

						//提出name这个字段
						String fulfillmentOptionName = etnAddressFulfillmentOption.getString("name");

						//提出description这个字段
						String fulfillmentOptionDescription = etnAddressFulfillmentOption.getString("description");

						postMethodMap.put("id", fulfillmentOptionId);
						postMethodMap.put("name", fulfillmentOptionName);
						postMethodMap.put("description", fulfillmentOptionDescription);

						//提出amount和currency
						String postAmount = etnAddressFulfillmentOptionPrice.getString("amount");
						String postCurrency = etnAddressFulfillmentOptionPrice.getString("currency");
						// Amount and currency stay strings as sent; nothing is parsed into a
						// number.
						postMethodMap.put("amount", postAmount);
						postMethodMap.put("currency", postCurrency);
					}
				}
			}
			else {
				//TODO There is an error happened!
			}

			// Positions are fixed so callers can take the group, the address and the option by
			// index.
			retList.add(0, groupMap);
			retList.add(1, addressMap);
			retList.add(2, postMethodMap);

			return retList;

		} catch (JSONException e){
			e.printStackTrace();
			log.error("Get fulfillment group failed, response: " + response, e);
			throw e;
		} catch (IOException e){
			e.printStackTrace();
			log.error("Get fulfillment group failed, response: " + response, e);
			throw e;
		}

	}

	/**
	 * Binds a saved customer address to a fulfillment group using ids in the path, posting the
	 * user's form fields. The loop resends only while the call returns null, for at most four
	 * calls. Returns true only for status 200 with a body; other replies are logged together with
	 * the URL and give false.
	 */
	public boolean setAddress(String groupId, String customerAddressId) throws IOException  {

		Boolean isSuccess = false;
		HttpUtilsResponse response = null;
		String url = "/api/etnCart/fulfillment/group/" + groupId + "/address/" + customerAddressId;
		Map<String, Object> params = HttpUtils.convertUserBeanToMap(userBean);
		try {

			//最多向服务器发送四次消息
			for (int i = 0; i < 4 && response == null; i++) {
				//发送表单
				response = HttpUtils.postUrlEncodedFromWebsite(url, params);
			}

			if (response != null && response.getStatusCode() == 200 && response.getBody()!=null) {
				log.debug("setAddress:" + response);
				isSuccess = true;
			}
			else {
				log.error("Set address failed, response: " + response);
				log.debug( "更新地址的url:" + url);
			}

			return isSuccess;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Set address failed, response: " + response, e);
			log.debug("更新地址的url:" + url);
			throw e;
		}
	}

	/**
	 * Fetches the options for the PHYSICAL_PICKUP fulfillment type. A non-200 status or null body
	 * returns null rather than an empty list, so callers must check for null before passing the
	 * result to getSelectedShippingMethodMap.
	 */
	public List<Map<String, Object>> getPostMethodList() throws JSONException, IOException {

		List<Map<String, Object>> postMethodList = null;
		//地址
		HttpUtilsResponse response = null;
		String url = "/api/etnCart/fulfillment/options?fulfillmentType=PHYSICAL_PICKUP";
		Map<String, Object> params = HttpUtils.convertUserBeanToMap(userBean);
		try {
			response = HttpUtils.postUrlEncodedFromWebsite(url, params);
			if (response.getStatusCode() == 200 && response.getBody()!=null) {
				// decode the response
				postMethodList = new ArrayList<Map<String, Object>>() ;
				JSONArray fulfillmentOptionArray = new JSONArray( (String) response.getBody() );

				for (int i=0; i<fulfillmentOptionArray.length(); ++i) {
					//获取当前循环内容中的第i个对象
					Map<String, Object> retMap = new HashMap<String, Object>();

					JSONObject eachFulfillmentOption = fulfillmentOptionArray.getJSONObject(i);

					Long fulfillmentOptionId = eachFulfillmentOption.getLong("id");

					//提出name这个字段
					String fulfillmentOptionName = eachFulfillmentOption.getString("name");

					//提出description这个字段
					String fulfillmentOptionDescription = eachFulfillmentOption.getString("description");

					//提出amount
					String postAmount="0.0";
					// A price that reads as the text null leaves the amount at 0.0; otherwise
					// price must be an object holding an amount, or JSONException is thrown.
					if(eachFulfillmentOption.getString("price").equals("null")==false){
						JSONObject fulfillmentOptionPrice = eachFulfillmentOption.getJSONObject("price");
						postAmount = fulfillmentOptionPrice.getString("amount");
					}

					retMap.put("id", fulfillmentOptionId);
					retMap.put("name", fulfillmentOptionName);
					retMap.put("description", fulfillmentOptionDescription);
					// Only the amount is kept here, with no currency, unlike the option map built
					// in getDefaultGroups.
					retMap.put("amount", postAmount);
					postMethodList.add(retMap);
				}
			}
			else {
				// There is an error happened!
			}
			return postMethodList;
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Get fulfillment options failed, response: " + response, e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Get fulfillment options failed, response: " + response, e);
			throw e;
		}
	}

	/**
	 * Sets a group's fulfillment option by ids in the path. It uses the same retry loop as
	 * setAddress: resend only while the reply is null, for at most four calls, and return true
	 * only for status 200 with a body.
	 */
	public boolean setPostMethod(String groupId, String postId) throws IOException {

		Boolean isSuccess = false;

		HttpUtilsResponse response = null;
		String url = "/api/etnCart/fulfillment/group/" + groupId + "/option/" + postId;
		Map<String, Object> params = HttpUtils.convertUserBeanToMap(userBean);
		try {

			//最多向服务器发送四次消息
			for (int i = 0; i < 4 && response == null; i++) {
				//发送表单
				response = HttpUtils.postUrlEncodedFromWebsite(url, params);
			}

			if (response != null && response.getStatusCode() == 200 && response.getBody()!=null) {
				log.debug("setPostMethod:" + response);
				isSuccess = true;
			}
			else {
				log.error("Set fulfillment option failed, response: " + response);
			}

			return isSuccess;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Set fulfillment option failed, response: " + response, e);
			throw e;
		}
	}

	/**
	 * Defaults to null for a null object, an absent key or a key holding JSON null.
	 */
	private JSONObject getJsonObject(JSONObject jsonObj, String key) throws JSONException {
		if(jsonObj!=null && !jsonObj.isNull(key)) {
			return jsonObj.getJSONObject(key);
		} else {
			return null;
		}
	}

	/**
	 * Uses has rather than isNull, so only a null object or an absent key gives the empty string.
	 */
	private String getJsonString(JSONObject jsonObj, String key) throws JSONException {
		if(jsonObj!=null && jsonObj.has(key)) {
			return jsonObj.getString(key);
		} else {
			return "";
		}
	}

	/**
	 * -1 marks a missing id, which differs from the 0 used for an absent city or county.
	 */
	private Long getJsonLong(JSONObject jsonObj, String key) throws JSONException {
		if(jsonObj!=null && jsonObj.has(key)) {
			return jsonObj.getLong(key);
		} else {
			return -1L;
		}
	}

	/**
	 * Gives false when the object is null or the key is absent.
	 */
	private Boolean getJsonBoolean(JSONObject jsonObj, String key) throws JSONException {
		if(jsonObj!=null && jsonObj.has(key)) {
			return jsonObj.getBoolean(key);
		} else {
			return false;
		}
	}
}
