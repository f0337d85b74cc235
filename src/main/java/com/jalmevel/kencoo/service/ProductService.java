/*
 * Drives a photo-product shop client through a remote web API: listing categories and products,
 * managing the server-side cart, checking out, and attaching the customer's photos to an ordered
 * item. Most calls build an endpoint path, send the user's credentials as form fields from
 * convertUserBeanToMap, and many retry up to four times while no response arrives. Checkout and
 * upload are a state machine on the step counter, advanced both by checkoutOrder and by background
 * upload threads. The static photo list holds the working set: String entries are local paths
 * still to upload, PhotoInfo entries are photos the server already knows. Callers read orderNo and
 * orderId after checkout or cart calls, because later calls such as getWeiXinPrepayId and
 * finishImageUpload depend on them.
 */
package com.jalmevel.kencoo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PictureUtils;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.jalmevel.kencoo.util.TemplateUtil;
import com.jalmevel.kencoo.util.TimelineXmlUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class ProductService {
	private static final Logger log = Logger.getLogger(ProductService.class);
	/**
	 * Created lazily by getInstance; the step, order and user fields below live on this one shared
	 * object.
	 */
	private static ProductService instance = null;
	/**
	 * Set by screens that show upload progress; it stays null on screens that never set it, so the
	 * upload callback checks it before use.
	 */
	private CallBack mCallback;
	public void setCallBack(CallBack callback) {
		this.mCallback = callback;
	}

	public static interface CallBack {
		public void uploadNumChange();
	}

	/**
	 * Static and shared by all callers. It mixes String local paths, which still need uploading,
	 * with PhotoInfo objects that already carry a server id. UploadImageThread and interlinkImage
	 * tell the two apart with instanceof.
	 */
	private static List photoList;

	/**
	 * Creates the list on first use, so every caller that goes through here sees the same list
	 * object rather than a copy.
	 */
	public static List getImageList() {
		if (photoList != null) {
			return photoList;
		} else {
			photoList = new ArrayList<String>();
			return photoList;
		}
	}

	/**
	 * Compares only the String entries, so a photo already turned into a PhotoInfo is not matched
	 * by its path.
	 */
	public static boolean isChecked(String path) {
		for (Object obj : photoList) {
			if (obj instanceof String && TextUtils.equals((String) obj, path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The null check inside the synchronized block stops two threads that both saw null from
	 * creating two instances.
	 */
	public static ProductService getInstance() {
		if (instance == null) {
			synchronized (ProductService.class) {
				if (instance == null) {
					instance = new ProductService();
				}
			}
		}

		return instance;
	}
	/**
	 * Raw checkout body saved at step 0 so that later steps of checkoutOrder, including a later
	 * call, can pass it to getStorage and test it at step 4.
	 */
	private String checkOutResponse = null;
	private String StorageResponse = null;
	public String orderNo = null;
	public Long orderId = null;
	/**
	 * Progress counter for checkout and upload. It is raised by checkoutOrder, by the upload
	 * thread and by uploadedQiniuImage, and nothing in this class resets it to zero.
	 */
	private int step = 0;
	/**
	 * Replaced at the start of each upload run. It collects PhotoInfo entries kept from the old
	 * list plus the ones built from the server's reply, and then becomes the new content of the
	 * photo list.
	 */
	private List acturePhotoList;
	private long orderItemId;
	private UserBean userBean;
	/**
	 * Copied into each UploadImageThread when the thread is built. The value "justWebImage" makes
	 * that thread stop after updateDiyPhoto, without linking the photos to an order.
	 */
	private String stepName="";

	/**
	 * Builds the category menu from fixed local data without any network call. The three arrays
	 * are parallel, so index i of each describes the same category, and the loop length comes from
	 * the drawable array.
	 */
	public List<Map<String, Object>> getAllCategory() {
		List<Map<String, Object>> categorylist = new ArrayList<Map<String, Object>>();
		long[] categoryid = { 332, 560, 532, 536 };
		String[] titlecata = { "出生证", "圆形冰箱贴", "相框", "成长印记" };
		// 获取所有分类
		int[] pic = { R.drawable.imagebutton_main_category_rect,
				R.drawable.imagebutton_main_category_circle,
				R.drawable.imagebutton_main_category_xiangkuang,
				R.drawable.main_category_chengzhangyinjinormal };
		for (int i = 0; i < pic.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", pic[i]);
			map.put("categoryId", categoryid[i]);
			map.put("title", titlecata[i]);
			categorylist.add(map);
		}
		return categorylist;
	}

	/**
	 * Returns one map per product with its id, name, default sku id, category id and absolute
	 * image URL. A non-200 reply or a null body gives an empty list rather than an exception.
	 */
	public List<Map<String, Object>> getProducts(Long categoryId, int limit,
			int offset) throws JSONException, IOException {
		HttpUtilsResponse response = null;

		List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();
		try {
			String endpoint = "/api/catalog/category/" + categoryId
					+ "/products?limit=" + limit + "&offset=" + offset;
			int getproductNum = 0;
			// Tries at most four times and stops at the first non-null response. A non-200 reply
			// counts as a response and is not retried.
			while (getproductNum < 4 && response == null) {
				getproductNum++;
				log.debug("第" + getproductNum + "次获取产品");
				response = HttpUtils.getFromWebsite(endpoint);
			}
			if (response == null) {
				throw new IOException("Get products failed, no response");
			}
			// The body is parsed as a JSON array. Each element must have id, name, defaultSku.id
			// and at least one media entry with a url, or a JSONException is logged and rethrown.
			if (response.getStatusCode() == 200
					&& response.getBody() != null) {
				// parse response to products list
				JSONArray json = new JSONArray((String) response.getBody());

				for (int i = 0; i < json.length(); i++) {

					Map<String, Object> product = new HashMap<String, Object>();

					JSONObject productObj = json.getJSONObject(i);

					Long productId = productObj.getLong("id");
					String productTitle = productObj.getString("name");

					JSONObject defaultSkuObj = productObj
							.getJSONObject("defaultSku");
					Long skuId = defaultSkuObj.getLong("id");

					JSONArray media = productObj.getJSONArray("media");
					JSONObject mediaObj = (JSONObject) media.get(0);

					String mediaUrl = mediaObj.getString("url");

					// When both the base URL and the media URL contain "eternal", the first eight
					// characters of the media URL are dropped before the base URL is put in front
					// of it.
					if (HttpUtils.getWebBaseUrl().contains("eternal")
							&& mediaUrl.contains("eternal")) {
						mediaUrl = mediaUrl.substring(8);
					}
					mediaUrl = HttpUtils.getWebBaseUrl() + mediaUrl;

					product.put("productId", productId);
					product.put("productTitle", productTitle);
					product.put("skuId", skuId);
					product.put("categoryId", categoryId);
					product.put("mediaUrl", mediaUrl);

					productList.add(product);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Get products failed, response: " + response, e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Get products failed, response: " + response, e);
			throw e;
		}

		return productList;
	}

	/**
	 * Reads only the first sku template of the product. It returns null when the reply is not 200
	 * or has no body, and otherwise returns a map with the product id and title, the template id
	 * and a Bitmap. TemplateUtil builds that Bitmap from the product id, the version and the
	 * thumbnail archive URL. This call is made once, with no retry.
	 */
	@SuppressLint("SdCardPath")
	public Map<String, Object> getProduct(Long productId) throws JSONException,
			IOException, ParserConfigurationException, SAXException,
			TransformerException {
		HttpUtilsResponse response = null;

		Map<String, Object> result = null;
		try {
			String endpoint = "/api/etnCatalog/product/" + productId
					+ "/skuTemplates";
			response = HttpUtils.getFromWebsite(endpoint);

			if (response.getStatusCode() == 200
					&& response.getBody() != null) {
				JSONArray json = new JSONArray((String) response.getBody());
				JSONObject obj = json.getJSONObject(0);

				JSONObject productDetailsObj = obj.getJSONObject("template");
				String productDetailsSku = productDetailsObj.getString("id");
				JSONObject thumbnailArchiveObj = productDetailsObj
						.getJSONObject("thumbnailArchive");
				String productTemplateUrl = thumbnailArchiveObj.getString("url");

				result = new HashMap<String, Object>();
				result.put("productId", productId);
				result.put("productTitle", obj.getString("name"));
				result.put("productDetailsSku", productDetailsSku);

				String version = obj.getString("version");

				TemplateUtil template = new TemplateUtil();
				template.init();
				Bitmap productTemplate = template.getTemplate(productId,
						version, productTemplateUrl);

				result.put("productTemplate", productTemplate);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			log.error("Get product failed, response: " + response, e);
			throw e;
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Get product failed, response: " + response, e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Get product failed, response: " + response, e);
			throw e;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			log.error("Get product failed, response: " + response, e);
			throw e;
		} catch (SAXException e) {
			e.printStackTrace();
			log.error("Get product failed, response: " + response, e);
			throw e;
		}

		return result;
	}

	/**
	 * Loads the user's cart and turns each order item into a display map. As a side effect it sets
	 * the shared orderId field to the cart's id. An empty body, or a body without orderItems,
	 * gives an empty list.
	 */
	public List<Map<String, Object>> getCart(UserBean user)
			throws JSONException, IOException {
		HttpUtilsResponse response = null;

		List<Map<String, Object>> cart = new ArrayList<Map<String, Object>>();

		String endpoint = "/api/etnCart/";
		Map<String, Object> map = convertUserBeanToMap(user);

		try {
			// 去向服务器获取购物车内容。
			int getCartNum = 0;
			// Posts the credentials up to four times until some response arrives; a null response
			// after that becomes an IOException.
			while (getCartNum < 4 && response == null) {
				getCartNum++;
				response = HttpUtils.postUrlEncodedFromWebsite(endpoint, map);
			}
			if (response == null) {
				throw new IOException("Get cart failed, no response");
			}
			if (response.getStatusCode() == 200
					&& response.getBody() != null
					&& !response.getBody().equals("")) {

				JSONObject jsonObj = new JSONObject((String) response.getBody());

				if (jsonObj.has("orderItems")) {
					JSONArray orderItems = jsonObj.getJSONArray("orderItems");
					// Kept on the singleton so that later order calls can use the cart's order id
					// without asking the server again.
					orderId = jsonObj.getLong("id");
					for (int i = 0; i < orderItems.length(); i++) {

						Map<String, Object> orderItem = new HashMap<String, Object>();

						JSONObject orderItemObj = orderItems
								.getJSONObject(i);

						Long orderItemId = orderItemObj.getLong("id");

						String productTitle = orderItemObj.getString("name");

						int productCount = orderItemObj.getInt("quantity");

						JSONObject price = orderItemObj.getJSONObject("price");
						double productPrice = price.getDouble("amount");

						JSONObject category = orderItemObj
								.getJSONObject("category");
						Long categoryId = category.getLong("id");
						String productType = category.getString("description");

						JSONObject sku = orderItemObj.getJSONObject("sku");

						Long skuId = sku.getLong("id");

						JSONObject product = orderItemObj
								.getJSONObject("product");

						JSONArray media = product.getJSONArray("media");

						Bitmap productBitmap = null;
						// Only the first media entry is fetched, and the image is shrunk to a
						// quarter of its size. If there is no media or the fetch does not return
						// 200, productBitmap stays null. The response variable is reused here, so
						// a later error log shows this picture response.
						if (media.length() > 0) {
							JSONObject media0 = media.getJSONObject(0);
							String mediaUrl = media0.getString("url");

							response = HttpUtils.getPictureFromWebsite(mediaUrl);
							if (response.getStatusCode() == 200) {
								productBitmap = PictureUtils
										.resizeBitmap((Bitmap) response.getBody(), 0.25f);
							}
						}
						// The line total is worked out locally and both amounts are shown with two
						// decimals; for example a price of 12.5 and a quantity of 3 give "12.50"
						// and "37.50".
						double total = productCount * productPrice;
						String totalMoney = String.format("%.2f", total);

						orderItem.put("orderItemId", orderItemId);
						orderItem.put("productId", orderItemId);
						orderItem.put("productBitmap", productBitmap);
						orderItem.put("productTitle", productTitle);
						orderItem.put("productType", productType);
						orderItem.put("productPrice",
								String.format("%.2f", productPrice));
						orderItem.put("productCount", productCount);
						orderItem.put("total", totalMoney);
						orderItem.put("skuId", skuId);
						orderItem.put("categoryId", categoryId);

						cart.add(orderItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Get cart failed, response: " + response, e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Get cart failed, response: " + response, e);
			throw e;
		}

		return cart;
	}

	/**
	 * Returns true only for a 200 reply with a body. Other replies are logged and give false, and
	 * IO errors are rethrown.
	 */
	public boolean emptyCart(UserBean user) throws IOException {
		HttpUtilsResponse response = null;

		boolean success = false;

		String endpoint = "/api/etnCart/empty";
		Map<String, Object> map = HttpUtils.convertUserBeanToMap(user);

		try {
			response = HttpUtils.postUrlEncodedFromWebsite(endpoint, map);
			if (response.getStatusCode() == 200
					&& response.getBody() != null) {
				success = true;
			} else {
				log.error("Empty cart failed, response: " + response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Empty cart failed, response: " + response, e);
			throw e;
		}

		return success;
	}

	public boolean removeCart(UserBean user, List<Long> ids) throws IOException {
		HttpUtilsResponse response = null;

		boolean success = false;

		// The ids are joined with commas into the path, so ids 3 and 7 give ".../remove/item/3,7".
		// An empty list leaves nothing after the last slash.
		String endpoint = "/api/etnCart/items/remove/item/"
				+ TextUtils.join(",", ids);
		Map<String, Object> map = HttpUtils.convertUserBeanToMap(user);

		try {
			response = HttpUtils.postUrlEncodedFromWebsite(endpoint, map);
			if (response.getStatusCode() == 200
					&& response.getBody() != null) {
				success = true;
			} else {
				log.error("Remove cart failed, response: " + response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Remove cart failed, response: " + response, e);
			throw e;
		}

		return success;
	}

	/**
	 * Adds one sku to the cart and returns the new order item id. It returns null when the reply
	 * is not 200 or has no "id" field. When the reply also carries orderId, the shared orderId
	 * field is updated.
	 */
	public Long putProductToCart(UserBean user, Long categoryId,
			Long productId, Long skuId, String message) throws IOException,
			JSONException {
		HttpUtilsResponse response = null;

		// The personal message is URL-encoded as UTF-8 because it goes into the query string. The
		// referral code comes from PropertiesUtil.
		String endpoint = "/api/etnCart/items/add/item/" + categoryId + "/"
				+ productId + "?skuId=" + skuId + "&referralCode="
				+ PropertiesUtil.getPhotoStudioCode() + "&personalMessage="
				+ URLEncoder.encode(message, "UTF-8");

		Map<String, Object> map = convertUserBeanToMap(user);

		Long orderItemId = null;

		try {
			response = HttpUtils.postUrlEncodedFromWebsite(endpoint, map);
			if (response.getStatusCode() == 200
					&& response.getBody() != null) {
				JSONObject obj = new JSONObject((String) response.getBody());
				if (obj.has("id")) {
					if (obj.has("orderId")) {
						this.orderId = obj.getLong("orderId");
					}
					orderItemId = obj.getLong("id");
				}
			} else {
				log.error("Add to cart failed, response: " + response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Add to cart failed, response: " + response, e);
			throw e;
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Add to cart failed, response: " + response, e);
			throw e;
		}

		return orderItemId;
	}

	/**
	 * Removes a whole sku line from the cart. Failure is only logged, never reported, so callers
	 * cannot tell whether the removal worked.
	 */
	public void removeProductInCart(UserBean user, Long productId, Long skuId)
			throws IOException {
		HttpUtilsResponse response = null;

		String endpoint = "/api/etnCart/items/remove/" + skuId + "?productId="
				+ productId;
		Map<String, Object> map = convertUserBeanToMap(user);

		try {
			response = HttpUtils.postUrlEncodedFromWebsite(endpoint, map);
			if (response.getStatusCode() == 200
					&& response.getBody() != null) {
			} else {
				log.error("Remove cart failed, response: " + response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Remove cart failed, response: " + response, e);
			throw e;
		}
	}

	/**
	 * Sets the quantity of one cart item by its id. It retries like getCart; a non-200 reply is
	 * only logged, while no response at all throws an IOException.
	 */
	public void updateCount(UserBean user, Long id, Integer count)
			throws IOException {
		HttpUtilsResponse response = null;

		String endpoint = "/api/etnCart/items/update/item/" + id + "?quantity="
				+ count;
		Map<String, Object> map = convertUserBeanToMap(user);

		try {
			int updateCountNum = 0;
			while (updateCountNum < 4 && response == null) {
				updateCountNum++;
				response = HttpUtils.postUrlEncodedFromWebsite(endpoint, map);
				log.debug("更新数量" + endpoint + "第" + updateCountNum + "次");
			}
			if (response == null) {
				throw new IOException("Update cart quantity failed, no response");
			}

			if (response.getStatusCode() == 200
					&& response.getBody() != null) {

			} else {
				log.error("Update cart quantity failed, response: " + response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Update cart quantity failed, response: " + response, e);
			throw e;
		}

	}

	// 关联图片与订单
	public String interlinkImage(UserBean user, long orderid, long orderitemid)
			throws IOException {
		// Links the photos to an order item: the JSON body has customerId, orderId and items[0]
		// with itemId and its images list of {id}. Any exception in the body, including JSON
		// errors, is wrapped in an IOException, and the reply body is returned as a string.
		HttpUtilsResponse response = null;
		String resultString = "";
		try {
			log.debug("关联图片与订单");
			String endpoint = "/api/etnChosen/order/interlink/image/" + orderid;
			Map<String, Object> map = convertUserBeanToMap(user);
			// 1.填入字段
			Map<String, Object> imageinfos = new HashMap<String, Object>();
			imageinfos.put("customerId", String.valueOf(user.getId()));// 1.1 填入
			imageinfos.put("orderId", orderid);// 1.2 填入

			// The images array is placed inside item before it is filled. org.json keeps a
			// reference to the array, so the ids added in the loop below still end up in the
			// posted body.
			JSONArray items = new JSONArray();// 1.3 创建
			JSONObject item = new JSONObject();// 1.4 创建

			JSONArray images = new JSONArray();// 1.5 创建
			item.put("itemId", orderitemid);// 1.6 填入
			item.put("images", images);// 1.7 填入
			items.put(item);

			// Only PhotoInfo entries give ids; String paths that have not been uploaded yet are
			// left out of the link.
			for (Object obj2 : getImageList()) {
				if (obj2 instanceof PhotoInfo) {
					PhotoInfo info = ((PhotoInfo) obj2);
					JSONObject imgObj = new JSONObject();
					imgObj.put("id", info.getId());
					images.put(imgObj);
				}
			}

			imageinfos.put("items", items);// 1.8 填入items

			// The credentials go in the header map and imageinfos as the JSON body; the post is
			// retried up to four times while no response arrives.
			int checkoutNum = 0;
			while (checkoutNum < 4 && response == null) {
				checkoutNum++;
				response = HttpUtils.postJsonAndHeaderFromWebsite(endpoint, (Map) map,
						imageinfos);
			}
			log.debug("关联返回值:" + response);
			if (response.getStatusCode() == 200
					&& response.getBody() != null) {

			} else {
				log.error("interlinkImage, response: " + response);
			}
			resultString = (String) response.getBody();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("interlinkImage, response: " + response, e);
			throw new IOException("interlinkImage failed", e);
		}
		return resultString;
	}

	/**
	 * Runs only the first checkout step, and only while step is 0; in any other state it returns
	 * null. It records orderNo from the reply but does not raise step.
	 */
	public JSONObject checkoutCart(UserBean user) throws JSONException,
			IOException {
		try {
			JSONObject checkoutObj = null;
			if (getStep() == 0) {
				log.debug("Step 0, checkout");
				checkOutResponse = checkout(user);
				if (checkOutResponse != null && !checkOutResponse.equals("")) {
					JSONObject body = new JSONObject(checkOutResponse);
					checkoutObj = body;
					orderNo = body.getString("orderNo");// 获取订单号
				}
			}
			return checkoutObj;
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Checkout failed", e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Checkout failed", e);
			throw e;
		}
	}

	/**
	 * Used for orders whose photos go to Qiniu. It saves the order, item and user on the singleton
	 * for uploadedQiniuImage to use later, then starts the upload thread and returns at once. The
	 * linking and the step changes happen later on other threads.
	 */
	public void checkoutOrder(Context context, UserBean user, long orderid,
			long orderitemid) throws JSONException, IOException {

		orderId = orderid;
		orderItemId = orderitemid;
		userBean = user;
		// With no photos in memory, the list is rebuilt from AlbumBook.xml under <data path>/<user
		// name>/doingAlbums/<order item id>. If that file is missing, the error is logged and the
		// upload goes ahead with an empty list.
		if (getImageList().size() <= 0) {// 若当前list为空则自动去获取,主要用于vip的物品购车时从本地获取xml并回传.
			String dir0 = FileUtils.getDataPath() + "/"
					+ user.getUserName();
			String akdir = dir0 + "/doingAlbums/" + orderitemid;
			String albumxml = akdir+"/AlbumBook.xml";

			File xml = new File(albumxml);
			if (xml != null && xml.exists()) {
				getImageList().clear();// 清空图片list
				getImageList().addAll(TimelineXmlUtil.getVipLocalImageXML(albumxml));// 将本地xml中的图片装入list,主要用于vip的物品购车.
			}else{
				log.error("vip的本地xml文件丢失");
			}
		}
		log.debug("Step 1, uploadImage");
		uploadDIYimages(context);
	}

	/**
	 * Last stage of the Qiniu path: link the photos to the order, raise step, and raise it once
	 * more if the server confirms the upload finished. Exceptions are only logged, because this
	 * runs on a background thread where nobody could catch them.
	 */
	private void uploadedQiniuImage() {
		try {
			interlinkImage(userBean, orderId, orderItemId);// 关联订单与图片
			setStep(getStep() + 1);// 关联完成

			// finishImageUpload uses the orderNo field, so the order number must already be set by
			// a checkout step.
			if (finishImageUpload(userBean)) {
				setStep(getStep() + 1);
			}

		} catch (Exception e) {
			log.error("uploadedQiniuImage", e);
		}
	}

	/**
	 * Resumable checkout for the storage-sync upload path. Each block runs only if step has the
	 * value it expects, so one call can move through several steps, and a later call starts again
	 * at the step where the last one stopped. Step 2 raises step only when every file uploaded,
	 * and step 3 only when the server confirms the sync.
	 */
	public void checkoutOrder(Context context, UserBean user, Boolean retry)
			throws JSONException, IOException, NoSuchAlgorithmException {
		UploadFileService uploadService = UploadFileService.instance(user);
		try {
			if (getStep() == 0) {
				log.debug("Step 0, checkout");
				checkOutResponse = checkout(user);
				if (checkOutResponse != null && !checkOutResponse.equals("")) {
					setStep(getStep() + 1);
					JSONObject body = new JSONObject(checkOutResponse);
					orderNo = body.getString("orderNo");
					log.debug("checkout success");
				} else {
					log.error("checkout fail");
				}
			}
			// This step stores the storage reply for step 2 but leaves step unchanged.
			if (getStep() == 1) {
				log.debug("Step 1, get storage");
				StorageResponse = getStorage(user, checkOutResponse);
			}
			if (getStep() == 2) {
				log.debug("Step 2, sync upload");
				int failUploadCount = syncUpload(user, StorageResponse, retry);
				if (failUploadCount == 0) {
					setStep(getStep() + 1);
				}
			}
			if (getStep() == 3) {
				log.debug("Step 3, finish sync upload");
				boolean syncStatus = syncUploadFinish(user);
				if (syncStatus) {
					setStep(getStep() + 1);
				}
			}
			// Step 4 also needs a non-empty checkout reply, so a state with no saved checkout
			// reply does not move the uploaded order.
			if (getStep() == 4 && checkOutResponse != null
					&& !checkOutResponse.equals("")) {
				log.debug("Step 4, finish");
				setStep(getStep() + 1);
				uploadService.moveUploadedOrder();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Checkout failed", e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Checkout failed", e);
			throw e;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			log.error("Checkout failed", e);
			throw e;
		}
	}

	/**
	 * Uploads the String paths in the photo list to Qiniu, registers them with updateDiyPhoto, and
	 * then hands off to uploadedQiniuImage. Work is spread over this thread, the Qiniu completion
	 * callbacks and one more thread started after the last upload.
	 */
	class UploadImageThread extends Thread {

		UserService userService;
		/**
		 * Read when the thread object is built, which happens before uploadWebImage resets
		 * stepName, so the thread keeps the name it was started with.
		 */
		String threadStepName = stepName;

		public UploadImageThread(Context context) {
			userService = new UserService(context);
		}
		String key;

		/**
		 * Splits the shared list into paths to upload and entries to keep. With nothing to upload,
		 * step goes up by one before uploadedQiniuImage, so starting from 0 the step ends at 3 if
		 * the finish call succeeds. With uploads, it goes up twice first and ends at 4.
		 */
		public void run() {
			try {
				final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				List infoList = getImageList();
				// Made thread-safe because the follow-up thread adds PhotoInfo entries to it after
				// the uploads finish.
				acturePhotoList = new CopyOnWriteArrayList<Object>();

				final List uploadList = new ArrayList();
				for (Object obj : infoList) {
					if (obj instanceof String) {
						uploadList.add(obj);
					} else {
						acturePhotoList.add(obj);
					}
				}
				if (uploadList.size() > 0) {
					final Map<String, Object> tokenMap = TimelineService
							.getQiniuUploadToken(userService);
					// Without a token no upload starts, and step and the photo list stay as they
					// were.
					if (tokenMap == null) {
						log.error("获取token返回的是null");
					} else {
						log.debug("开始上传图片，个数为" + uploadList.size());
						for (Object obj : uploadList) {
							final String imagePath = (String) obj;
							Random random = new Random();
							// The object key is the current time in milliseconds, a random number
							// from 0 to 99999, then the file extension; at time 1000 with random
							// 42, "/a/b.jpg" gets "100042.jpg".
							key = String.valueOf(new Date().getTime())
									+ random.nextInt(100000)
									+ "."
									+ FilenameUtils.getExtension(imagePath);

							// 上传图片到七牛
							TimelineService.uploadImage(userService,
									(String) tokenMap.get("token"), imagePath,
									key, new UpCompletionHandler() {

										@Override
										public void complete(String key,
												ResponseInfo info,
												JSONObject response) {
											// On success the image is recorded with its Qiniu URL,
											// which is the token's domain followed by the key, and
											// with its size, name and pixel size.
											if (info.isOK()) {
												log.debug("上传结束" + imagePath);
												String url = String.valueOf(tokenMap
														.get("domain")) + key;
												File file = new File(imagePath);

												Map<String, Object> map = new HashMap<String, Object>();
												map.put("id", null);
												map.put("fileExtension",
														FilenameUtils
																.getExtension(imagePath));
												map.put("fileSize",
														file.length());
												map.put("title",
														file.getName());
												// With inJustDecodeBounds set, decodeFile only fills
												// outWidth and outHeight and does not load the
												// pixels.
												BitmapFactory.Options options = new BitmapFactory.Options();
												options.inJustDecodeBounds = true;
												BitmapFactory.decodeFile(
														imagePath, options);
												map.put("width",
														options.outWidth);
												map.put("height",
														options.outHeight);
												map.put("url", url);

												list.add(map);
												// 订单页、确认页、支付失败页上传时没有设置进度回调
												if (mCallback != null) {
													mCallback.uploadNumChange();
												}
											} else {
												log.debug("上传到网络出错"+info);
											}
											// Each completion checks whether every path now has a
											// recorded success. An upload that failed adds
											// nothing, so the count falls short and the follow-up
											// below does not start in that run.
											if (list.size() == uploadList.size()) {
												log.debug("图片全部上传成功");
												setStep(getStep() + 1);
												new Thread() {
													public void run() {
														// Android needs a Looper on a thread before a
														// Handler can be made there; this one is prepared
														// for the calls below and quit at the end.
														Looper.prepare();
														HttpUtilsResponse response = null;
														try {
															response = TimelineService
																	.updateDiyPhoto(
																			userService,
																			list);
														} catch (Exception e) {
															e.printStackTrace();
														}
														// 只更新网图时不关联订单
														if (!threadStepName.equals("justWebImage")
																&& response != null) {
															// The reply is a JSON array of the photos the server
															// stored. Each id becomes a checked PhotoInfo, and a
															// JSON error here is printed while the list is still
															// replaced below.
															try {
																JSONObject result;
																JSONArray responseArray = new JSONArray(
																		(String) response
																				.getBody());
																for (int i = 0; i < responseArray
																		.length(); i++) {
																	result = (JSONObject) responseArray
																			.get(i);
																	int id = result
																			.getInt("id");
																	PhotoInfo photoInfo = new PhotoInfo();
																	photoInfo
																			.setId(id);
																	photoInfo.checked = true;
																	acturePhotoList
																			.add(photoInfo);
																}

															} catch (JSONException e) {
																e.printStackTrace();
															}
															// Swaps the paths for server photos, so the photo
															// list now holds only PhotoInfo entries, which
															// interlinkImage can send.
															getImageList().clear();
															getImageList().addAll(
																	acturePhotoList);
															setStep(getStep() + 1);
															uploadedQiniuImage();
														}
														Looper.myLooper()
																.quit();
													}
												}.start();
											}
										}
									});
						}
					}

				} else {
					log.debug("图片不用上传，只关联就可以");
					setStep(getStep() + 1);
					uploadedQiniuImage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts an upload with a named step. stepName is reset right after the thread starts, but the
	 * thread has already copied the name, so later uploads do not inherit it.
	 */
	public void uploadWebImage(Context context, String uploadStepName) {
		stepName=uploadStepName;
		uploadDIYimages(context);
		stepName="";
	}

	/**
	 * Clears the collected photos before the run, then returns at once while the thread works in
	 * the background.
	 */
	public void uploadDIYimages(Context context) {
		acturePhotoList = new CopyOnWriteArrayList<Object>();
		new UploadImageThread(context).start();
	}

	/**
	 * Creates the order from the current cart. It retries up to four times while no response
	 * arrives and returns the body even for a non-200 reply, so callers treat a null or empty
	 * string as failure.
	 */
	public String checkout(UserBean user) throws IOException {
		HttpUtilsResponse response = null;

		String endpoint = "/api/etnCheckout/";
		Map<String, Object> map = convertUserBeanToMap(user);

		try {
			int checkoutNum = 0;
			while (checkoutNum < 4 && response == null) {
				checkoutNum++;
				response = HttpUtils.postUrlEncodedFromWebsite(endpoint, map);
			}
			if (response == null) {
				throw new IOException("Checkout failed, no response");
			}
			if (response.getStatusCode() == 200
					&& response.getBody() != null) {
			} else {
				log.error("Checkout failed, response: " + response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Checkout failed, response: " + response, e);
			throw e;
		}

		return (String) response.getBody();
	}

	/**
	 * Requests a WeChat Pay prepay id for the orderNo field, so a checkout must already have set
	 * that field. The raw reply body is returned, including after a non-200 reply.
	 */
	public String getWeiXinPrepayId(UserBean user) throws IOException {
		HttpUtilsResponse response = null;
		String endpoint = "/wxpay/prepay/" + orderNo;
		Map<String, Object> map = convertUserBeanToMap(user);

		try {
			int checkoutNum = 0;
			while (checkoutNum < 4 && response == null) {
				checkoutNum++;
				response = HttpUtils.postUrlEncodedFromWebsite(endpoint, map);
			}
			if (response == null) {
				throw new IOException("getWeiXinPrepayId failed, no response");
			}
			if (response.getStatusCode() == 200
					&& response.getBody() != null) {

			} else {
				log.error("getWeiXinPrepayId, response: " + response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("getWeiXinPrepayId, response: " + response, e);
			throw e;
		}

		return (String) response.getBody();
	}

	/**
	 * Asks the upload service for storage details for the checkout reply, retrying up to four
	 * times while it returns null. After four nulls it logs and returns null instead of throwing.
	 */
	public String getStorage(UserBean user, String body) throws IOException,
			JSONException {
		UploadFileService uploadService = UploadFileService.instance(user);

		String responseBody = null;
		try {
			int getStorageNum = 0;
			while (getStorageNum < 4 && responseBody == null) {
				getStorageNum++;
				responseBody = uploadService.getStorage(body);
			}

			if (responseBody == null) {

				log.error("Get storage faield, response: " + responseBody);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Get storage faield, response: " + responseBody, e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Get storage faield, response: " + responseBody, e);
			throw e;
		}

		return responseBody;
	}

	/**
	 * Uploads files to the storage described by storageResponse and returns how many failed; 0
	 * lets checkoutOrder move past step 2.
	 */
	public int syncUpload(UserBean user, String storageResponse, Boolean retry)
			throws IOException, JSONException, NoSuchAlgorithmException {

		UploadFileService uploadService = UploadFileService.instance(user);
		int failCount = 0;
		try {
			failCount = uploadService.syncUploadFiles(storageResponse, retry);
			if (failCount > 0) {
				log.error("Sync upload failed, response: " + failCount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			log.error("Sync upload failed, response: " + failCount, e);
			throw e;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			log.error("Sync upload failed, response: " + failCount, e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Sync upload failed, response: " + failCount, e);
			throw e;
		}

		return failCount;
	}

	/**
	 * Asks the upload service up to four times to confirm that the images for orderNo are
	 * complete, and stops at the first true.
	 */
	public Boolean finishImageUpload(UserBean user) throws IOException {
		UploadFileService uploadService = UploadFileService.instance(user);

		boolean success = false;
		try {
			int uploadFinishNum = 0;
			while (uploadFinishNum < 4 && !success) {
				uploadFinishNum++;
				success = uploadService.finishImageUpload(orderNo);
			}

			if (!success) {
				log.error("Sync upload finish failed");
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Sync upload finish failed", e);
			throw e;
		}

		return success;
	}

	/**
	 * Same retry pattern as finishImageUpload, but confirms the storage sync from step 3 and sends
	 * no order number.
	 */
	public Boolean syncUploadFinish(UserBean user) throws IOException {
		UploadFileService uploadService = UploadFileService.instance(user);

		boolean success = false;
		try {
			int uploadFinishNum = 0;
			while (uploadFinishNum < 4 && !success) {
				uploadFinishNum++;
				success = uploadService.syncUploadfinished();
			}

			if (!success) {
				log.error("Sync upload finish failed");
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Sync upload finish failed", e);
			throw e;
		}

		return success;
	}

	/**
	 * Form fields sent with most requests here: the user name and password as j_username and
	 * j_password, and the numeric id as a string.
	 */
	private Map<String, Object> convertUserBeanToMap(UserBean user) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("j_username", user.getUserName());
		map.put("j_password", user.getPassword());
		map.put("customerId", String.valueOf(user.getId()));

		return map;
	}

	/**
	 * Read and written from the caller's thread and from upload threads; values 0 to 4 select
	 * checkoutOrder's stages.
	 */
	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
}
