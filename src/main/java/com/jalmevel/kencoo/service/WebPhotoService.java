/*
 * Loads one page of a user's cloud photos and groups them by creation time. A lazily created
 * shared instance keeps allyunPictures, the flat list from the most recent call. The grouped map
 * is passed in and returned, so a caller can add several pages to one insertion-ordered map. Each
 * photo's small thumbnail falls back through the medium, large and full urls. Photos with no url
 * take their external url instead.
 */
package com.jalmevel.kencoo.service;

import android.text.TextUtils;
import android.util.Log;

import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebPhotoService {
	private static final Logger log = Logger.getLogger(WebPhotoService.class);
	
	private static WebPhotoService INSTANCE;
	
	public static WebPhotoService instance() {
		if (INSTANCE == null) {
			INSTANCE = new WebPhotoService();
		}
		return INSTANCE;
	}
	
	/**
	 * Replaced by a new list on every getWebPhotoes call, so unlike the map it holds only the
	 * latest page.
	 */
	public List<PhotoInfo> allyunPictures;
	
	/**
	 * Posts the user's parameters to the fetch endpoint, with 30 and pageIndex in the path. On a
	 * 200 reply it parses the array into PhotoInfo objects and appends each to the list under its
	 * dateCreated key. Any exception returns null in place of the map, even when one was passed
	 * in; a non-200 reply returns the map unchanged.
	 */
	public Map<String, List<PhotoInfo>> getWebPhotoes(UserBean userBean, int pageIndex, int thumbnailSize, Map<String, List<PhotoInfo>> yunPictureMap) {
		allyunPictures = new LinkedList<>();
		if (null == yunPictureMap) {
			yunPictureMap = new LinkedHashMap<String, List<PhotoInfo>>();
		}
		String json = "";
		try {
			HttpUtils.setHttpClient();
			Map<String, Object> params = HttpUtils.convertUserBeanToMap(userBean);
		    HttpUtilsResponse response = HttpUtils.postUrlEncodedFromWebsite("/api/etnCustomer/customer/image/fetch/30/" + pageIndex, params);

			Log.e("response", response.getBody().toString());
			if (response.getStatusCode() == 200) {
				json = (String)response.getBody();

				if (null != json) {
					JSONObject photoObject = null;
					JSONArray photoArray = new JSONArray(json);
					if (photoArray.length() > 0) {
						pageIndex++;
					}
					for (int j = 0; j < photoArray.length(); j++) {
						 photoObject = photoArray.getJSONObject(j);
						 String createdTime =  photoObject.getString("dateCreated");
						 PhotoInfo photoInfo = new PhotoInfo();
						 photoInfo.setDateCreated(createdTime);
						 // isNull covers both a missing key and a JSON null, giving -1 or
						 // empty-string defaults.
						 photoInfo.setId(photoObject.isNull("id") ? -1 : photoObject.getInt("id"));
						 photoInfo.setTitle(photoObject.isNull("title") ? "" : photoObject.getString("title"));
						 photoInfo.setExternalUrl(photoObject.isNull("externalUrl") ? "" : photoObject.getString("externalUrl"));
						 photoInfo.setUrl(photoObject.isNull("url") ? "" : photoObject.getString("url"));
						 JSONArray thumbs = photoObject.isNull("thumbnails") ? null : photoObject.getJSONArray("thumbnails");
						 if (thumbs != null) {
							 for (int k = 0; k < thumbs.length(); k++) {
								 JSONObject newThumbJson = thumbs.getJSONObject(k);
								 String size = newThumbJson.getString("size");
								 if (TextUtils.equals(size, "small")) {
									 photoInfo.setSmallThumb(newThumbJson.isNull("url") ? "" : newThumbJson.getString("url"));
								 } else if (TextUtils.equals(size, "medium")) {
									 photoInfo.setMediumThumb(newThumbJson.isNull("url") ? "" : newThumbJson.getString("url"));
								 } else if (TextUtils.equals(size, "large")) {
									 photoInfo.setLargeThumb(newThumbJson.isNull("url") ? "" : newThumbJson.getString("url"));
								 }
							 }
							 // Example: a thumbnails array listing only a large entry leaves small
							 // empty, so small takes the large url; an array with none of the
							 // three sizes falls back to the full url.
							 if (TextUtils.equals(photoInfo.getSmallThumb(), "")) {
								 if (!TextUtils.equals(photoInfo.getMediumThumb(), "")) {
									 photoInfo.setSmallThumb(photoInfo.getMediumThumb());
								 } else if  (!TextUtils.equals(photoInfo.getLargeThumb(), "")){
									 photoInfo.setSmallThumb(photoInfo.getLargeThumb());
								 } else if  (!TextUtils.equals(photoInfo.getUrl(), "")){
									 photoInfo.setSmallThumb(photoInfo.getUrl());
								 }
							 }
						 } else {
							 photoInfo.setSmallThumb(photoInfo.getUrl());
						 }
						 
						// Runs after the thumbnail fallback, so for a photo without a url any
						// thumbnail chosen above is replaced by the external url with a suffix
						// carrying thumbnailSize.
						if (TextUtils.equals(photoInfo.getUrl(), "")) { //if is allyun photo
							 photoInfo.setUrl(photoInfo.getExternalUrl());
							 photoInfo.setSmallThumb(photoInfo.getExternalUrl() + "?imageView2/2/h/" + thumbnailSize);
						}
						 
						 
						// Photos with an identical dateCreated string share one list; when the map
						// was created here as a LinkedHashMap, its keys keep the order they first
						// appeared.
						if (yunPictureMap.containsKey(createdTime)) {
							List<PhotoInfo> photoInfoList = yunPictureMap.get(createdTime); 
							photoInfoList.add(photoInfo);
						 } else {
							 List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
							 photoInfoList.add(photoInfo);
							 yunPictureMap.put(createdTime, photoInfoList);
						 }
						 allyunPictures.add(photoInfo);
					 }
				}
			}
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			Log.d("MainActiivty", "json:" + json);
			yunPictureMap = null;
		}
		return yunPictureMap;
	}
	
}
