/*
 * Runs checkout for the current cart. onCreate loads the cart items and the default fulfillment
 * group, address and delivery method on a worker thread, then fills the views. The user can pick
 * another address through AddressesActivity or another delivery option from a dialog. On pay, it
 * saves the address and delivery method, checks out the cart and opens PayForDialog, whose result
 * code becomes m_payType and picks Alipay (1), WeChat (2) or the confirmation screen for any other
 * value. Payment outcomes pass between steps as the "errCode" and "PayStatus" keys in the
 * "com.jalmevel.kencoo" preferences; onCreate and onDestroy clear those keys. For video albums,
 * pay instead uploads the order in steps read from productService.getStep(), and a percentage
 * dialog follows that step.
 */
package com.jalmevel.kencoo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.layout.LoadingDialog;
import com.jalmevel.kencoo.parser.PayResult;
import com.jalmevel.kencoo.parser.SignUtils;
import com.jalmevel.kencoo.service.AddressService;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UploadFileService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {

	public static final int SPLASH_DISPLAY_LENGHT = 3000;

	/**
	 * Request code for AddressesActivity; onActivityResult reads the chosen address from its
	 * "bundle" extra.
	 */
	public static final int GET_ADDRESS_CODE = 0;

	/**
	 * Request code for PayForDialog; the result code it returns is stored as the payment type, not
	 * as a success flag.
	 */
	private static final int REQUEST_CODE = 1;

	/**
	 * Request code for PayErrorActivity; a RESULT_OK result from it reopens the payment dialog so
	 * the user can retry.
	 */
	private static final int REQUEST_ERROR_CODE = 2;

	/**
	 * The Message.what value for Alipay results posted to zhifibaoHandler; it lives in a separate
	 * space from the request codes, even though its value equals REQUEST_CODE.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Written into the Alipay order string as "partner"; alipay() shows a warning and finishes the
	 * activity if this is empty.
	 */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

	/**
	 * Written into the Alipay order string as "seller_id"; it is also part of alipay()'s
	 * empty-value check.
	 */
	public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";

	/**
	 * The key that sign() hands to SignUtils.sign to sign the Alipay order string.
	 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	private static final Logger log = Logger.getLogger(OrderActivity.class);

	private UserService userService = null;

	private UserBean userBean = null;

	private ProductService productService = null;

	private AddressService addressService = null;

	/**
	 * Cart items from productService.getCart; each map is read for "total", "productCount",
	 * "productTitle", "productType", "productBitmap" and "productId".
	 */
	private List<Map<String, Object>> productList = null;

	/**
	 * Delivery options, loaded lazily; null means they are not loaded yet, and the option
	 * listener's finally block relies on that to detect a failed fetch.
	 */
	private List<Map<String, Object>> postMethodList = null;

	/**
	 * Default groups from the address service, read by position: 0 is the fulfillment group, 1 the
	 * address, 2 the delivery method.
	 */
	private List<Map<String, Object>> groupList = null;

	private Map<String, Object> groupMap = null;

	private Map<String, Object> addressMap = null;

	private Map<String, Object> postMethodMap = null;

	private TextView nameAndPhoneTextView = null;

	private TextView addressTextView = null;

	private TextView postMethodTextView = null;

	private TextView postMethodNumber = null;

	private TextView totalInfoTextView = null;

	private Button buyNowButton;

	private ProgressDialog myDialog;

	/**
	 * Taken from the launching intent; when true, pay runs uploadOrder instead of saving address
	 * and delivery, and the delivery row is hidden.
	 */
	private boolean isVideoAlbum = false;

	/**
	 * Starts as the intent's "orderId" extra; getCheckOutJason replaces it with the id from the
	 * checkout response.
	 */
	private long orderId = 0;
	
	/**
	 * Set with isDiyPhoto by getCheckOutJason; uploadOrder passes both to the checkoutOrder
	 * overload that takes an item id.
	 */
	private long itemId = 0;
	
	private boolean isDiyPhoto = false;
	
    /**
     * True when the installed WeChat reports an API level at or above the threshold checked in
     * onCreate; it is passed to PayForDialog.
     */
    private boolean isPaySupported = true;
	
	private IWXAPI m_api;
    
    /**
     * Payment type returned by PayForDialog: 1 runs alipay(), 2 runs weiPay(), any other value
     * goes straight to ConfirmationActivity.
     */
    private int m_payType; 
	
	/**
	 * Amount actually charged: product total plus shipping, replaced by "mardPrice" when
	 * PayForDialog returns a "peferMard" value.
	 */
	private float m_totalPrice = 0;
	
	/**
	 * Order total before any "mardPrice" replacement; sent to PayForDialog as "orderPrice" next to
	 * the charged total.
	 */
	private float totalPrice = 0;

	private int m_totalCount = 0;
	
	/**
	 * Value of the "peferMard" extra from PayForDialog; it is sent back as "payferNum" when the
	 * dialog is reopened.
	 */
	private String usedMard = null;
	

	/**
	 * Main-thread handler that reschedules the add progress runnable every 100 ms.
	 */
	Handler myHandler = new Handler();

	private View.OnClickListener backButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Goes back to the cart and unregisters from ExitApplication before finishing, so the
			// registry does not keep this finished activity.
			Intent intent = new Intent(OrderActivity.this, CartActivity.class);
			startActivity(intent);
			
			ExitApplication.getInstance().removeActivity(OrderActivity.this);
			OrderActivity.this.finish();
			
		}
	};

	/**
	 * Opens the address list tagged with its caller; the pick comes back through onActivityResult
	 * under GET_ADDRESS_CODE.
	 */
	private View.OnClickListener addressDetailButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(OrderActivity.this,
					AddressesActivity.class);
			intent.putExtra("PRE_ACTIVITY", "OrderActivity");
			startActivityForResult(intent, GET_ADDRESS_CODE);
		}
	};

	private View.OnClickListener postMethodButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The fetch runs on a worker thread because getPostMethodList can throw IOException,
			// which points to I/O.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The list is cached after the first successful fetch, so later taps reuse
						// it without another request.
						if (postMethodList == null) {
							postMethodList = addressService
									.getPostMethodList();
						}
						// The adapter and dialog must be built on the UI thread; the adapter binds
						// the "id", "name" and "description" keys to the item_menu views.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// 初始化方式适配器
								SimpleAdapter simpleAdapter = new SimpleAdapter(
										OrderActivity.this, postMethodList,
										R.layout.item_menu, new String[] { "id",
												"name", "description" },
										new int[] { R.id.item_id,
												R.id.item_name,
												R.id.item_description });
								// 弹出方式选择对话框
								AlertDialog builder = new AlertDialog.Builder(
										OrderActivity.this)
										.setTitle("配送方式")
										.setSingleChoiceItems(
												simpleAdapter,
												0,
												new DialogInterface.OnClickListener() {

													// This is read from the current postMethodMap when
													// the listener object is built, before any choice,
													// and is overwritten on each pick.
													String post = (String) postMethodMap
															.get("name");

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// which indexes postMethodList directly, because the
														// adapter shows that list in the same order.
														Map<String, Object> map = postMethodList
																.get(which);
														postMethodMap = map;
														post = (String) map
																.get("name");
														postMethodTextView
																.setText(post);
														// String.valueOf turns a missing "amount" into the
														// text "null", which is shown as "0.0" instead; for
														// example, an option with no amount shows shipping
														// 0.0.
														String amount = String.valueOf(map
																.get("amount"));
														if (amount
																.equals("null")) {
															amount = "0.0";
														}
														totalInfoTextView
																.setText("产品总价："
																		+ getProductTotal(productList)
																		+ ";运费："
																		+ amount);
														// Video albums show only the product total, which
														// overwrites the shipping text set just above.
														if (isVideoAlbum) {
															totalInfoTextView
																	.setText("产品总价："
																			+ getProductTotal(productList)
																			+ " 元");
														}
														dialog.dismiss();
													}
												}).create();
								builder.show();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						log.error("Get fulfillment options failed", e);
					} catch (IOException e) {
						e.printStackTrace();
						log.error("Get fulfillment options failed", e);
					} finally {
						// The finally block runs after success too, but only a failed fetch leaves
						// postMethodList null, so the toast shows only on failure.
						if (postMethodList == null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(OrderActivity.this,
											"获取配送方式失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					}
				}
			}).start();
		}
	};

	/**
	 * Ignores negative or out-of-range indices, such as the negative which values that dialog
	 * buttons report, before storing the chosen option.
	 */
	private DialogInterface.OnClickListener postMethodSelectedListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0 && postMethodList.size() > which) {
				postMethodMap = postMethodList.get(which);
				postMethodTextView.setText((String) postMethodMap.get("name"));
			}

		}
	};

	private View.OnClickListener buyNowButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disabled to block double submits; each branch below, and uploadOrder's finally
			// block, enables it again.
			buyNowButton.setEnabled(false);
			if (!isVideoAlbum) {
				// Both maps come from the defaults loaded in onCreate or from later picks; an
				// empty map means nothing is selected yet.
				if (addressMap.isEmpty()) {
					new AlertDialog.Builder(OrderActivity.this).setTitle("标题")
							.setMessage("请选择收货地址")
							.setPositiveButton("确定", null).show();
					buyNowButton.setEnabled(true);
				} else if (postMethodMap.isEmpty()) {
					new AlertDialog.Builder(OrderActivity.this).setTitle("标题")
							.setMessage("请选择收货方式")
							.setPositiveButton("确定", null).show();
					buyNowButton.setEnabled(true);
				} else {
					myDialog = DialogUtil.showProgressDialog(OrderActivity.this, myDialog,"上传订单中...","请稍等片刻...",true,false);
					new Thread() {
						@Override
						public void run() {
							try {
								// The group, option and address ids are read as strings because
								// the service calls below take strings.
								String fulfillmentGroupId = groupMap.get(
										"groupId").toString();
								String fulfillmentOptionId = postMethodMap.get(
										"id").toString();
								String AddressId = addressMap.get("addressId")
										.toString();
								String customerAddressId = "";

								// The service needs the customer address id, so it is looked up in
								// a fresh address list by matching addressId; with no match it
								// stays "", and with several matches the last one wins.
								List<Map<String, Object>> addressList = addressService
										.getAddressList();
								for (int i = 0; i < addressList.size(); i++) {
									if (AddressId.equals(addressList.get(i).get(
											"addressId").toString())) {
										customerAddressId = addressList.get(i)
												.get("customerAddressId")
												.toString();
									}
								}

								// With &&, setPostMethod runs only if setAddress succeeded; either
								// returning false shows the address-failure alert.
								if (addressService.setAddress(
										fulfillmentGroupId, customerAddressId)
										&& addressService.setPostMethod(
												fulfillmentGroupId,
												fulfillmentOptionId)) {
									// The step is reset to 0 before checkout; the same step
									// counter later drives upload progress and retries.
									productService.setStep(0);
									JSONObject object = productService
											.checkoutCart(userBean);
									// Sets orderId, itemId and isDiyPhoto before startPayForDialog
									// reads orderId from this activity.
									getCheckOutJason(object);
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											buyNowButton.setEnabled(true);
											DialogUtil.dismissDialog(myDialog);
											startPayForDialog();
										}
									});
								} else {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											buyNowButton.setEnabled(true);
											new AlertDialog.Builder(
													OrderActivity.this)
													.setTitle("提示")
													.setMessage(
															"地址更新失败，请重新选择地址")
													.setPositiveButton("确定",
															null).show();
										}
									});
								}
							} catch (Exception e) {
								// This also catches the RuntimeException that getCheckOutJason
								// throws on a malformed response, so the user gets the retry
								// alert.
								e.printStackTrace();
								log.error("提交地址失败", e);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										buyNowButton.setEnabled(true);
										new AlertDialog.Builder(
												OrderActivity.this)
												.setTitle("标题")
												.setMessage("订单提交失败，请重试")
												.setPositiveButton("确定", null)
												.show();
									}
								});
							} finally {
								// Dismisses the progress dialog on every outcome, including the
								// failure paths that do not dismiss it themselves.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										DialogUtil.dismissDialog(myDialog);
									}
								});
							}

						}
					}.start();
				}
			} else {
				// Video albums skip the address and delivery calls and go straight to the
				// step-wise upload.
				uploadOrder();
			}

		}
	};

	/**
	 * Message.what sent to mHandler to run checkOrderUpload on the main thread.
	 */
	private static final int UPLOAD_OVER = 11;

	/**
	 * Progress ticker for uploadOrder. Each tick adds one percent while progressNum <= step * 25,
	 * so progress can only reach 100 once the service step is 4 or more. At step 2, for example,
	 * it climbs from 50 to 51 and then holds there.
	 */
	Runnable add = new Runnable() {

		@Override
		public void run() {
			
				int step = productService.getStep();
				System.out.println("----------------" + step);
				if (progressNum <= step * 25) {
					progressNum++;
					System.out.println(progressNum + "---------------------------------");
					dialog.setProgressText(progressNum + "%");
				}
				// At 100% the ticker stops and routes by the stored errCode and m_payType, the
				// same way payResult does.
				if (progressNum == 100) {
					// 进度满时关闭对话框
					myHandler.removeCallbacks(add);
					dialog.dismiss();

					// 取出支付状态
					SharedPreferences sharedPreferences = getSharedPreferences(
							"com.jalmevel.kencoo", Context.MODE_PRIVATE);
					int errCode = sharedPreferences.getInt("errCode", 0);

					
					if (errCode < 0) {
						startPayErrorActivity();
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								buyNowButton.setEnabled(true);
								if(m_payType == 1){
									alipay();
								}else if(m_payType == 2){
									weiPay();
								}else{
									startConfirmationActivity();
								}
							}
						});
					}

				} else {
					// Ticks every 100 ms, so a full run from 0 to 100 takes at least 100 ticks,
					// about 10 seconds.
					myHandler.postDelayed(add, 100);
				}
			}
		};

	/**
	 * LoadingDialog created fresh by each uploadOrder call; both the ticker and uploadOrder's
	 * finally block may dismiss it.
	 */
	private LoadingDialog dialog;
	
	/**
	 * Percentage shown in the LoadingDialog; it starts at 0 for a new activity instance.
	 */
	private int progressNum;
	
	
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";

	
	/**
	 * Main-thread handler whose only handled message is UPLOAD_OVER; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_OVER:
				checkOrderUpload();
				break;
			}
		}
	};
	
	/**
	 * Sums "productCount" across the cart, which must hold Integer values for the cast; for
	 * example, counts 2 and 3 give 5.
	 */
	protected int getAllProductCount() {
		int sumAll = 0;
		for (Map<String, Object> map : productList) {
			sumAll += (Integer) map.get("productCount");
		}
		return sumAll;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address pick comes back as a serialized map; a missing name or phone is shown as an
		// empty string, not as "null".
		if (requestCode == GET_ADDRESS_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getBundleExtra("bundle");
				addressMap = (Map<String, Object>) bundle
						.getSerializable("selectedAddressMap");
				String recipientName = (String) addressMap.get("lastName");
				if (recipientName == null) {
					recipientName = "";
				}
				String primaryPhone = (String) addressMap.get("primaryPhone");
				if (primaryPhone == null) {
					primaryPhone = "";
				}
				nameAndPhoneTextView.setText(recipientName + " " + primaryPhone);
				addressTextView.setText((String) addressMap.get("addressDetail"));
			}
		}else if (requestCode == REQUEST_CODE) {
			m_payType = resultCode;
			// The price is replaced only when the dialog returned a "peferMard" value; a missing
			// "mardPrice" would make it 0.
			if(data != null && data.getStringExtra("peferMard")!=null){
				usedMard = data.getStringExtra("peferMard").toString();
				m_totalPrice = data.getFloatExtra("mardPrice", 0);
			}
			payResult();
			return;
		}else if(requestCode == REQUEST_ERROR_CODE){
			// Only RESULT_OK from PayErrorActivity reopens the payment dialog; any other result
			// leaves this screen as it is.
			if(resultCode == Activity.RESULT_OK){
				startPayForDialog();
			}
		}
	}
	
	
	/**
	 * Reads "errCode" (default 0); a negative code opens the error screen, otherwise the stored
	 * m_payType picks the payment path.
	 */
	private void payResult(){
		int errCode = getSharedPreferences("com.jalmevel.kencoo",
				Context.MODE_PRIVATE).getInt("errCode", 0);
		if (errCode < 0) {
			startPayErrorActivity();
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					buyNowButton.setEnabled(true);
					if(m_payType == 1){
						alipay();
					}else if(m_payType == 2){
						weiPay();
					}else{
						startConfirmationActivity();
					}
				}
			});
		}
	}
	
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		ExitApplication.getInstance().addActivity(this);
		
		// Stale payment keys from an earlier order are cleared first, so payResult and onResume do
		// not route on old results.
		SharedPreferences sharedPreferences = getSharedPreferences("com.jalmevel.kencoo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("PayStatus");
		editor.remove("errCode");
		editor.remove("uploadCode");
		editor.commit();
		
		// The WeChat API must be registered with the app id before sendReq in weiPay can use it.
		m_api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
		m_api.registerApp("YOUR_WECHAT_APP_ID");
		isPaySupported = m_api.getWXAppSupportAPI() >= 0x22000001;
		
		// Without extras, isVideoAlbum stays false and orderId stays 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isVideoAlbum = bundle.getBoolean("isVideoAlbum");
			orderId = bundle.getLong("orderId");
		}
		
		
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("订单");

		userService = new UserService(this);
		userBean = userService.getCurrentUser();
		productService = ProductService.getInstance();
		addressService = new AddressService(OrderActivity.this, userBean);
		m_payType = 0;
		
		
		// Blocks the screen with a progress dialog until the loading thread's finally block
		// dismisses it.
		myDialog = DialogUtil.showProgressDialog(OrderActivity.this, myDialog,"获取订单信息","请稍等片刻...",true);
		new Thread(new Runnable() {
			public void run() {
				try {
					productList = productService.getCart(userBean);
					groupList = addressService.getDefaultGroups();
					// groupList must hold at least three maps; fewer throws inside the try, which
					// shows the load-failure toast and leaves views and listeners unset.
					groupMap = groupList.get(0);
					addressMap = groupList.get(1);
					postMethodMap = groupList.get(2);
					// With no default delivery method, the options are fetched, and the only
					// option is picked automatically when there is exactly one.
					if (postMethodMap.isEmpty()) {
						postMethodList = addressService.getPostMethodList();
						if (postMethodList.size() == 1) {
							postMethodMap = postMethodList.get(0);
						}
					}
					
					// Views are found and listeners attached only after the data loads, so the
					// back, address and pay buttons have no handlers before then.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							nameAndPhoneTextView = (TextView) findViewById(R.id.nameAndPhone);
							addressTextView = (TextView) findViewById(R.id.address);
							postMethodTextView = (TextView) findViewById(R.id.postMethod);
							postMethodNumber = (TextView) findViewById(R.id.postMethodNumber);
							
							Button backButton = (Button) findViewById(R.id.leftButton);
							ImageButton addressDetailButton = (ImageButton) findViewById(R.id.addressDetailButton);
							buyNowButton = (Button) findViewById(R.id.rightButton);
							buyNowButton.setVisibility(View.VISIBLE);
							buyNowButton.setText("支付");
							ListView orderListView = (ListView) findViewById(R.id.orderListView);
							totalInfoTextView = (TextView) findViewById(R.id.totalInfo);

							nameAndPhoneTextView.setText((addressMap.get("lastName") == null ? "" : addressMap.get("lastName")) + " "
											+ (addressMap.get("primaryPhone") == null ? "" : addressMap.get("primaryPhone")));
							addressTextView.setText((String) addressMap.get("addressDetail"));
							
							
							
							// The delivery row shows a studio address and phone read from a
							// separate preferences file, not from the selected delivery option.
							SharedPreferences sharedPreferences = getSharedPreferences("activity.BabyolluHomeActivity",Context.MODE_PRIVATE);
							String studioAdress = sharedPreferences.getString("studioAdress", "");
							String phoneNumber = sharedPreferences.getString("phoneNumber", "");
							postMethodTextView.setText(studioAdress);
							postMethodNumber.setText(phoneNumber);
							// 运费
							String amount = String.valueOf(postMethodMap.get("amount"));
							// Same "null" to "0.0" substitution as in the delivery dialog, since a
							// missing amount must still parse as a number.
							if (amount.equals("null")) {
								amount = "0.0";
							}
							float productTotal = getProductTotal(productList);
							totalInfoTextView.setText("产品总价：" + productTotal + ";运费：" + amount);
							
							// Both totals start equal; for example, item totals 30.0 and 20.5 with
							// shipping "10.0" give 60.5. Only m_totalPrice can later be replaced
							// by a "mardPrice".
							totalPrice = m_totalPrice = Float.parseFloat(amount) + productTotal;
							m_totalCount = getAllProductCount();
							backButton.setOnClickListener(backButtonClickListener);
							addressDetailButton.setOnClickListener(addressDetailButtonClickListener);
							buyNowButton.setOnClickListener(buyNowButtonClickListener);
							
							OrderListViewAdapter orderListViewAdapter = new OrderListViewAdapter(OrderActivity.this);
							orderListView.setAdapter(orderListViewAdapter);
							// Hiding the delivery row changes only the display; the shipping
							// amount stays included in both totals.
							if (isVideoAlbum) {
								RelativeLayout postMethodLayout = (RelativeLayout) findViewById(R.id.postMethodLayout);
								postMethodLayout.setVisibility(View.GONE);

								totalInfoTextView.setText("产品总价："
										+ productTotal + " 元");
							}

						}
					});
				} catch (Exception e) {
					// On failure only a toast appears; buttons keep no listeners, so the user can
					// only leave through system back.
					e.printStackTrace();
					log.error("Get order failed", e);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(OrderActivity.this, "获取订单信息失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DialogUtil.dismissDialog(myDialog);
						}
					});
				}
			}
		}).start();
	}
	
	

	/**
	 * Lists the cart items straight from productList, one row per item.
	 */
	private class OrderListViewAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public OrderListViewAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// "productId" must hold a Long for this cast.
			return (Long) productList.get(position).get("productId");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so rows are never
			// recycled.
			convertView = layoutInflater.inflate(
					R.layout.activity_order_content, null);
			ImageView productImage = (ImageView) convertView
					.findViewById(R.id.productImage);
			TextView productTitleTextView = (TextView) convertView
					.findViewById(R.id.productTitle);
			TextView typeAndCountTextView = (TextView) convertView
					.findViewById(R.id.typeAndCount);
			TextView totalPriceTextView = (TextView) convertView
					.findViewById(R.id.totalPrice);

			Bitmap productBitmap = (Bitmap) productList.get(position).get(
					"productBitmap");
			String productTitle = (String) productList.get(position).get(
					"productTitle");
			String productType = (String) productList.get(position).get(
					"productType");
			String productCount = String.valueOf(productList.get(position).get(
					"productCount"));
			// "total" must be a String here, while getProductTotal accepts any value through
			// toString.
			String total = (String) productList.get(position).get("total");

			productImage.setImageBitmap(productBitmap);
			productTitleTextView.setText(productTitle);
			typeAndCountTextView.setText(productType + ", " + productCount
					+ "件");
			totalPriceTextView.setText("￥" + total);

			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swaps in an empty layout before the view fields are nulled.
		setContentView(R.layout.activity_null);
		userService = null;
		userBean = null;
		productService = null;
		addressService = null;
		productList = null;
		postMethodList = null;
		groupList = null;
		groupMap = null;
		addressMap = null;
		postMethodMap = null;
		nameAndPhoneTextView = null;
		addressTextView = null;
		postMethodTextView = null;
		postMethodNumber = null;
		totalInfoTextView = null;
		buyNowButton = null;
		myDialog = null;
		
		// Clears the same payment keys as onCreate, so a later checkout starts without them.
		SharedPreferences sharedPreferences = getSharedPreferences("com.jalmevel.kencoo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("PayStatus");
		editor.remove("errCode");
		editor.remove("uploadCode");
		editor.commit();
	}

	/**
	 * Parses each item's "total" text and adds them up; for example, "12.50" and "7.5" give 20.0.
	 * A non-numeric total throws NumberFormatException.
	 */
	private float getProductTotal(List<Map<String, Object>> productList) {
		float productTotal = 0;
		for (int i = 0; i < productList.size(); i++) {
			productTotal += Float.parseFloat(productList.get(i).get("total")
					.toString());
		}
		return productTotal;
	}
	
	
	/**
	 * Nothing is saved and super is not called, so no view or fragment state is kept for
	 * recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	
	private void getCheckOutJason(JSONObject object){
		try{
			// Takes the order id from the checkout response; any JSON problem is rethrown
			// unchecked to the buy thread's catch.
			this.orderId = object.getLong("id");
			JSONArray orderItems = object.getJSONArray("orderItems");
			if(orderItems.length() > 0){
				JSONObject orderOne = orderItems.getJSONObject(0);
				long categoryId = orderOne.getLong("categoryId");
				// Categories 332 and 333 leave itemId and isDiyPhoto as they were; any other
				// category on the first item stores its id and marks the order as DIY.
				if(categoryId == 332 || categoryId == 333){
					
				}else{
					this.itemId  = orderOne.getLong("id");
					this.isDiyPhoto = true;
				}
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Posts to the UI thread so that worker threads and handlers can call it; it passes the order
	 * details and payment type on, then finishes this activity.
	 */
	private void startConfirmationActivity(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					//传订单ID  
					Intent intent = new Intent(OrderActivity.this,ConfirmationActivity.class);
					Bundle  bundle = new Bundle();
					bundle.putLong("orderId", orderId);
					bundle.putBoolean("isDiyPhoto", isDiyPhoto);
					bundle.putLong("itemId",itemId);
					bundle.putString("orderNo", productService.orderNo);
					bundle.putFloat("totalPrice", m_totalPrice);
					bundle.putInt("payType", m_payType);
					intent.putExtras(bundle);
					startActivity(intent);
					
					ExitApplication.getInstance().removeActivity(OrderActivity.this);
					OrderActivity.this.finish();
			}
		});
	}
	
	
	/**
	 * Opens the error screen for a result; a RESULT_OK result returns through REQUEST_ERROR_CODE
	 * and reopens the payment dialog.
	 */
	private void startPayErrorActivity(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent errorActivtyintent = new Intent(OrderActivity.this,PayErrorActivity.class);
				Bundle  bundle = new Bundle();
				bundle.putLong("orderId", orderId);
				bundle.putBoolean("isDiyPhoto", isDiyPhoto);
				bundle.putLong("itemId",itemId);
				errorActivtyintent.putExtras(bundle);
				startActivityForResult(errorActivtyintent, REQUEST_ERROR_CODE);
				
			}
		});
	}
	


	// 传值过去
	private void startPayForDialog() {
		// Wrapped in runOnUiThread so the checkout worker thread can call it; both the charged and
		// the original totals are passed.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// ----------------------------------弹框开始-------------------------------------
				Intent intent = new Intent(OrderActivity.this, PayForDialog.class);
				// 创建封包—bundle对象
				Bundle bundle = new Bundle();
				bundle.putBoolean("isVideoAlbum",isVideoAlbum);
				bundle.putBoolean("isPaySupported",isPaySupported);
				bundle.putLong("orderId", orderId);
				bundle.putString("orderno", productService.orderNo);
				bundle.putInt("totalCount", m_totalCount);
				bundle.putFloat("totalPrice", m_totalPrice);
				bundle.putFloat("orderPrice", totalPrice);
				// Null until PayForDialog has returned a "peferMard" value once.
				bundle.putString("payferNum",usedMard);
				
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		// ------------------------------------弹框结束------------------------------------------------------
	}
	
	
	
	
	/**
	 * Shows the LoadingDialog and starts the progress ticker before the upload thread runs, so
	 * progress follows the service step as it moves.
	 */
	private void uploadOrder(){
		//添加订单
		dialog = new LoadingDialog(OrderActivity.this);
		dialog.setWarningTextView("亲，正在保存至“我的订单”，请稍候...");
		dialog.show();
		myHandler.postDelayed(add, 100);
		new Thread() {
			@Override
			public void run() {
				try {
					
					// DIY orders use the overload with order and item ids. Other orders call
					// checkoutOrder, and if that leaves the step at 1, set it to 2 and call again
					// to carry on.
					if(isDiyPhoto){
						productService.checkoutOrder(OrderActivity.this,userBean, orderId, itemId);
					}else {
						productService.checkoutOrder(OrderActivity.this,userBean,false);
						if(productService.getStep() == 1){
							productService.setStep(2);
							productService.checkoutOrder(OrderActivity.this,userBean,false);
						}
					}
				} catch (Exception e) {
					// A failed upload clears "uploadCode" and "errCode", so the ticker routing
					// does not read values from this attempt.
					SharedPreferences sharedPreferences = getSharedPreferences("com.jalmevel.kencoo",Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sharedPreferences.edit();
					edit.remove("uploadCode");
					edit.remove("errCode");
					edit.commit();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(OrderActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
						}
					});
				}finally{
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							buyNowButton.setEnabled(true);
							// A step below 4 means the ticker can never reach 100, so the ticker
							// and dialog are stopped and UPLOAD_OVER starts the retry prompt; at
							// step 4 or more the ticker finishes on its own.
							if (productService.getStep() < 4) {
								myHandler.removeCallbacks(add);
								dialog.dismiss();
								mHandler.sendEmptyMessage(UPLOAD_OVER);
							}
						}
					});
				}
			}
		}.start();
		
	}
	
	
	private void checkOrderUpload(){
		
		// Prompts only while the step is below 5; "OK" retries on a worker thread, and "Cancel"
		// clears pending uploads and returns home.
		if( productService.getStep() < 5 ){
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			   .setTitle("生成订单")
			   .setMessage("亲,网络不稳定,重新上传订单?")
			   .setIcon(R.drawable.ic_launcher)
			   .setPositiveButton("确定",new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) {
			    	   new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									// The retry runs the non-DIY two-call sequence: a second call
									// at step 2 when the first leaves the step at 1.
									productService.checkoutOrder(OrderActivity.this,userBean,false);
									if(productService.getStep() == 1){
										productService.setStep(2);
										productService.checkoutOrder(OrderActivity.this,userBean,false);
									}
									// Confirmation starts once both calls return without an
									// exception; the step check below can still post another
									// UPLOAD_OVER afterwards.
									startConfirmationActivity();
								}catch(Exception e){
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(OrderActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
											buyNowButton.setEnabled(true);
										}
									});
								}
								
								if(productService.getStep() < 5){
									mHandler.sendEmptyMessage(UPLOAD_OVER);
								}
							}
						}).start();
			       }
			   })
			   .setNegativeButton("取消",new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which){
			    	   // Cancelling drops the queued upload files before going to the home screen
			    	   // and leaving this activity.
			    	   UploadFileService.enuploads.getEnUploadFile().clear();
			    	   Intent intent = new Intent(OrderActivity.this,BabyolluHomeActivity.class);
			    	   startActivity(intent);
						
			    	   ExitApplication.getInstance().removeActivity(OrderActivity.this);
			    	   OrderActivity.this.finish();
			    }
			  })
			   .create();
			 alertDialog.show();
		}
		
	}
	
	

	/**
	 * Receives the Alipay result on the main thread, where it was created, so it can show toasts
	 * and start activities.
	 */
	@SuppressLint("HandlerLeak")
	private Handler zhifibaoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw result string returned by PayTask.pay into its status
				// and result parts.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿支付时使用的密钥进行验签，防止中间人攻击
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功， 具体状态码代表含义可参考接口文档

				SharedPreferences sharedPreferences = getSharedPreferences("com.jalmevel.kencoo",Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sharedPreferences.edit();

				if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
					startConfirmationActivity();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderActivity.this,"支付结果确认中", Toast.LENGTH_SHORT).show();
						// A pending result stores errCode -2 and any other failure stores -1; both
						// then open PayErrorActivity, whose RESULT_OK reopens the payment dialog.
						edit.putInt("errCode", -2);
						edit.commit();
						Toast.makeText(OrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					} else {// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						edit.putInt("errCode", -1);
						edit.commit();
						Toast.makeText(OrderActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
					}
					startPayErrorActivity();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * "PayStatus" is set to "Paying" by weiPay; on resume, "error" opens the error screen and
	 * "success" opens confirmation. It is reset to "" first so a later resume does not route
	 * again.
	 */
	protected void onResume() {
		SharedPreferences sharedPreferences = getSharedPreferences("com.jalmevel.kencoo",Context.MODE_PRIVATE);
		String PayStatus = sharedPreferences.getString("PayStatus", "");
		if (TextUtils.equals(PayStatus, "error")) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString("PayStatus", "");
			if (TextUtils.equals(PayStatus, "Paying")){
				edit.putInt("errCode", -2);
			}
			edit.commit();
			startPayErrorActivity();
		}else if(TextUtils.equals(PayStatus, "success")){
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString("PayStatus", "");
			edit.commit();
			startConfirmationActivity();
		}
		super.onResume();
	}
	
	
	
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onPause() {
		// Dismisses any progress dialog so it is not left attached while the activity is paused.
		DialogUtil.dismissDialog(myDialog); 
		super.onPause();
	}
	
	/**
	 * Asks the server for WeChat prepay parameters on a worker thread and requires a "code" of
	 * "SUCCESS". It then builds a PayReq from the returned fields, marks the payment as in
	 * progress and hands off to WeChat; any failure opens the error screen.
	 */
	private void  weiPay(){		
		// 获取PrepayId 并调用微信支付
        myDialog = DialogUtil.showProgressDialog(OrderActivity.this, myDialog,"等待微信响应", "请稍等片刻...", true);
		new Thread() {
			@Override
			public void run() {
				try {
					String content =  productService.getWeiXinPrepayId(userBean);
					// A null or empty reply is treated as a server error and goes to the error
					// screen.
					if(content != null && content.length() > 0){
						Log.e("get server pay params:",content);
						
					    JSONObject json = new JSONObject(content);
					    if(json != null && TextUtils.equals(json.getString("code"), "SUCCESS")){//返回正确结果
					    	
					    	PayReq req = new PayReq();
					        req.appId = json.getString("appid");
					        req.partnerId = json.getString("partnerid");
					        req.prepayId = json.getString("prepayid");
					        req.nonceStr = json.getString("noncestr");
					        req.timeStamp = json.getString("timestamp");
					        req.packageValue = json.getString("package");
					        req.sign = json.getString("sign");
					        // extData joins order number, charged amount and payment type with
					        // "-"; for example, order "A1", 60.5 and type 2 give "A1-60.5-2".
					        req.extData = productService.orderNo + "-" + m_totalPrice + "-" + m_payType;
					        
					        runOnUiThread(new Runnable(){

								@Override
								public void run() {
									DialogUtil.dismissDialog(myDialog); 
							}
					        	
					        });
					        
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// 提示已经开始支付
									Toast.makeText(OrderActivity.this,"正在进入微信支付，请耐心等待！", Toast.LENGTH_SHORT).show();
							      }
							});
							  
						    SharedPreferences sharedPreferences = getSharedPreferences("com.jalmevel.kencoo",Context.MODE_PRIVATE);
					        SharedPreferences.Editor edit = sharedPreferences.edit();
					        // "Paying" is committed before sendReq, so the in-progress state is
					        // stored before WeChat takes over.
					        edit.putString("PayStatus", "Paying");
						    edit.commit();
					        m_api.sendReq(req);
					        
					    }else{
					    	 //返回错误
					    	 Log.d("PAY_GET", "返回错误"+json.getString("SUCCESS"));
					    	 runOnUiThread(new Runnable() {
								  @Override
									public void run() {
										DialogUtil.dismissDialog(myDialog); 
										Toast.makeText(OrderActivity.this, "返回错误", Toast.LENGTH_SHORT).show();
								  }
					    	 });
					    	 
					    	 // startPayErrorActivity posts to the UI thread itself, so it is
					    	 // called straight from this worker thread.
					    	 startPayErrorActivity();
					    	 
					    }
					}else{
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DialogUtil.dismissDialog(myDialog); 
								Toast.makeText(OrderActivity.this,"服务器请求错误", Toast.LENGTH_SHORT).show();
							}
						});
						Log.d("PAY_GET", "服务器请求错误");
						startPayErrorActivity();
					}
				} catch (Exception e) {
					Log.e("PAY_GET", "异常："+e.getMessage());
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							DialogUtil.dismissDialog(myDialog); 
					}
			        	
			        });
					startPayErrorActivity();
				}
			}
		}.start();
	}
	
	
	
	/**
	 * Checks the Alipay settings, builds the order string from the first cart item and
	 * m_totalPrice, signs it, URL-encodes only the signature, then runs PayTask on a worker
	 * thread. The result comes back to zhifibaoHandler.
	 */
	public void alipay() {
		
		String partner    = PARTNER;
	    String rsa_private= RSA_PRIVATE;
	    String seller      = SELLER;
	    
		if (TextUtils.isEmpty(partner) || TextUtils.isEmpty(rsa_private)|| TextUtils.isEmpty(seller)) {
			new AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface,
										int i) {
									
									OrderActivity.this.finish();
								}
							}).show();
			return;
		}
		// 以第一件商品的名称和类型作为订单标题和详情
		Map<String, Object> map = productList.get(0);
		// The first cart item's title and type become the order subject and body; an empty cart
		// makes get(0) throw.
		String name = map.get("productTitle").toString();
		String discript = map.get("productType").toString();
		// The charged amount goes in as its float text; for example, 60.5 becomes "60.5".
		String price = String.valueOf(m_totalPrice);
		// 订单信息
		String orderInfo  = getOrderInfo(name, discript, price);
		// A null order string means the base URL lookup failed, so the user goes to the error
		// screen.
		if (orderInfo == null) {
			startPayErrorActivity();
			return;
		}
		// 对订单做RSA 签名
		String sign       = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ getSignType();

		// payInfo is complete by this point, as orderInfo&sign="…"&sign_type="RSA".
		Runnable payRunnable = new Runnable() {
			@Override
			public void run(){
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderActivity.this);
				// 调用支付接口，获取支付结果
				String result =alipay.pay(payInfo,true);
				// The result is passed as a Message so that zhifibaoHandler handles it on the main
				// thread rather than the pay thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				zhifibaoHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 */
	public void getSDKVersion() {
		// Shows the Alipay SDK version reported by PayTask as a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 */
	private String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" +  productService.orderNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		try {
			// The notify URL is built from HttpUtils.getWebBaseUrl(); an IOException there makes
			// the whole method return null, which alipay() treats as failure.
			orderInfo += "&notify_url=" + "\"" + HttpUtils.getWebBaseUrl() + "/alipay/callback/alipay_app_direct_notify\"";
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Returns key="value" pairs joined with &, in the fixed order built above.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// Signs with RSA_PRIVATE through SignUtils; the caller then URL-encodes the result.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		// Appended after the signature so that the sign type matches the RSA signing in sign().
		return "sign_type=\"RSA\"";
	}

}
