/*
 * Uploads an order's local photo albums to remote storage and then reports completion to the
 * server. getStorage parses an order JSON, keeps each order item's id and product name in list
 * along with the order number, and posts them with the user's credentials to get a storage
 * descriptor. syncUploadFiles passes that descriptor to uploadFiles, which walks each item's local
 * album directory and records failed files in enUploadList; retry rounds resend those recorded
 * files a bounded number of times. finishImageUpload or syncUploadfinished then notifies the
 * server, and moveUploadedOrder moves the item folders. All state lives in one lazily created
 * instance, so getStorage must run before the upload, finish and move methods.
 */
package com.jalmevel.kencoo.service;

import com.jalmevel.kencoo.bean.EnUploadFile;
import com.jalmevel.kencoo.bean.EnUploadFiles;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileService {

	private static final Logger log = Logger.getLogger(UploadFileService.class);
	private static UploadFileService INSTANCE;
	/**
	 * Replaced on every instance() call, so all later requests carry the credentials of the most
	 * recent caller.
	 */
	private static UserBean userBean = null;
	/**
	 * Filled by getStorage with one map per order item (orderId, orderItemId, productId,
	 * productName), then read by uploadFiles and moveUploadedOrder.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Created fresh at the start of each first-pass sync and collects every file whose upload
	 * failed.
	 */
	private List<EnUploadFile> enUploadList;
	/**
	 * Static holder of failed uploads, used as the source list for retry rounds.
	 */
	public static EnUploadFiles enuploads;
	
	private String orderNo = "";

	/**
	 * Counts retry rounds within one sync and is reset when a first pass starts.
	 */
	private int count=0;

	private int imageUploadNum = 0;

	private UploadFileService() {
	}

	/**
	 * Creates the instance and the failure holder only on the first call; later calls just swap
	 * the user.
	 */
	public static UploadFileService instance(UserBean user) {
		if (INSTANCE == null) {
			INSTANCE = new UploadFileService();
			enuploads = new EnUploadFiles();
		}
		userBean = user;
		return INSTANCE;
	}

	public String getStorage(String response) throws IOException, JSONException {
		HttpUtilsResponse result;
		try {
			// Cleared so items from a previous order are not uploaded or moved with this one.
			list.clear();
			String url = "/api/etnStorage/order/storage/";
			log.debug("获取存储路径要用的参数的json" + response);
			JSONObject jsonObject = new JSONObject(response);
			Long orderId = jsonObject.getLong("id");
			orderNo = jsonObject.getString("orderNo");
			// For example, id 42 gives "/api/etnStorage/order/storage/42/items".
			url = url + orderId + "/items";

			// 解析orderitems数组
			JSONArray orderItems = jsonObject.getJSONArray("orderItems");
			for (int i = 0; i < orderItems.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject orderItem = orderItems.getJSONObject(i);
				Long orderItemId = orderItem.getLong("id");
				JSONObject product = orderItem.getJSONObject("product");
				Long productId = product.getLong("id");
				String productName = product.getString("name");

				map.put("orderId", orderId);
				map.put("orderItemId", orderItemId);
				map.put("productId", productId);
				map.put("productName", productName);

				list.add(map);
			}

			// Keyed by order item id as text, valued by product name; item 7 named "Album" becomes
			// "7" -> "Album", and a repeated item id overwrites the earlier entry.
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = list.get(i);
					String productName = (String) map.get("productName");
					Long orederItemId = (Long) map.get("orderItemId");

					paramsMap.put(String.valueOf(orederItemId), productName);
				}
			}
			Map<String, Object> userMap = convertUserBeanToMap(userBean);

			result = HttpUtils.postUrlEncodedAndParamsFromWebsite(url, userMap,
					paramsMap);
			// A failed status is only logged; the body, possibly null, is still returned to the
			// caller.
			if (result.getStatusCode() != 200 || result.getBody() == null) {
				log.error("Get storage failed, url=" + url + ", resoutCode: "
						+ result.getStatusCode());
			}

		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Get storage failed, response: " + response, e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Get storage failed", e);
			throw e;
		}
		return (String) result.getBody();
	}

	/**
	 * 同步数据
	 * 
	 * @param result
	 *            服务器返回的存储路径
	 * @param retry
	 *            是否是在失败在重新同步
	 * @return 失败个数
	 * @throws JSONException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * 
	 */
	public int syncUploadFiles(String result, boolean retry)
			throws JSONException, IOException, NoSuchAlgorithmException {
		// 失败的个数
		int unsuccess;
		// A first pass resets the retry counter and the failure list, then uploads every album.
		if (!retry) {
			count = 0;
			enUploadList = new ArrayList<EnUploadFile>();
			unsuccess = uploadFiles(result);
			log.debug("第一次失败的个数：" + unsuccess);
		} else {
			// On retry the count comes from enuploads, which uploadFiles fills only when at least
			// one file failed.
			unsuccess = enuploads.getEnUploadFile().size();
			log.debug("重试后失败的个数：" + unsuccess);
			// 重试上传照片
			if (unsuccess > 0) {

				for (int i = 0; i < unsuccess; i++) {
					EnUploadFile enfile = enuploads.getEnUploadFile().get(i);
					boolean enflag = enuploadFiles(enfile.get_orderNo(),
							enfile.get_uploadUrl(),
							enfile.get_remoteRootPathchildFile(),
							enfile.get_childFilePath());
					// 重传成功就移除改元素
					if (enflag) {
						// Stepping i and unsuccess back by one makes the loop look at index i
						// again with a bound one smaller after each successful resend.
						enUploadList.remove(enfile);
						i--;
						unsuccess--;
					}
				}
				// 重传完更新返回的enUploadList
				enuploads.setEnUploadFile(enUploadList);
				// Recounts failures from the stored list after the resend round.
				unsuccess = enuploads.getEnUploadFile().size();
			}
		}
		if (unsuccess > 0) {

			try {
				// The counter starts at 0 on a first pass and rises once per round, so retries run
				// at counts 1 to 4: at most four retry rounds, each after a 2-second pause.
				count = count + 1;
				if (count < 5) {
					log.error("syncUploadFiles  重试中    result = " + result);
					Thread.sleep(2000);
					syncUploadFiles(result, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				log.error("Sync upload files failed", e);
			} catch (IOException e) {
				e.printStackTrace();
				log.error("Sync upload files failed", e);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				log.error("Sync upload files failed", e);
			} catch (InterruptedException e) {
				e.printStackTrace();
				log.error("Sync upload files thread interrupted", e);
			}
		}
		// Returns the size of enUploadList rather than unsuccess, so the result reflects failures
		// still recorded after the nested retries.
		return enUploadList.size();
	}

	/**
	 * 把照片发送到服务器
	 * 
	 * @param result
	 *            服务器返回的存储路径
	 * @return 上传失败的个数
	 * @throws JSONException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	private int uploadFiles(String result) throws JSONException, IOException,
			NoSuchAlgorithmException {
		// Failure total across all items; a missing album directory makes the overload return -1,
		// which Math.max clamps to 0.
		int uploadfiles = 0;
		log.debug("重置失败个数为0");
		try {
			JSONObject resultJsonObject = new JSONObject(result);
			String uploadUrl = resultJsonObject.getString("uploadUrl").replace(
					"/messagebroker/amf", "/upload/file");
			String remotePath = resultJsonObject.getString("orderPath");
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = list.get(i);
					String productName = (String) map.get("productName");
					String remotePath2;
					// Avoids a double slash, so both "orders/" and "orders" become "orders/Album"
					// for product "Album".
					if (remotePath.endsWith("/")) {
						remotePath2 = remotePath + productName;
					} else {
						remotePath2 = remotePath + "/" + productName;
					}
					// The local album is <data>/<user>/doingAlbums/<orderItemId>/<productName>.
					String localPath = FileUtils.getDataPath() + "/"
							+ userBean.getUserName() + "/doingAlbums/"
							+ map.get("orderItemId") + "/" + productName;
					// 返回照片上传失败的个数+原来的失败的个数
					uploadfiles = uploadfiles
							+ Math.max(0, uploadFiles(orderNo, uploadUrl, remotePath2,
									localPath));
				}
				// 当失败的个数大于0的时候把不能上传的照片信息保存enuploads
				if (uploadfiles > 0) {
					log.debug("uploadfiles>0,enUploadList的数量：" + enUploadList.size()
							+ "enuploads的数量：");
					// Stored only when something failed; otherwise enuploads keeps whatever it
					// held before.
					enuploads.setEnUploadFile(enUploadList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Upload file failed JSON", e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Upload file failed IO", e);
			throw e;
		}
		log.debug("uploadFiles中enUploadList个数:" + enUploadList);
		return uploadfiles;
	}

	/**
	 * 上传目录中的文件，子目录递归上传
	 * 
	 * @return 失败的图片个数，目录不存在时为-1
	 */
	public int uploadFiles(String orderNo, String uploadUrl,
			String remoteRootPath, String localRootPath) {
		int enunload = 0;
		File file = new File(localRootPath);
		// Returns -1 both for a missing path and for a path that is a plain file.
		if (!file.isDirectory()) {
			return -1;
		}
		// File.listFiles gives no guaranteed order, so the upload order within a directory can
		// vary.
		File[] childFiles = file.listFiles();
		for (int i = 0; i < childFiles.length; i++) {
			File childFile = childFiles[i];
			if (childFile.isFile()) {
				HttpUtilsResponse response = HttpUtils
						.uploadFile(orderNo, uploadUrl, remoteRootPath + "/"
								+ childFile.getName(), childFile);
				
				// A file counts as sent on status 200 with any non-null body.
				if (response.getStatusCode() == 200
						&& response.getBody() != null) {
					if (((String) response.getBody()).contains("success")) {
					}
				} else {
					// 上传失败，记录下来等待重试
					enunload++;
					// Each failure keeps what is needed to resend that single file later: local
					// path, order number, upload URL and full remote path.
					EnUploadFile uploadfile = new EnUploadFile();
					uploadfile.set_childFilePath(childFile.getPath());
					uploadfile.set_orderNo(orderNo);
					uploadfile
							.set_remoteRootPathchildFile(remoteRootPath
									+ "/" + childFile.getName());
					uploadfile.set_uploadUrl(uploadUrl);

					log.error("上传图片失败：" + childFile.getName() + "返回的Code："
							+ response.getStatusCode());
					enUploadList.add(uploadfile);
				}
			} else {
				// 子目录的失败文件记录在enUploadList中，并计入返回值
				enunload += Math.max(0, uploadFiles(orderNo, uploadUrl, remoteRootPath
						+ "/" + childFile.getName(), localRootPath + "/"
						+ childFile.getName()));
			}
		}

		return enunload;
	}

	/**
	 * 再次上传单个文件
	 * 
	 * @param orderNo
	 *            订单
	 * @param uploadUrl
	 *            上传地址
	 * @param remoteRootPathchildFile
	 *            远程文件地址
	 * @param childFilePath
	 *            图片本地地址
	 * @return 是否上传成功
	 */
	private boolean enuploadFiles(String orderNo, String uploadUrl,
			String remoteRootPathchildFile, String childFilePath) {
		// Uses the same success test as the directory upload and records nothing when the upload
		// fails.
		boolean uploaded = false;
		File childFile = new File(childFilePath);
		HttpUtilsResponse response = HttpUtils.uploadFile(orderNo, uploadUrl,
				remoteRootPathchildFile, childFile);
		if (response.getStatusCode() == 200 && response.getBody() != null) {
			uploaded = true;
		}
		return uploaded;
	}

	/**
	 * Posts to the chosen-images endpoint with the user id and the given order number; returns
	 * true only for status 200 with a non-null body, otherwise it logs.
	 */
	public boolean finishImageUpload(String orderNo) throws IOException {
		String url = "/api/etnChosen/order/finishImageUpload/" + userBean.getId() + "/" + orderNo;
		Map<String, Object> map = convertUserBeanToMap(userBean);

		HttpUtilsResponse result = HttpUtils.postUrlEncodedFromWebsite(url, map);

		boolean finished;
		if (result.getStatusCode() == 200 && result.getBody() != null) {
			finished = true;
		} else {
			finished = false;
			log.error("Upload finish failed, response" + result);
		}
		return finished;
	}

	/**
	 * Same test as finishImageUpload but on the order endpoint, using the order number stored by
	 * getStorage.
	 */
	public boolean syncUploadfinished() throws IOException {
		String url = "/api/etnOrder/order/finishUpload/" + userBean.getId() + "/" + orderNo;
		Map<String, Object> map = convertUserBeanToMap(userBean);

		HttpUtilsResponse result = HttpUtils.postUrlEncodedFromWebsite(url, map);

		boolean finished;
		if (result.getStatusCode() == 200 && result.getBody() != null) {
			finished = true;
		} else {
			finished = false;
			log.error("Upload finish failed, response" + result);
		}
		return finished;
	}
	
	/**
	 * Moves each <data>/<user>/doingAlbums/<orderItemId> into <data>/<user>/orders; the true flag
	 * creates the orders directory if it is absent, and an IOException stops the remaining moves.
	 */
	public void moveUploadedOrder() throws IOException {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String src = FileUtils.getDataPath() + "/"
					+ userBean.getUserName() + "/doingAlbums/"
					+ list.get(i).get("orderItemId");
				String dest = FileUtils.getDataPath() + "/"
					+ userBean.getUserName() + "/orders";
				org.apache.commons.io.FileUtils.moveDirectoryToDirectory(new File(src), new File(dest), true);
			}
		}
	}

	/**
	 * Form fields sent with every request to identify the user; the id is sent as text.
	 */
	private Map<String, Object> convertUserBeanToMap(UserBean userBean) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("j_username", userBean.getUserName());
		map.put("j_password", userBean.getPassword());
		map.put("customerId", String.valueOf(userBean.getId()));
		return map;
	}
}
