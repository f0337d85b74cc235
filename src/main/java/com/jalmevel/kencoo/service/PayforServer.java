/*
 * Starts a payment for one order through either the Alipay SDK or the WeChat payment API, and
 * checks or removes promo codes against the app's server. The caller must set payOrderInfo before
 * payForOrder, which clears the saved payment status and then picks a path by type. The WeChat
 * path fetches signed prepay parameters from the server on a worker thread and hands a PayReq to
 * WeChat. The Alipay path builds and RSA-signs the order string locally, runs PayTask on its own
 * thread and posts the result to zhifibaoHandler. Outcomes of payments and promo checks reach the
 * caller through CallBack, and status codes go into a private SharedPreferences file.
 */
package com.jalmevel.kencoo.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalmevel.kencoo.bean.OrderInfo;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.parser.PayResult;
import com.jalmevel.kencoo.parser.SignUtils;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PayforServer {
	private static final Logger log = Logger.getLogger(PayforServer.class);
	
	/**
	 * Every UI step casts this to Activity, so the object must be built with an Activity.
	 */
	private Context mcontent;   // 上下文
	private ProductService productService = null;
	private UserService userService = null;
	private UserBean userBean = null;
	/**
	 * Read for order number and price by payForOrder, weiPay, alipay and getOrderInfo, so it must
	 * be non-null before any payment starts.
	 */
	public OrderInfo payOrderInfo; 

	/**
	 * Tags the Alipay result message so the handler's switch can recognise it.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private IWXAPI m_api;
	private boolean isPaySupported = true;
	private ProgressDialog myDialog;
	
	private CallBack mCallback;
	
	/**
	 * The user is read once here, so WeChat prepay requests use the user who was current when this
	 * object was built.
	 */
	public PayforServer(Context context, CallBack pCall){
		mcontent = context;
		 userService = new UserService(context);
		 userBean = userService.getCurrentUser();
		 productService =ProductService.getInstance();		 
		 m_api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		  m_api.registerApp("YOUR_WEIXIN_APP_ID");
		  // 微信客户端支持支付的最低 API 版本
		  isPaySupported = m_api.getWXAppSupportAPI() >= 570425345;
		  mCallback = pCall;
	}
	
	//开始支付
	public void payForOrder(int m_payType){

		// Removes the keys left by an earlier attempt, so a new payment does not start with a
		// stale status or error code.
		SharedPreferences sp = mcontent.getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit(); 
		editor.remove("PayStatus");
		editor.remove("errCode");
		editor.remove("uploadCode");
		editor.commit();
		
		//配置支付方式
		if(m_payType == 1){
			// Type 1 goes to Alipay and type 2 to WeChat, while any other value only clears the
			// keys and starts nothing.
			alipay(payOrderInfo.getOrderPrice());
		}else if(m_payType == 2){
			weiPay(payOrderInfo.getOrderPrice(), m_payType);
		}
		
	}
	
	private void weiPay(final float m_totalPrice, final int m_payType){
	    // The server call runs on a new thread because Android forbids network access on the main
	    // thread, and every dialog or toast step is posted back with runOnUiThread.
	    myDialog = DialogUtil.showProgressDialog(mcontent, myDialog, "等待微信响应", "请稍等片刻...", true);
		
		new Thread(){
			public void run() {
				try {
					String content = getWeiXinPrepayId(userBean, payOrderInfo.getOrderNum());
					if(content != null && content.length() > 0){
						Log.e("get server pay params:", content);
						JSONObject json = new JSONObject(content);
						// Only a "code" of "SUCCESS" leads to a request, and each PayReq field is
						// copied from the same-named key, so a missing key throws JSONException
						// into the catch below.
						if(null != json && TextUtils.equals(json.getString("code"), "SUCCESS")){
							PayReq req = new PayReq();
							req.appId = json.getString("appid");
							req.partnerId = json.getString("partnerid");
							req.prepayId = json.getString("prepayid");
							req.nonceStr = json.getString("noncestr");
							req.timeStamp = json.getString("timestamp");
							req.packageValue = json.getString("package");
							req.sign = json.getString("sign");
							// Joins the order number held by ProductService, the price and the pay
							// type with "-", so order "A12" at 9.9 by type 2 gives "A12-9.9-2".
							req.extData = productService.orderNo+"-"+m_totalPrice+"-" + m_payType;
							
							((Activity)mcontent).runOnUiThread(new Runnable(){

								@Override
								public void run() {
									DialogUtil.dismissDialog(myDialog);
									Toast.makeText(mcontent, "正在进入微信支付，请耐心等待！", Toast.LENGTH_SHORT).show();
								}
								
							});
							
							SharedPreferences sp = mcontent.getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit(); 

							// The status is committed before sendReq, so it is already saved when
							// the WeChat app takes over.
							editor.putString("PayStatus", "Paying");
							editor.commit();
							m_api.sendReq(req);
							
						}else{
							Log.d("PAY_GET", "返回错误"+json.getString("SUCCESS"));
							
							((Activity)mcontent).runOnUiThread(new Runnable(){

								@Override
								public void run() {
									DialogUtil.dismissDialog(myDialog);
									Toast.makeText(mcontent, "返回错误", Toast.LENGTH_SHORT).show();
								}
								
							});
						}
					}else{
						
						((Activity)mcontent).runOnUiThread(new Runnable(){

							@Override
							public void run() {
								DialogUtil.dismissDialog(myDialog);
								Toast.makeText(mcontent, "服务器请求错误", Toast.LENGTH_SHORT).show();
							}
							
						});
						
						
						Log.d("PAY_GET", "服务器请求错误");
					}
				} catch(Exception e) {
					// JSON, network and cast failures all end here, where the dialog is dismissed
					// but no toast or callback follows.
					Log.e("PAY_GET", "异常：" + e.getMessage());
					
					((Activity)mcontent).runOnUiThread(new Runnable(){

								@Override
								public void run() {
									DialogUtil.dismissDialog(myDialog);
								}
								
							});
				}
				
			};
		}.start();		
	}

	/**
	 * Retries up to four times while no response object comes back, and an IOException from the
	 * post ends the loop at once. A non-200 status or null body is only logged and the body is
	 * still returned, which weiPay treats as a server error when it is null or empty.
	 */
	public String getWeiXinPrepayId(UserBean user, String orderNo) throws IOException {
		String url = "/wxpay/prepay/" + orderNo;
		Map<String, Object> map = HttpUtils.convertUserBeanToMap(user);
		HttpUtilsResponse response = null;
		try {
			for (int i = 0; i < 4 && response == null; i++) {
				response = HttpUtils.postUrlEncodedFromWebsite(url, map);
			}
			if (response == null) {
				throw new IOException("getWeiXinPrepayId failed, no response");
			}
			if (response.getStatusCode() != HttpURLConnection.HTTP_OK || response.getBody() == null) {
				log.error("getWeiXinPrepayId, response: " + response);
			}
			return (String)response.getBody();
		} catch (IOException e) {
			e.printStackTrace();
			log.error("getWeiXinPrepayId, response: " + response, e);
			throw e;
		}
	}
	
	/**
	 * Runs its setup on the caller's thread and, if PARTNER, RSA_PRIVATE or SELLER is empty, shows
	 * an alert whose button finishes the Activity instead of paying.
	 */
	public void alipay(final float m_totalPrice){
		if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
				|| TextUtils.isEmpty(SELLER)) {
			new AlertDialog.Builder(mcontent).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							((Activity)mcontent).finish();
						}
					}).show();
			return;
		}
		
		String orderNo =payOrderInfo.getOrderNum();	
		
		// The order number becomes the subject, a fixed text the body and the float the price, so
		// 12.5f is sent as "12.5".
		String orderInfo = getOrderInfo(orderNo, "pay from App", String.valueOf(m_totalPrice));

		String sign = sign(orderInfo);

		// Only the signature is URL-encoded, and if UTF-8 were unsupported the raw signature would
		// be used.
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */

		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		// PayTask.pay blocks until the user finishes in Alipay, so it runs on its own thread and
		// returns the raw result string through a Message.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity)mcontent);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				zhifibaoHandler.sendMessage(msg);
			}
		};

		// 在后台线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * A Handler made without a Looper binds to the thread that builds this object, so construction
	 * must happen on a thread with a looper for results to arrive there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler zhifibaoHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				// The status comes from the parsed result string, and the value returned by
				// getResult is not kept.
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				
				SharedPreferences sp = mcontent.getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit(); 
				
				// "9000" is the only success code, and it writes nothing to preferences before
				// payforOK.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mcontent, "支付成功", Toast.LENGTH_SHORT ).show();
					((Activity)mcontent).runOnUiThread(new Runnable(){
						@Override
						public void run(){
							mCallback.payforOK();
						}
					});
    				
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mcontent, "支付结果确认中", Toast.LENGTH_SHORT ).show();						
						// "8000" stores errCode -2 and shows both the pending and the failed toast
						// in turn.
						editor.putInt("errCode", -2);
						editor.commit();
						
						Toast.makeText(mcontent, "支付失败", Toast.LENGTH_SHORT ).show();
					} else {
						// 其他值视为支付取消
						editor.putInt("errCode", -1);
						// Any other status, including null, stores errCode -1.
						editor.commit();
						Toast.makeText(mcontent, "支付取消", Toast.LENGTH_SHORT ).show();
					}
					// Both non-success branches end in payforFaile.
					mCallback.payforFaile();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	
	/**
	 * With an order number the code is applied to that order by orderId, otherwise to the cart,
	 * and the request always carries priceOrder and the code.
	 */
	public void checkMiandanMa(UserBean userBean, String miandanMa, String orderno, long orderId) {
		myDialog = DialogUtil.showProgressDialog(mcontent, myDialog, "提交免单码", "请稍等片刻...", true);
		
		new Thread(){
			public void run() {
				final String url;
				
				if(orderno != null){
					url = "/api/etnOrder/offer/" + orderId + "/" + miandanMa;
				}else{
					url = "/api/cart/offerNew/" + miandanMa;
				}
				
				
				Map<String, Object> map = HttpUtils.convertUserBeanToMap(userBean);
				map.put("priceOrder", "true");
				map.put("promoCode", miandanMa);
				HttpUtilsResponse response = null;
				try {
					for (int i = 0; i < 4 && response == null; i++) {
						response = HttpUtils.postUrlEncodedFromWebsite(url, map);
					}
					((Activity)mcontent).runOnUiThread(new Runnable(){

						@Override
						public void run() {
							// The dialog is dismissed once the retries end, before the reply is
							// looked at.
							DialogUtil.dismissDialog(myDialog);
						}
								
					});
					log.debug("checkMiandanMa, response: " + response);			
					
					// A non-200 reply or null body shows the server's "locale" text, and any parse
					// failure shows a fixed hint instead.
					if (response.getStatusCode() != HttpURLConnection.HTTP_OK || response.getBody() == null) {
						String repo = (String) response.getBody();					
						try {
							JSONObject jsonObject = new JSONObject(repo);
							final String str = jsonObject.getString("locale");
							
							((Activity)mcontent).runOnUiThread(new Runnable(){

								@Override
								public void run() {
									Toast.makeText(mcontent, str, Toast.LENGTH_SHORT).show();
								}
								
							});
							
							
						} catch (Exception e) {
							e.printStackTrace();
							log.error("亲，请输入正确的优惠码 ！", e);
							
							((Activity)mcontent).runOnUiThread(new Runnable(){

								@Override
								public void run() {
									Toast.makeText(mcontent, "亲，请输入正确的优惠码 ！",Toast.LENGTH_SHORT).show();
								}
								
							});
							
						}
					} else {
						
						if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
							String repo = (String) response.getBody();
							try {
								JSONObject jsonObject = new JSONObject(repo);

								JSONObject total = jsonObject.getJSONObject("total");
								// The amount is only read to prove the reply has total.amount, and
								// without it the catch shows "Get order failed" in place of
								// payforOK. payforOK is called here on the worker thread.
								total.getDouble("amount");
								
								mCallback.payforOK();
								
							} catch (Exception e) {
								e.printStackTrace();
								log.error("Get order failed", e);
								
								((Activity)mcontent).runOnUiThread(new Runnable(){
									@Override
									public void run(){
										Toast.makeText(mcontent, "Get order failed", Toast.LENGTH_SHORT).show();
									}
								});								
							}
						}
					}
				} catch (IOException e) {
					// A network failure is only logged, with no toast or callback.
					e.printStackTrace();
					log.error("checkMiandanMa, response: " + response, e);
				}
							
			};
		}.start();
	}
	
	/**
	 * Posts on the calling thread with the same retry loop and discards the reply, so success and
	 * failure are never reported.
	 */
	public void offerRemove(UserBean userBean, String miandanMa) {
		final String url = "/api/cart/offerRemove/" + miandanMa;
		Map<String, Object> map = HttpUtils.convertUserBeanToMap(userBean);
		map.put("priceOrder", "true");
		map.put("promoCode", miandanMa);
		HttpUtilsResponse response = null;
		try {
			for (int i = 0; i < 4 && response == null; i++) {
				response = HttpUtils.postUrlEncodedFromWebsite(url, map);
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Checkout failed, response: " + response, e);
		}
	}	
	
	public void offerCheck(UserBean userBean, String miandanMa, long orderId) {
		// The path holds the studio code from PropertiesUtil, the order id and the promo code, and
		// is built on the caller's thread before the worker starts.
		final String url = "/api/etnCustomer/customer/promo/fetch/" + PropertiesUtil.getPhotoStudioCode() + "/" + orderId + "/" + miandanMa;
		final Map<String, Object> map = HttpUtils.convertUserBeanToMap(userBean);
		new Thread(){
			public void run() {
				
				HttpUtilsResponse response = null;
				try {
					for (int i = 0; i < 4 && response == null; i++) {
						response = HttpUtils.postUrlEncodedFromWebsite(url, map);
					}
					
					// A null body reports the status as text, so a 404 becomes "404".
					if(response.getBody() == null){
						mCallback.getMardFaile("" + response.getStatusCode());
						
					}else{
						// A non-200 body reports its "locale" text, or the JSON error message if
						// that key is absent.
						if(response.getStatusCode() != 200){
							try {
								JSONObject jsonObject = new JSONObject((String) response.getBody());
								final String returnStr = jsonObject.getString("locale");
								mCallback.getMardFaile(returnStr);				
							} catch (JSONException e) {
								mCallback.getMardFaile(e.getMessage());
							}			
		
						}else{
							
							try {
								JSONObject jsonObject = new JSONObject((String) response.getBody());
								// On 200 the "price" value is narrowed to float for getMardOK, and
								// every callback in this method runs on the worker thread.
								double retailGoodsDiscount = jsonObject.getDouble("price");
								mCallback.getMardOK((float)retailGoodsDiscount);							
								
							} catch (JSONException e) {
								mCallback.getMardFaile(e.getMessage());
							}
							
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					log.error("Checkout failed, response: " + response, e);
					mCallback.getMardFaile(e.getMessage());
				}
			};
		}.start();
	}
	
	/**
	 * Two results for promo-code checks and two for payments, where most callers of the payment
	 * pair are on the main thread and those in checkMiandanMa and offerCheck are on worker
	 * threads.
	 */
	public interface CallBack {
		public void getMardOK(float f);
		public void getMardFaile(String returnStr);
		public void payforOK();
		public void payforFaile();
	}
	
	/**
	 * 签约合作者身份ID
	 */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	/**
	 * 签约卖家支付宝账号
	 */
	public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";
	/**
	 * 商户私钥
	 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	/**
	 * Name of the SharedPreferences file shared by payForOrder, weiPay and the Alipay handler for
	 * PayStatus and errCode.
	 */
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + payOrderInfo.getOrderNum() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		try {
		// If the base URL throws, notify_url is left out and the string goes on without it.
		orderInfo += "&notify_url=" + "\"" + HttpUtils.getWebBaseUrl() + "/alipay/callback/alipay_app_direct_notify" + "\"";
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后的跳转路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and joined with "&", such as
		// partner="…"&seller_id="…", and this exact text is what gets signed.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// SignUtils makes an RSA signature of the order text with the merchant private key.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the signature and must name the same RSA algorithm used by sign.
		return "sign_type=\"RSA\"";
	}
}
