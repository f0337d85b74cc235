/*
 * Wraps the account endpoints of the remote website and mirrors the signed-in account in the app's
 * SharedPreferences file named after the package. login, register and bindPhone post to the server
 * and, on a 200 reply, write the returned id, names and a login flag into that file.
 * getCurrentUser reads those keys back into a UserBean and caches it in a static field, which
 * getCurrentUserBean returns and removeLogin updates. Calls that act for the user (bindPhone,
 * share-order listing and removal, password change) build their request parameters from
 * getCurrentUser, so they depend on an earlier login or registration having stored data. JSON and
 * IO failures are logged and rethrown by most methods; sendCaptcha and the four-argument forgot
 * catch them instead.
 */
package com.jalmevel.kencoo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.designer.model.DataCenter;
import com.jalmevel.kencoo.parser.GridItemInfo;
import com.jalmevel.kencoo.util.BCConvert;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PropertiesUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService {
	private static final Logger log = Logger.getLogger(UserService.class);
	public static final int RESULT_BACK = 10;
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";
	private Context context;
	/**
	 * Shared by all instances; stays null until getCurrentUser finds stored account data, then is
	 * replaced on every such call.
	 */
	private static UserBean userBean;

	public UserService(Context context) {
		this.context = context;
	}
	
	public static UserBean getCurrentUserBean() {
		return UserService.userBean;
	}

	/**
	 * Posts the name (passed through BCConvert.qj2bj) and the password as JSON. A 200 reply with a
	 * non-empty body must carry id, lastName, type, username and store.referralCode; those values
	 * are stored with the typed login name and the remember flag, and the method returns true. Any
	 * other status or an empty body only clears the login flag and returns false. A required field
	 * missing from the reply throws JSONException before the editor is committed, so nothing
	 * stored changes.
	 */
	@SuppressLint("CommitPrefEdits")
	public boolean login(String userName, String password, Boolean rememberpass) throws JSONException,
			IOException {
		SharedPreferences userInfo = this.context.getSharedPreferences(APP_PACKAGE, 0);
		boolean isLoginSuccess = false;
		HttpUtilsResponse result = null;
		try {
			String url = "/api/etnCustomer/customer";
		    Map<String, Object> params = new HashMap<String, Object>();
		    params.put("username", BCConvert.qj2bj(userName));
		    params.put("password", password);
		    result = HttpUtils.postJsonFromWebsite(url, params);
			SharedPreferences.Editor editor = userInfo.edit();
			if (result.getStatusCode() == 200 && result.getBody() != null && !result.getBody().equals("")) {
				isLoginSuccess = true;
				JSONObject json = new JSONObject((String)result.getBody());
				int id = json.getInt("id");
				String lastName = json.getString("lastName");
				// firstName falls back to lastName when the reply has no firstName key;
				// emailAddress falls back to an empty string.
				String firstName = lastName;
				String type = json.getString("type");
				if (json.has("firstName")) {
					firstName = json.getString("firstName");
				}
				String username = json.getString("username");
				String emailAddress = "";
				if (json.has("emailAddress")) {
					emailAddress = json.getString("emailAddress");
				}
				String referralCode = json.getJSONObject("store").getString("referralCode");
				// Android applies an editor's removals before its puts at commit, so each key
				// removed here and put again below ends up with the new value.
				editor.remove("id");
				editor.remove("password");
				editor.remove("firstName");
				editor.remove("lastName");
				editor.remove("userName");
				editor.remove("emailAddress");
				editor.remove("isLogn");
				editor.remove("type");
				editor.remove("referralCode");
				// The server's username is also published in the static DataCenter.userName,
				// before the preferences are committed.
				DataCenter.userName = username;
				editor.putInt("id", id);
				editor.putString("password", password);
				editor.putString("firstName", firstName);
				editor.putString("lastName", lastName);
				editor.putString("userName", username);
				// loginName keeps exactly what the user typed, while userName holds the value the
				// server returned; getCurrentUser returns both.
				editor.putString("loginName", userName);
				editor.putString("emailAddress", emailAddress);
				editor.putBoolean("rememberpass", rememberpass);
				editor.putBoolean("isLogn", true);
				editor.putString("type", type);
				editor.putString("referralCode", referralCode);
				editor.commit();
			} else {
				// A failed login leaves the other stored fields in place, so getCurrentUser can
				// still return a bean, now with isLogn false.
				editor.putBoolean("isLogn", false);
				editor.commit();
				isLoginSuccess = false;
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			log.error("Login failed, response: " + result, jsone);
			throw jsone;
		} catch (IOException ioException) {
			ioException.printStackTrace();
			// result is still null in this message when the request itself threw before returning.
			log.error("Login failed, response: " + result, ioException);
			throw ioException;
		}
		return isLoginSuccess;
	}
	
	/**
	 * Posts the phone number and isToken flag form-encoded and returns the reply body parsed as a
	 * JSON object whatever the status code. Any exception, including a body that is not a JSON
	 * object, makes it return null, so callers have to check for null.
	 */
	public JSONObject sendCaptcha(String phoneNumber, Boolean isToken) {
		JSONObject result = null;
		try {
			HttpUtilsResponse response = null;
			String url = "/sms/captcha";
		    Map<String, Object> params = new HashMap<String, Object>();
		    params.put("phone", phoneNumber);
		    params.put("isToken", isToken);
		    response = HttpUtils.postUrlEncodedFromWebsite(url, params);
		    result = new JSONObject((String)response.getBody());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Registers through a JSON post in which passwordConfirm repeats the password, both name
	 * fields repeat the user name, and the referral code comes from PropertiesUtil. On 200 it
	 * stores the returned account as logged in with remember on and returns "success". On any
	 * other status it returns the reply's locale field when non-empty, and otherwise the fixed
	 * failure message set below.
	 */
	@SuppressLint("CommitPrefEdits")
	public String register(String userName, String password, String captcha) throws JSONException,
            IOException {
		SharedPreferences userInfo = this.context.getSharedPreferences(APP_PACKAGE, 0);
		String ret = "注册失败！";
		HttpUtilsResponse result = null;
		try {
			String url = "/api/etnCustomer/customer/register";
		    Map<String, Object> params = new HashMap<String, Object>();
		    params.put("username", userName);
		    params.put("password", password);
		    params.put("captcha", captcha);
		    params.put("passwordConfirm", password);
		    params.put("referralCode", PropertiesUtil.getPhotoStudioCode());
		    params.put("firstName", userName);
		    params.put("lastName", userName);
		    result = HttpUtils.postJsonFromWebsite(url, params);
			if (result.getStatusCode() != 200) {
				if (result.getBody() != null) {
					JSONObject json = new JSONObject((String) result.getBody());
					if (json != null) {
						// getString throws when the error body lacks a locale key; that
						// JSONException is logged and rethrown instead of returning the default
						// message.
						String locale = json.getString("locale");
						if (!TextUtils.isEmpty(locale)) {
							return locale;
						}
					}
				}
			} else {
				ret = "success";
				JSONObject json = new JSONObject((String) result.getBody());
				int id = json.getInt("id");
				// Unlike login, a missing firstName becomes an empty string here rather than the
				// last name.
				String firstName = "";
				if (json.has("firstName")) {
					firstName = json.getString("firstName");
				}
				String lastName = json.getString("lastName");
				String username = json.getString("username");
				SharedPreferences.Editor editor = userInfo.edit();
				editor.putInt("id", id);
				editor.putString("password", password);
				editor.putString("firstName", firstName);
				editor.putString("lastName", lastName);
				editor.putString("userName", username);
				editor.putBoolean("rememberpass", true);
				editor.putString("referralCode", PropertiesUtil.getPhotoStudioCode());
				editor.putBoolean("isLogn", true);
				// type is stored empty because this reply's type field is never read.
				editor.putString("type", "");
				editor.commit();
			} 
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			log.error("Register failed, response: " + result, jsone);
			throw jsone;
		} catch (IOException ioException) {
			ioException.printStackTrace();
			log.error("Register failed, response: " + result, ioException);
			throw ioException;
		}
		return ret;
	}

	/**
	 * Binds a phone number only when passwd equals the j_password entry of the map built from the
	 * stored user. On a mismatch it returns a fixed message and sends no request. Reply handling
	 * follows register, except that the stored password and referral code are left unchanged; only
	 * the id, names, type and the login and remember flags are rewritten.
	 */
	@SuppressLint("CommitPrefEdits")
	public String bindPhone(String phone, String passwd, String captcha) throws JSONException,
            IOException {
		SharedPreferences userInfo = this.context.getSharedPreferences(APP_PACKAGE, 0);
		String ret = "手机号绑定失败！";
		HttpUtilsResponse result = null;
		try {
			String url = "/api/etnCustomer/phone/bind";
			// This local shadows the static cache, but getCurrentUser still refreshes the static
			// field as a side effect.
			UserBean userBean = getCurrentUser();
		    Map<String, Object> params = HttpUtils.convertUserBeanToMap(userBean);
		    // The comparison is against the credentials stored on the device, not checked by the
		    // server.
		    if (TextUtils.equals(passwd, params.get("j_password").toString())) {
			    params.put("phone", phone);
			    params.put("captcha", captcha);
			    result = HttpUtils.postUrlEncodedFromWebsite(url, params);
		    } else {
		    	ret = "密码不正确";
		    	return ret;
		    }
		    
			if (result.getStatusCode() != 200) {
				if (result.getBody() != null) {
					JSONObject json = new JSONObject((String) result.getBody());
					if (json != null) {
						String locale = json.getString("locale");
						if (!TextUtils.isEmpty(locale)) {
							return locale;
						}
					}
				} 
			} else {
				ret = "success";
				JSONObject json = new JSONObject((String) result.getBody());
				int id = json.getInt("id");
				String firstName = "";
				if (json.has("firstName")) {
					firstName = json.getString("firstName");
				}
				String lastName = json.getString("lastName");
				String username = json.getString("username");
				SharedPreferences.Editor editor = userInfo.edit();
				editor.putInt("id", id);
				editor.putString("firstName", firstName);
				editor.putString("lastName", lastName);
				editor.putString("userName", username);
				editor.putBoolean("isLogn", true);
				editor.putString("type", "");
				editor.putBoolean("rememberpass", true);
				editor.commit();
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			log.error("Register failed, response: " + result, jsone);
			throw jsone;
		} catch (IOException ioException) {
			ioException.printStackTrace();
			log.error("Register failed, response: " + result, ioException);
			throw ioException;
		}
		return ret;
	}

	/**
	 * Rebuilds the account from preferences, using -1 for the id, empty strings and false flags as
	 * defaults. It returns null only when id, userName, password, firstName and lastName are all
	 * still at their defaults; otherwise the new bean is also cached statically. The login flag is
	 * not part of that test, so a logged-out user with stored data still gets a non-null bean
	 * whose isLogn is false.
	 */
	public UserBean getCurrentUser() {
		UserBean user;
		SharedPreferences userInfo = this.context.getSharedPreferences(APP_PACKAGE, 0);
		int id = userInfo.getInt("id", -1);
		String userName = userInfo.getString("userName", "");
		String loginName = userInfo.getString("loginName", "");
		String password = userInfo.getString("password", "");
		Boolean rememberPassword = Boolean.valueOf(userInfo.getBoolean("rememberpass", false));
		Boolean isLogn = Boolean.valueOf(userInfo.getBoolean("isLogn", false));
		String firstName = userInfo.getString("firstName", "");
		String lastName = userInfo.getString("lastName", "");
		String type = userInfo.getString("type", "");
		String referralCode = userInfo.getString("referralCode", "");
		// Example: after a login followed by removePassword, password is empty but id is still
		// set, so a bean is returned.
		if (id == -1 && userName.equals("") && password.equals("") && firstName.equals("") && lastName.equals("")) {
			return null;
		}
		user = new UserBean();
		user.setId(id);
		user.setUserName(userName);
		user.setPassword(password);
		user.setRememberpass(rememberPassword.booleanValue());
		user.setLogn(isLogn.booleanValue());
		user.setFirstName(firstName);
		user.setLastName(lastName);
		user.setLoginName(loginName);
		user.setType(type);
		user.setReferralCode(referralCode);
		UserService.userBean = user;
		return user;
	}

	/**
	 * Parses the JSON array stored under barcodeOrders into grid items, each built from orderno,
	 * name, webUrl and thumbnailurl with a fixed 11 as the third constructor argument. It returns
	 * an empty list when nothing is stored; a malformed array or a missing key is logged and
	 * rethrown.
	 */
	public List<GridItemInfo> getLocalBarcodeOrder() throws JSONException {
		List<GridItemInfo> listall = new ArrayList<GridItemInfo>();
		SharedPreferences userInfo = this.context.getSharedPreferences(APP_PACKAGE, 0);
		int id = userInfo.getInt("id", -1);
		String jsondata = userInfo.getString("barcodeOrders", "");
		// With an id stored but no data, the empty check inside the try also yields the empty
		// list; with no id but stored data, the data is still parsed.
		if (id == -1 && jsondata.equals(""))
			return listall;
		try {
			if (!jsondata.equals("")) {
				JSONArray array = new JSONArray(jsondata);
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					String orderno = json.getString("orderno");
					String title = json.getString("name");
					String downloadUrl = json.getString("webUrl");
					String thumbnailurl = json.getString("thumbnailurl");
					GridItemInfo gridItemInfo = new GridItemInfo(title, orderno, 11, downloadUrl,thumbnailurl);
					listall.add(gridItemInfo);
				}
			}
		} catch (JSONException jex) {
			jex.printStackTrace();
			log.error("Get local barcode order failed", jex);
			throw jex;
		}
		return listall;
	}

	/**
	 * Fetches one page of the logged-in user's shares: limit and offset go in the query string and
	 * the user's parameters in the form body. For each share it then sends a GET to the studio's
	 * bill/token endpoint, using the share url as the token, to look up the order number, title,
	 * thumbnail and url. It returns an empty list when no user is logged in or the first request
	 * fails. Shares whose lookup fails or lacks orderNo are skipped, so the list can be shorter
	 * than the page.
	 */
	public List<GridItemInfo> getBarcodeOrder(int limit, int offset) throws JSONException,
            IOException {
		List<GridItemInfo> listall = new ArrayList<GridItemInfo>();
		UserBean ubsess = getCurrentUser();
		if ((ubsess == null) || (!ubsess.isLogn()))
			return listall;
		Map<String, Object> params = HttpUtils.convertUserBeanToMap(ubsess);
		HttpUtilsResponse result = null;
		try {
			String url = "/api/etnCustomer/customer/share/orders?limit=" + limit + "&offset=" + offset;
			result = HttpUtils.postUrlEncodedFromWebsite(url, params);
			if (result.getStatusCode() != 200 || result.getBody() == null)
				return listall;
			JSONArray jsonArray = new JSONArray((String) result.getBody());
			for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String orderUrl = json.getString("url");
                int shareId = json.getInt("id");
                // URL-encoding keeps characters such as & or ? in the share url from ending the
                // token parameter early.
                HttpUtilsResponse orderResult = HttpUtils.getFromStudio("/bill/token?token=" + URLEncoder.encode(orderUrl, "UTF-8"), null);
                if (orderResult.getStatusCode() != 200 || orderResult.getBody() == null) continue;
                JSONObject pickUpInfoObj = new JSONObject((String)orderResult.getBody());
                if (!pickUpInfoObj.has("orderNo")) continue;
	            String orderNo = pickUpInfoObj.getString("orderNo");
	            String title = pickUpInfoObj.getString("title");
	            String thumbnail = pickUpInfoObj.getString("thumbnail");
	            // The url returned by the lookup is joined onto the studio base URL to form the
	            // download address.
	            String realUrl = HttpUtils.getStudioBaseUrl() + pickUpInfoObj.getString("url");
	            GridItemInfo gridItemInfo = new GridItemInfo(title, orderNo, shareId, realUrl, thumbnail);
	            listall.add(gridItemInfo);
            }
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			log.error("Get barcode order failed, response: " + result, jsone);
			throw jsone;
		} catch (IOException ioException) {
			ioException.printStackTrace();
			log.error("Get barcode order failed", ioException);
			throw ioException;
		}
		return listall;
	}

	/**
	 * Returns true only for a 200 reply with a non-null body; other statuses give false, and IO
	 * errors are logged and rethrown. The item's getStatus value is appended to the remove path,
	 * and the form body comes from the stored user.
	 */
	public boolean removeBarcodeOrder(GridItemInfo gridItemInfo) throws IOException {
		UserBean userBean = getCurrentUser();
		Map<String, Object> params = HttpUtils.convertUserBeanToMap(userBean);
		Boolean result = false;
		try {
			HttpUtilsResponse response = HttpUtils.postUrlEncodedFromWebsite("/api/etnCustomer/customer/share/remove/" + gridItemInfo.getStatus(), params);
			if (response.getStatusCode() == 200) {
				if (response.getBody() != null) {
					result = true;
				}
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();
			log.error("Remove barcode order failed", ioException);
			throw ioException;
		}
		return result;
	}

	/**
	 * Validates locally before any request: the old password must equal the stored one, and the
	 * new one must be non-empty, match the confirmation and differ from the old one. The first
	 * check that fails returns its message. Only then does it post both credential forms
	 * (j_username/j_password and username/currentPassword); a 200 reply with a body stores the new
	 * password and returns "ok", and any other reply returns a generic retry message.
	 */
	@SuppressLint("CommitPrefEdits")
	public String changePassword(String oldPassword, String newPassword, String confirmNewPassword) throws IOException {
		SharedPreferences userInfo = this.context.getSharedPreferences(APP_PACKAGE, 0);
		String password = userInfo.getString("password", "");
		String result = null;
		Boolean hasError = Boolean.valueOf(false);
		if (!password.equals(oldPassword)) {
			hasError = Boolean.valueOf(true);
			result = "旧密码输入不正确！";
		} else if ((newPassword == null) || (newPassword.equals(""))) {
			hasError = Boolean.valueOf(true);
			result = "新密码不能为空！";
		} else if (!newPassword.equals(confirmNewPassword)) {
			hasError = Boolean.valueOf(true);
			result = "两次输入新密码不一致！";
		} else if (newPassword.equals(oldPassword)) {
			hasError = Boolean.valueOf(true);
			result = "新密码不能和旧密码设为相同！";
		} else if (!hasError.booleanValue()) {
			UserBean user = getCurrentUser();
			String username = user.getUserName();
			
			String url = "/api/etnCustomer/customer/" + username + "/password/change";
		    Map<String, Object> params = new HashMap<String, Object>();
		    params.put("j_username", username);
		    params.put("j_password", oldPassword);
		    params.put("username", username);
		    params.put("currentPassword", oldPassword);
		    params.put("newPassword", newPassword);
		    params.put("newPasswordConfirm", confirmNewPassword);
			HttpUtilsResponse response = null;
			try {
				response = HttpUtils.postUrlEncodedFromWebsite(url, params);
				result = "修改密码失败，请重新修改";
				if (response.getStatusCode() == 200) {
					if (response.getBody() != null) {
						result = "ok";
						SharedPreferences.Editor editor = userInfo.edit();
						editor.putString("password", newPassword);
						editor.commit();
					}
				}
			} catch (IOException ioException) {
				ioException.printStackTrace();
				log.error("Failed to change password,  response: " + response, ioException);
				throw ioException;
			}
		}
		return result;
	}

	/**
	 * Only clears the login flag; the stored id, names and password stay, so getCurrentUser still
	 * returns them.
	 */
	public void logout() {
		removeLogin();
	}

	/**
	 * Writes an empty string rather than removing the key; getCurrentUser reads an empty value the
	 * same as a missing one.
	 */
	public void removePassword() {
		SharedPreferences userInfo = this.context.getSharedPreferences(APP_PACKAGE, 0);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString("password", "");
		editor.commit();
	}

	/**
	 * Clears the stored flag and, when a bean is cached, its flag too, so getCurrentUserBean
	 * reflects the logout without rereading preferences.
	 */
	public void removeLogin() {
		SharedPreferences userInfo = this.context.getSharedPreferences(APP_PACKAGE, 0);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putBoolean("isLogn", false);
		// the cached user is only set once getCurrentUser() has found stored data
		if (UserService.userBean != null) {
			UserService.userBean.setLogn(false);
		}
		editor.commit();
	}

	/**
	 * Starts password recovery; the name goes both into the path and into a form field. The raw
	 * response is returned for the caller to inspect, and IO errors are logged and rethrown.
	 */
	public HttpUtilsResponse forgot(String userName) throws IOException {
		String url = "/api/etnCustomer/customer/" + userName + "/password/forgot";
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("username", userName);
	    HttpUtilsResponse result = null;
		try {
			result = HttpUtils.postUrlEncodedFromWebsite(url, params);
		} catch (IOException ioException) {
			ioException.printStackTrace();
			log.error("Send forgot password failed, response: " + result, ioException);
			throw ioException;
		}
		return result;
	}
	
	/**
	 * Completes recovery with the captcha and token, sending the password twice as its own
	 * confirmation. It returns "success" on 200, the reply's locale field on other statuses when
	 * present, and otherwise the fixed failure message. Every exception, including a body without
	 * locale, is logged and ends in that failure message instead of propagating.
	 */
	public String forgot(String userName, String password, String captcha, String token) throws IOException {
		String ret = "修改失败";
		String url = "/api/etnCustomer/customer/password/forgot/" + userName;
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("username", userName);
	    params.put("captcha", captcha);
	    params.put("token", token);
	    params.put("password", password);
	    params.put("passwordConfirm", password);
	    HttpUtilsResponse response = null;
		try {
			response = HttpUtils.postUrlEncodedFromWebsite(url, params);
			if (response.getStatusCode() != 200) {
				if (response.getBody() != null) {
					JSONObject json = new JSONObject((String) response.getBody());
					if (json != null) {
						String code = json.getString("locale");
						if (!TextUtils.isEmpty(code)) {
							ret = code;
						}
					}
				}
			} else {
				ret = "success";
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Send forgot password failed, response: " + response, e);
		}
		return ret;
	}

}
