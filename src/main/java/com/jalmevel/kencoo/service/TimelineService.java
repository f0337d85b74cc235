/*
 * Wraps the backend timeline and customer-image endpoints, plus the Qiniu upload SDK, behind
 * static methods that each take a UserService. Each network method first checks that a current
 * user exists and is logged in. It then turns that user into form fields or headers, posts to a
 * relative API path through HttpUtils, and maps a 200 response into plain maps, booleans or
 * TimelineContent objects; in other cases it returns null or false. IOException and JSONException
 * are printed, logged and rethrown to the caller. The class keeps no state besides the logger, and
 * uploadImage needs the token that getQiniuUploadToken returns.
 */
package com.jalmevel.kencoo.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmevel.kencoo.timeline.TimelineContent;
import com.jalmevel.kencoo.timeline.TimelineContentImage;
import com.jalmevel.kencoo.timeline.TimelineContentImageRequest;
import com.jalmevel.kencoo.timeline.TimelineContentRequest;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存时间线相关服务
 * @className: TimelineService
 * @description: 保存时间线相关服务
 */
public class TimelineService {

    /**
     * Shared by every method here; failures are usually logged at error level and also printed
     * before being rethrown.
     */
    private static final Logger log = Logger.getLogger(TimelineService.class);


    /**
     * 判断是否存在时间线
     *
     * @param userService
     * @return
     */
    public static boolean timelineExists(UserService userService) throws IOException {
        // Stays false when there is no logged-in user, so no request is sent in that case.
        boolean result = false;
        if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
            Map userMap = HttpUtils.convertUserBeanToMap(userService.getCurrentUser());
            int statusCode = 0;
            try {
                // Only the status code matters; the response body is ignored, so the timeline
                // counts as existing exactly when the server answers 200.
                statusCode = HttpUtils.postUrlEncodedFromWebsite("/api/etnCustomer/customer/timeline/find", userMap).getStatusCode();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                log.error("Get customer timeline failed", ioe);
                throw ioe;
            }

            // Any other status, such as 404 or 500, is reported as "no timeline" and is not
            // treated as an error.
            if (statusCode == 200) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取时间线条目
     *
     * @param userService
     * @param id
     * @return
     */
    public static Map<String, Object> getTimelineItem(UserService userService, Long id) throws IOException, JSONException {
        // Remains null when the user is not logged in, the status is not 200, or the body is null,
        // so callers must null-check before reading keys.
        Map<String, Object> map = null;
        if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
            Map userMap = HttpUtils.convertUserBeanToMap(userService.getCurrentUser());
            try {
                HttpUtilsResponse httpUtilsResponse = HttpUtils.postUrlEncodedFromWebsite("/api/etnCustomer/customer/timeline/item/" + id, userMap);
                if (httpUtilsResponse.getStatusCode() == 200 && httpUtilsResponse.getBody() != null) {
                    // The body is a JSON object whose "content" field is itself a JSON string,
                    // which is why it is parsed twice.
                    JSONObject jsonObj = new JSONObject((String) httpUtilsResponse.getBody());
                    map = new HashMap<String, Object>();
                    map.put("id", id);
                    // optLong yields 0 when "date" is missing, so the map always has a numeric
                    // date.
                    map.put("date", jsonObj.optLong("date"));
                    // When the item has no content string, the returned map holds only "id" and
                    // "date", with no "content" key.
                    String content = jsonObj.optString("content", null);
                    if (content != null) {
                        // jsonObj is reused for the inner content object, so the later key loop
                        // reads from the content, not from the outer response.
                        jsonObj = new JSONObject(content);
                        TimelineContent timelineContent = new TimelineContent();
                        timelineContent.setVersion(jsonObj.optString("version", null));
                        timelineContent.setName(jsonObj.optString("name", null));
                        timelineContent.setComment(jsonObj.optString("comment", null));
                        timelineContent.setLocation(jsonObj.optString("location", null));
                        timelineContent.setMood(jsonObj.optString("mood", null));
                        timelineContent.setWeather(jsonObj.optString("weather", null));
                        timelineContent.setTag(jsonObj.optString("tag", null));

                        JSONArray images = jsonObj.optJSONArray("images");
                        if (images != null) {
                            List<TimelineContentImage> imageList = new ArrayList<TimelineContentImage>();
                            for (int i = 0; i < images.length(); i++) {
                                // A missing image id becomes 0 and a missing url becomes null; the
                                // images keep their server order.
                                TimelineContentImage image = new TimelineContentImage(Long.valueOf(images.getJSONObject(i).optLong("id")), images.getJSONObject(i).optString("url", null));
                                imageList.add(image);
                            }
                            timelineContent.setImages(imageList);
                        }
                        // The parsed TimelineContent goes into the map under "content", next to
                        // the raw string copies added below.
                        map.put("content", timelineContent);
                        // the edit screen reads these from the item map itself (TimelineEditActivity.initContentRequest)
                        for (String key : new String[] { "version", "name", "location", "mood", "weather", "tag" }) {
                            map.put(key, jsonObj.optString(key, null));
                        }

                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                log.error("Get customer timeline item failed", ioe);
                throw ioe;
            } catch (JSONException je) {
                je.printStackTrace();
                log.error("Get customer timeline item failed", je);
                throw je;
            }
        }
        return map;
    }

    /**
     * GET方式获取bitmap
     *
     * @param photoUrl
     * @return
     */
    public static Bitmap getHttpBitmap(String photoUrl) {
        // Returns null on a malformed URL, on any I/O failure, or when BitmapFactory cannot decode
        // the stream.
        URL url = null;
        Bitmap bmp = null;
        log.debug("图片路径为：" + photoUrl);
        try {
            url = new URL(photoUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited to 4000 ms; no read timeout is set, so a slow body
            // can still block the calling thread.
            conn.setConnectTimeout(4000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            // The stream is closed only on the success path; when decodeStream is reached, the
            // close follows right after it.
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * 获取图片信息
     *
     * @param userService
     * @param id
     * @return
     */
    public static Map<String, Object> getCustomerImage(UserService userService, Long id) throws IOException, JSONException {
        // Stays null when the user is not logged in or the final response is not a 200 with a
        // body.
        Map<String, Object> map = null;

        int getImageNum = 0;

        if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
            Map userMap = HttpUtils.convertUserBeanToMap(userService.getCurrentUser());
            HttpUtilsResponse httpUtilsResponse = null;
            try {
                getImageNum = 0;
                // 最多尝试4次
                while (getImageNum < 4 && httpUtilsResponse == null) {
                    getImageNum++;
                    httpUtilsResponse = HttpUtils.postUrlEncodedFromWebsite("/api/etnCustomer/customer/image/" + id, userMap);

                    // Logs which attempt this was, for example "获取图片42第2次" for image id 42 on the
                    // second try.
                    log.debug("获取图片" + id + "第" + getImageNum + "次");

                }

                // Without a 200 and a body, the method returns null and no exception is raised.
                if (httpUtilsResponse.getStatusCode() == 200 && httpUtilsResponse.getBody() != null) {
                    JSONObject responseJSON = new JSONObject((String) httpUtilsResponse.getBody());
                    map = new HashMap<String, Object>();
                    map.put("id", id);
                    map.put("title", responseJSON.optString("title", null));
                    map.put("externalUrl", responseJSON.optString("externalUrl", null));
                    map.put("url", responseJSON.optString("url", null));
                    // optInt gives 0 for a missing width or height, so callers cannot tell a
                    // missing value from a real zero.
                    map.put("width", responseJSON.optInt("width"));
                    map.put("height", responseJSON.optInt("height"));

                    JSONArray thumbnails = responseJSON.optJSONArray("thumbnails");
                    if (thumbnails != null) {
                        // Thumbnails are keyed by their "size" label. If two entries share a
                        // label, the later one replaces the earlier one, and an entry with no size
                        // is stored under a null key.
                        Map<String, HashMap<String, Object>> thumbnailMap = new HashMap<String, HashMap<String, Object>>();
                        for (int i = 0; i < thumbnails.length(); i++) {
                            HashMap<String, Object> thumbnail = new HashMap<String, Object>();
                            JSONObject jsonObject = thumbnails.getJSONObject(i);
                            thumbnail.put("id", jsonObject.optLong("id"));
                            thumbnail.put("url", jsonObject.optString("url", null));
                            thumbnail.put("width",jsonObject.optInt("width"));
                            thumbnail.put("height",jsonObject.optInt("height"));
                            thumbnailMap.put(jsonObject.optString("size", null), thumbnail);
                        }
                        map.put("thumbnails", thumbnailMap);
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                log.error("Get customer timeline item failed，IOException", ioe);
                throw ioe;
            } catch (JSONException je) {
                je.printStackTrace();
                log.error("Get customer timeline item failed，JSONException", je);
                throw je;
            }
        } else {
            // Logs the requested image id for the case where no logged-in user is available.
            log.debug("用户信息没取到" + id);
        }
        return map;
    }

    /**
     * 删除时间线条目
     *
     * @param userService
     * @param id
     * @return
     */
    public static boolean removeTimelineItem(UserService userService, Long id) throws IOException {
        // False when there is no logged-in user or the server answers with any status other than
        // 200.
        boolean result = false;
        if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
            Map userMap = HttpUtils.convertUserBeanToMap(userService.getCurrentUser());
            try {
                HttpUtilsResponse httpUtilsResponse = HttpUtils.postUrlEncodedFromWebsite("/api/etnCustomer/customer/timeline/item/remove/" + id, userMap);
                if (httpUtilsResponse.getStatusCode() == 200) {
                    result = true;
                } else {
                    // A non-200 reply is only logged at warn level and not thrown, so the caller
                    // sees just false.
                    log.warn("Remove customer timeline item failed, response: " + httpUtilsResponse.toString());
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                log.error("Remove customer timeline item failed", ioe);
                throw ioe;
            }
        }
        return result;
    }


    /**
     * 更新DIY图片信息
     *
     * @param userService
     * @param imageList
     * @return
     */
    public static HttpUtilsResponse updateDiyPhoto(UserService userService, List<Map<String, Object>> imageList) throws IOException, JSONException {

        // Null is returned both when no user is logged in and when the server rejects the request,
        // and the two cases are indistinguishable to the caller.
        HttpUtilsResponse httpUtilsResponse = null;
        if(userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()){
            try {
                // The credentials are sent under both the j_-prefixed and the plain key names,
                // together with the customer id, as request headers.
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("j_username", userService.getCurrentUser().getUserName());
                headerMap.put("j_password", userService.getCurrentUser().getPassword());
                headerMap.put("username", userService.getCurrentUser().getUserName());
                headerMap.put("password", userService.getCurrentUser().getPassword());
                headerMap.put("customerId", String.valueOf(userService.getCurrentUser().getId()));

                Map<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("customerId", userService.getCurrentUser().getId());

                JSONArray images = new JSONArray();
                // Each map value is copied as-is. org.json's put drops a key whose value is null,
                // so absent fields are left out of the JSON.
                for (Map<String, Object> imageObj : imageList) {
                    JSONObject image = new JSONObject();
                    image.put("id", imageObj.get("id"));
                    image.put("url", imageObj.get("url"));
                    image.put("title", imageObj.get("title"));
                    image.put("fileSize",imageObj.get("fileSize"));
                    image.put("fileExtension",imageObj.get("fileExtension"));
                    image.put("width",imageObj.get("width"));
                    image.put("height",imageObj.get("height"));
                    images.put(image);
                }
                dataMap.put("images", images);
                String apiUrl;
                // The customer id goes both into the path and into the body's "customerId".
                apiUrl = "/api/etnCustomer/customer/image/add/cloud/"+userService.getCurrentUser().getId();
                httpUtilsResponse = HttpUtils.postJsonAndHeaderFromWebsite(apiUrl, headerMap, dataMap);
                if (httpUtilsResponse.getStatusCode() != 200) {
                    log.warn("Update customer timeline item failed, id: " + ", response: " + httpUtilsResponse.toString());
                    // A non-200 reply is discarded and mapped to null, so a non-null return value
                    // always means HTTP 200.
                    httpUtilsResponse = null;
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            } catch (JSONException je) {
                je.printStackTrace();
                throw je;
            }
        }else {
            // The message ends with the current user and the boolean login check, for example
            // "没有登录信息:null false".
            log.error("没有登录信息:"+userService.getCurrentUser()  +(userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()));
        }


        return httpUtilsResponse;
    }

    /**
     * 新增或修改时间线条目
     *
     * @param userService
     * @param content
     * @return
     */
    public static boolean updateTimelineItem(UserService userService, TimelineContentRequest content) throws IOException, JSONException {
        // True only after a 200 from either the add or the update endpoint.
        boolean result = false;
        if(userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()){
            try {
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("j_username", userService.getCurrentUser().getUserName());
                headerMap.put("j_password", userService.getCurrentUser().getPassword());
                headerMap.put("username", userService.getCurrentUser().getUserName());
                headerMap.put("password", userService.getCurrentUser().getPassword());
                headerMap.put("customerId", String.valueOf(userService.getCurrentUser().getId()));

                Map<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("customerId", userService.getCurrentUser().getId());
                // The version is always written as "1.0", whatever version the edited content had.
                dataMap.put("version", "1.0");
                dataMap.put("name", content.getName());
                dataMap.put("comment", content.getComment());
                dataMap.put("location", content.getLocation());
                dataMap.put("mood", content.getMood());
                dataMap.put("weather", content.getWeather());
                dataMap.put("tag", content.getTag());

                JSONArray images = new JSONArray();
                // content.getImages() must not be null, because it is iterated directly; an empty
                // list sends an empty "images" array.
                for (TimelineContentImageRequest imageObj : content.getImages()) {
                    JSONObject image = new JSONObject();
                    // New images have no id and are sent without one, while existing images keep
                    // theirs. The server can use this to tell the two apart.
                    if (imageObj.getId() != null) {
                        image.put("id", imageObj.getId());
                    }
                    image.put("url", imageObj.getUrl());
                    image.put("title", imageObj.getTitle());
                    image.put("fileSize",imageObj.getFileSize());
                    image.put("fileExtension",imageObj.getFileExtension());
                    image.put("width",imageObj.getWidth());
                    image.put("height",imageObj.getHeight());
                    images.put(image);
                }
                dataMap.put("images", images);

                String apiUrl;
                // A null content id means a new item and goes to the add path; otherwise the id
                // picks the item to update, for example ".../item/update/17".
                if (content.getId() == null) {
                    apiUrl = "/api/etnCustomer/customer/timeline/item/add";
                } else {
                    apiUrl = "/api/etnCustomer/customer/timeline/item/update/" + content.getId();
                }

                HttpUtilsResponse httpUtilsResponse = HttpUtils.postJsonAndHeaderFromWebsite(apiUrl, headerMap, dataMap);
                if (httpUtilsResponse.getStatusCode() == 200) {
                    result = true;
                } else {
                    // A failed save is logged with the item id and the response, and is reported
                    // only through the false return value.
                    log.warn("Update customer timeline item failed, id: " + content.getId() + ", response: " + httpUtilsResponse.toString());
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                log.error("Add customer timeline item failed, id: " + content.getId(), ioe);
                throw ioe;
            } catch (JSONException je) {
                je.printStackTrace();
                log.error("Add customer timeline item failed, id: " + content.getId(), je);
                throw je;
            }
        }else {
            log.error("没有登录信息:"+userService.getCurrentUser()  +(userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()));
        }
        return result;
    }

    /**
     * 获取七牛的Token
     *
     * @param userService
     * @return
     * @throws IOException
     * @throws JSONException
     */
    public static Map<String, Object> getQiniuUploadToken(UserService userService) throws IOException, JSONException {
        // On success it holds "domain" and "token" (either may be null if the field is missing);
        // it stays null when not logged in or when the server refuses.
        Map<String, Object> map = null;

        if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
            Map userMap = HttpUtils.convertUserBeanToMap(userService.getCurrentUser());
            HttpUtilsResponse httpUtilsResponse = null;
            try {
                int getQinuNum = 0;
                // 最多尝试4次
                while (getQinuNum < 4 && httpUtilsResponse == null) {
                    getQinuNum++;
                    httpUtilsResponse = HttpUtils.postUrlEncodedFromWebsite("/api/etnCustomer/upload/token/qiniu", userMap);
                }
                if (httpUtilsResponse.getStatusCode() == 200 && httpUtilsResponse.getBody() != null) {
                    log.debug("获取token成功"+httpUtilsResponse);
                    JSONObject responseJSON = new JSONObject((String) httpUtilsResponse.getBody());
                    map = new HashMap<String, Object>();
                    map.put("domain", responseJSON.optString("domain", null));
                    map.put("token", responseJSON.optString("token", null));
                    log.debug("获取token成功");
                } else {
                    // A refused token request is logged and yields a null map rather than an
                    // exception.
                    log.error("Get Qiniu upload token failed, response: " + httpUtilsResponse.toString());
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                log.error("Get Qiniu upload token failed", ioe);
                throw ioe;
            } catch (JSONException je) {
                je.printStackTrace();
                log.error("Get Qiniu upload token failed", je);
                throw je;
            }
        }
        return map;
    }

    /**
     * 对JSONObject 按date升序排序
     *
     * @param array
     */
    public static void sort(ArrayList<JSONObject> array) throws JSONException {
        // Selection sort ascending by "date". Each pass finds the smallest remaining date and
        // swaps it into position i. For example, [30, 10, 20] becomes [10, 30, 20] after i=0 and
        // [10, 20, 30] after i=1.
        for (int i = 0; i < array.size(); i++) {
            int smallestindex = i;
            for (int j = i; j < array.size(); j++) {
                // getLong throws JSONException if any element lacks a numeric "date", and the list
                // is then left partly sorted.
                Long timeDate = array.get(j).getLong("date");
                Long timeDateSmall = array.get(smallestindex).getLong("date");
                // The strict comparison keeps the first of several equal dates as the candidate.
                // The swaps can still reorder equal dates, so the sort is not stable.
                if (timeDate.compareTo(timeDateSmall) < 0)
                {
                    smallestindex = j;
                }
            }
            JSONObject tmp = array.get(i);
            array.set(i, array.get(smallestindex));
            array.set(smallestindex, tmp);
        }
    }

    /**
     * 获取时间线包含指定开始时间到结束时间内的所有图片的id和描述
     * @param total
     * @param startDate
     * @param endDate
     * @param userService
     * @return
     * @throws IOException
     * @throws JSONException
     */
    public static ArrayList<Map<String, Object>> getTimeListNew(String total,String startDate,String endDate,UserService userService) throws IOException, JSONException {
        // Null unless a 200 response with a body arrives for a logged-in user.
        ArrayList<Map<String, Object>> list = null;
        if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
            // Unlike the form-encoded calls, this one sends the user's fields as string headers
            // alongside a JSON query body.
            Map userMap = HttpUtils.convertUserBeanToStringMap(userService.getCurrentUser());

            Map queryBody = new HashMap();
            // Only the empty string counts as "not given", so an empty argument leaves that filter
            // out of the query entirely.
            if(!"".equals(total)){
                queryBody.put("total",total);
            }
            if(!"".equals(startDate)){
                queryBody.put("startDate",startDate);
            }
            if(!"".equals(endDate)){
                queryBody.put("endDate",endDate);
            }

            try {
                HttpUtilsResponse httpUtilsResponse = HttpUtils.postJsonAndHeaderFromWebsite("/api/etnCustomer/customer/timeline/query",userMap,queryBody);
                if (httpUtilsResponse.getStatusCode() == 200 && httpUtilsResponse.getBody() != null) {
                    JSONArray itemJsonArray = new JSONArray((String) httpUtilsResponse.getBody());
                    list = new ArrayList<Map<String, Object>>();
                    JSONObject dict1;
                    ArrayList<JSONObject> timelines = new ArrayList<JSONObject>();
                    JSONObject itemJsonObject;
                    for (int j = 0; j < itemJsonArray.length(); j++) {

                        dict1 = itemJsonArray.getJSONObject(j);
                        timelines.add(dict1);
                    }
                    // The items are put into date order before flattening, so image entries and
                    // the start and end times follow chronological order.
                    sort(timelines);
                    Map timeMap = new HashMap<String, Object>();
                    for (int i = 0; i < timelines.size(); i++) {
                        itemJsonObject = timelines.get(i);
                        // The first and last dates are recorded only when a total was supplied.
                        // For items dated 100, 200 and 300, timeMap gets startTime 100 and endTime
                        // 300.
                        if (!"".equals(total) ) {
                            if (i == 0) {
                                Long timeDate = itemJsonObject.getLong("date");
                                timeMap.put("startTime", timeDate);
                            }

                        }
                        // A JSON null or a missing "content" field both yield null here, and such
                        // items contribute no image entries.
                        String content = itemJsonObject.isNull("content") ? null : itemJsonObject.getString("content");
                        if (content != null) {
                            JSONObject contentObject = new JSONObject(content);
                            String text = contentObject.optString("comment", null);
                            JSONArray imagesArray = contentObject.optJSONArray("images");
                            if (imagesArray != null) {
                                for (int ii = 0; ii < imagesArray.length(); ii++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    // Each image becomes its own one-entry map from the image id
                                    // (as a string) to the item's comment. Images without an id
                                    // map from "0", and a missing comment maps to null.
                                    map.put(String.valueOf(imagesArray.getJSONObject(ii).optLong("id")), text);
                                    list.add(map);
                                }
                            }
                        }
                        if (!"".equals(total)) {
                            // The time-range map is appended after the last item's images, so it
                            // is the final list element. With no items at all it is never added.
                            if (i == timelines.size() - 1) {
                                Long timeDate = itemJsonObject.getLong("date");
                                timeMap.put("endTime", timeDate);
                                list.add(timeMap);
                            }
                        }
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                log.error("Get customer timeline item failed", ioe);
                throw ioe;
            } catch (JSONException je) {
                je.printStackTrace();
                log.error("Get customer timeline item failed", je);
                throw je;
            }
        }
        return list;
    }
    /**
     * 获取时间线包含指定开始时间到结束时间内的所有图片的id和描述
     *
     * @param year
     * @param month
     * @param startT
     * @param endT
     * @param userService
     * @return [{图片id：图片描述}, …]
     * @throws IOException
     * @throws JSONException
     */
    public static ArrayList<Map<String, Object>> getTimeList(int year, int month, long startT, long endT, UserService userService) throws IOException, JSONException {
        // Null unless a 200 response with a body arrives for a logged-in user.
        ArrayList<Map<String, Object>> list = null;
        if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
            Map userMap = HttpUtils.convertUserBeanToMap(userService.getCurrentUser());
            try {
                // The month endpoint returns an array of day groups, each with a "date" and an
                // "items" array; year and month are put into the path as given.
                HttpUtilsResponse httpUtilsResponse = HttpUtils.postUrlEncodedFromWebsite("/api/etnCustomer/customer/timeline/month/" + year + "/" + month, userMap);

                if (httpUtilsResponse.getStatusCode() == 200 && httpUtilsResponse.getBody() != null) {

                    JSONArray itemJsonArray = new JSONArray((String) httpUtilsResponse.getBody());
                    list = new ArrayList<Map<String, Object>>();
                    JSONObject dict1;
                    ArrayList<JSONObject> timelines = new ArrayList<JSONObject>();
                    JSONObject itemJsonObject;
                    for (int i = 0; i < itemJsonArray.length(); i++) {
                        itemJsonObject = itemJsonArray.getJSONObject(i);
                        Long timeDate = itemJsonObject.getLong("date");
                        // Both bounds are exclusive, so a day whose date equals startT or endT is
                        // skipped.
                        if (timeDate > startT && timeDate < endT) {
                            // getJSONArray throws if a day in range has no "items" array, which
                            // aborts the whole call with a JSONException.
                            JSONArray dayItems = itemJsonObject.getJSONArray("items");
                            for (int j = 0; j < dayItems.length(); j++) {
                                dict1 = dayItems.getJSONObject(j);
                                timelines.add(dict1);
                            }
                        }
                    }
                    // Items from all matching days are pooled and sorted by their own "date"
                    // before being flattened.
                    sort(timelines);
                    for (JSONObject dict : timelines) {
                        String content = dict.isNull("content") ? null : dict.getString("content");
                        if (content != null) {
                            JSONObject contentObject = new JSONObject(content);
                            String text = contentObject.optString("comment", null);
                            JSONArray imagesArray = contentObject.optJSONArray("images");
                            if (imagesArray != null) {
                                for (int ii = 0; ii < imagesArray.length(); ii++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    // Same output shape as getTimeListNew without the trailing
                                    // time map: one map per image, from its id string to the
                                    // item's comment.
                                    map.put(String.valueOf(imagesArray.getJSONObject(ii).optLong("id")), text);
                                    list.add(map);
                                }
                            }
                        }
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                log.error("Get customer timeline item failed", ioe);
                throw ioe;
            } catch (JSONException je) {
                je.printStackTrace();
                log.error("Get customer timeline item failed", je);
                throw je;
            }
        }
        return list;
    }

    /**
     * 上传图片
     *
     * @param userService
     * @param token 上传token
     * @param imagePath
     */
    public static void uploadImage(UserService userService, String token, String imagePath, String key,UpCompletionHandler upCompletionHandler) throws IOException, JSONException {
        // the upload host: Qiniu's own unless setting.properties names another (qiniuUpHost)
        String upHost = PropertiesUtil.getProperties().getProperty("qiniuUpHost", "");
        // A new UploadManager is built on every call. With a custom host, the same address serves
        // as both the primary and the backup address of the zone.
        UploadManager uploadManager = "".equals(upHost) ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new Zone(new ServiceAddress(upHost), new ServiceAddress(upHost))).build());
        // put starts the upload and reports the outcome through upCompletionHandler; null passes
        // no extra upload options.
        uploadManager.put(imagePath, key, token, upCompletionHandler, null);
    }
}
