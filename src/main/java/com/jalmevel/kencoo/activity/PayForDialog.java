/*
 * Lets the user pay an order with Alipay or WeChat, or apply a discount code, and returns the
 * choice to the caller through setResult. onCreate uses the intent extras to decide whether a code
 * cannot be used, was already applied, or should be fetched from the server by getMiandanMa. A
 * six-character code typed in the field is checked with PayforServer.offerCheck, and the returned
 * price feeds useMardPrice and the warning text. When the code input is in use and filled, the
 * payment buttons first verify the code in payMiandanM and store the pending choice in ifWeixin;
 * payforOK then completes that choice. The exit paths store errCode in shared preferences for
 * PayErrorActivity: 0 when a payment path is taken, -1 on back or close.
 */
package com.jalmevel.kencoo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.control.SwitchButton;
import com.jalmevel.kencoo.parser.AllCapTransformationMethod;
import com.jalmevel.kencoo.service.OrderService;
import com.jalmevel.kencoo.service.PayforServer;
import com.jalmevel.kencoo.service.UserService;

import java.text.DecimalFormat;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PayForDialog extends Activity implements PayforServer.CallBack {
	
	private static final Logger log = Logger.getLogger(PayForDialog.class);
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";
	/**
	 * Result codes passed to setResult: 0 after an accepted full-deduction submit, 1 for Alipay, 2
	 * for WeChat; the close button uses 30.
	 */
	public  static final int  MIANDANMAY_CODE = 0;
	public  static final int  ZHIFUBAO_RESULT_CODE = 1;
	public  static final int  WEIXIN_RESULT_CODE = 2;
	private boolean backPage = false;
	private boolean isPaySupported = true;
	/**
	 * True while the code input is in use (switch on, or the fetch branch); it decides whether the
	 * payment buttons verify the code first.
	 */
	private boolean ifuseMard;
	private int totalCount = 0;
	private long orderId;
	private String orderno;
	public  String usedMard;
	/**
	 * True when a code is already applied, from the payferNum extra or after payforOK; it decides
	 * whether result intents carry peferMard and mardPrice.
	 */
	public  boolean ifUsedMard;
	public  float orderPrice;
	private float totalPrice;
	/**
	 * -1 means no verified code, 0 means the code covers the whole order, and a positive value is
	 * shown as the amount still to pay.
	 */
	private float useMardPrice = -1;
	private EditText codeText;
	private OrderService orderService;
	private PayforServer payforServer;
	private ProgressDialog myDialog;
	private Button payforSureBut;
	private LinearLayout zhifulayout;
	private DecimalFormat df = new DecimalFormat("###,##0.00");
	private LinearLayout warningLayout,cantUseMard,mardLayout,mardInput;
	private TextView warningText,contUseText;
	private String codeString;
	/**
	 * Set to false just before getMiandanMa fills the field, so the watcher skips that one change
	 * instead of rechecking the code; the watcher then sets it back to true.
	 */
	private boolean textChange = true;
	private SwitchButton mSwitchButton;
	/**
	 * Pending action that payforOK runs once the code is accepted: 1 submit, 2 Alipay, 3 WeChat.
	 */
	private int ifWeixin;
	private UserService userService;
	private UserBean userBean;
	private String erroMessage;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payfordialog);
		
		zhifulayout = (LinearLayout)findViewById(R.id.Select_layout);
		warningLayout = (LinearLayout)findViewById(R.id.warningLayout);
		payforSureBut = (Button)findViewById(R.id.miandanPayForBtn);
		warningText = (TextView)findViewById(R.id.warningTextView);
		cantUseMard = (LinearLayout)findViewById(R.id.nouserMardLayout);
		mardLayout = (LinearLayout)findViewById(R.id.mardLayout);
		contUseText = (TextView)cantUseMard.findViewById(R.id.nouserMard);
		mSwitchButton = (SwitchButton)findViewById(R.id.switchButton);
		mardInput =(LinearLayout)findViewById(R.id.mardInputLayout);
		
		Bundle b = getIntent().getExtras();
		if(payforServer == null)
			payforServer = new PayforServer(this,this);
		userService = new UserService(this);
		userBean = userService.getCurrentUser();
		if (b != null) {
			isPaySupported = b.getBoolean("isPaySupported");
			orderId = b.getLong("orderId");
			orderno = b.getString("orderno");
			totalCount = b.getInt("totalCount");
			totalPrice = b.getFloat("totalPrice");
			usedMard = b.getString("payferNum");
			orderPrice = b.getFloat("orderPrice");
			// Only a non-empty payferNum sets this flag; the branch below also requires a non-empty
			// code.
			if(usedMard!=null && !usedMard.equals(""))
				ifUsedMard=true;
			else
				ifUsedMard=false;
		}
		ifuseMard = true;
		// Orders with more than one item cannot use a code, so the code area is hidden and the
		// full total is shown; setVisibility(0) is View.VISIBLE.
		if(totalCount >1){
			cantUseMard.setVisibility(0);
			mardLayout.setVisibility(View.GONE);
			zhifulayout.setVisibility(0);
			contUseText.setText("不符合优惠码的使用条件，请选择下列付款方式支付"+totalPrice+"元");
		}else if(ifUsedMard && !usedMard.equals("")){
			cantUseMard.setVisibility(0);
			mardLayout.setVisibility(View.GONE);
			zhifulayout.setVisibility(0);
			// The deduction already applied is orderPrice minus totalPrice. ifuseMard is turned
			// off so the payment buttons skip code verification.
			double lasePric = orderPrice-totalPrice;
			String priceStr = df.format(lasePric);
			String totalStr = df.format(totalPrice);
			ifuseMard = false;
			contUseText.setText("优惠码（"+usedMard+"）已抵扣"+ priceStr +"元，请选择下列付款方式支付"+ totalStr +"元");
			SpannableStringBuilder spannable = new SpannableStringBuilder(contUseText.getText().toString());
			ForegroundColorSpan foregroundRed1 =  new ForegroundColorSpan(Color.RED);
			ForegroundColorSpan foregroundBlack1 =  new ForegroundColorSpan(Color.BLACK );
			ForegroundColorSpan foregroundBlack2 =  new ForegroundColorSpan(Color.BLACK );
			// 21 counts the fixed characters before the total: 4 in the opening text, 4 after the
			// code and 13 before the amount. Example: code AB12CD and deduction 5.00 give
			// blackStart 6+4+21 = 31. A total of 10.00 then runs red from 31 to 36, and the
			// closing character at 36–37 is black.
			int blackStart = usedMard.length()+priceStr.length()+21;
			int redStart = blackStart +totalStr.length();
			spannable.setSpan(foregroundBlack2, 0, blackStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(foregroundRed1, blackStart, redStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			spannable.setSpan(foregroundBlack1, redStart, redStart +1, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contUseText.setText(spannable);
		}else{
			ifuseMard = true;
			getMiandanMa();
		}
		mSwitchButton.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {  
            	// Switching on shows the code input, and hides the payment options when the code
            	// already covers everything (useMardPrice 0). Switching off hides the input and
            	// shows the options, so payment goes ahead without a code.
            	if(flag){
            		if(useMardPrice == 0){
            			zhifulayout.setVisibility(View.GONE);
            		}
            		ifuseMard = true;
            		mardInput.setVisibility(View.VISIBLE);
            	}else{
            		ifuseMard = false;
            		mardInput.setVisibility(View.GONE);
            		zhifulayout.setVisibility(View.VISIBLE);
            	}
            }});  
		
		codeText = (EditText) findViewById(R.id.miandanma);
		// Only the display is uppercased; the stored text keeps its case, so codes are uppercased
		// with Locale.US before each server call.
		codeText.setTransformationMethod(new AllCapTransformationMethod());
		codeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				if(textChange){
					// A sixth character starts the server check; the switch stays disabled until
					// getMardOK or getMardFaile re-enables it.
					if(s.length() == 6){
						codeString = s.toString().toUpperCase(Locale.US);
						mSwitchButton.setEnabled(false);
						payforServer.offerCheck(userBean , codeString ,orderId);
					}else if(s.length() < 6 && before > 0){
						if(useMardPrice>0.0f){
							warningLayout.setVisibility(View.GONE);
						}else{
							payforSureBut.setVisibility(View.GONE);
							zhifulayout.setVisibility(View.VISIBLE);
						}
						useMardPrice = -1;
					}
				}else{
					textChange = true;
				}
				log.debug("onTextChanged 被执行---->"+"s="+s+"----start="+start+"----before="+before+"----count"+count);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				log.debug("onTextChanged被执行");
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String temp=s.toString();
					// Removes the last character when it is not an ASCII digit or letter (48–57,
					// 65–90, 97–122), and the deletion fires the watcher again. On empty text,
					// substring throws and the empty catch ignores it.
					String tem = temp.substring(temp.length()-1, temp.length());
					char [] temC = tem.toCharArray();
					int mid = temC[0];
					if(!((mid >= 48 && mid <= 57) || (mid >= 65 && mid <= 90) || (mid >= 97 && mid <= 122))){
						s.delete(temp.length()-1, temp.length());
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Stores the verified price at once, then re-enables the switch and redraws the price views on
	 * the UI thread.
	 */
	public void getMardOK(float price){
		useMardPrice = price;
		runOnUiThread(new Runnable() {
			public void run() {
				mSwitchButton.setEnabled(true);
				useMardView();
			}
		});
	}
	public void getMardFaile(String erroStr){
		log.error("验证优惠码出错："+erroStr);
		String e = erroStr;
		runOnUiThread(new Runnable() {
			public void run() {
				mSwitchButton.setEnabled(true);
				Toast.makeText(PayForDialog.this, e, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getMiandanMa(){
		orderService = OrderService.instance();
		mSwitchButton.setEnabled(false);
		new Thread(){
			@Override
			public void run() {
				try {
					// Prepares a looper for this worker thread. The finally block quits it and
					// re-enables the switch whether or not the fetch succeeded.
					Looper.prepare();
					final JSONObject newsInfoObject = orderService.getOrderPayNum(userBean ,orderno);
					if(newsInfoObject != null){
						runOnUiThread(new Runnable() {
							public void run() {
								if (codeText != null) {
									try {
										// The response supplies the stored code and its price; the
										// price view is redrawn only if the code input is still in
										// use.
										String code = newsInfoObject.getString("code");
										useMardPrice = (float) newsInfoObject.getDouble("price");
										if(ifuseMard){
											useMardView();
										}
										log.debug("取出的优惠码："+ code);
										textChange = false;
										codeText.setText(code);
									} catch (JSONException e) {
										log.debug("取优惠码出错"+e.getMessage());
									}
								}
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							public void run() {
								// With no stored code, both the deduction warning and the submit
								// button are hidden, leaving the payment options.
								warningLayout.setVisibility(View.GONE);
								payforSureBut.setVisibility(View.GONE);
							}
						});
						log.error("取出的免单码为空");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						public void run() {
							mSwitchButton.setEnabled(true);
						}
					});
					Looper.myLooper().quit();
				}
			}
		}.start();
	}
	
	private void useMardView(){
		// useMardPrice is shown in red as the amount to pay, and totalPrice minus it as the
		// deduction. 17 counts the fixed characters before the pay amount (4 + 13). Example:
		// totalPrice 30 and useMardPrice 10 give deduction 20.00, blackStart 5+17 = 22 and red up
		// to 27.
		if(useMardPrice > 0.0f){
			float lasePric = totalPrice - useMardPrice;
			warningLayout.setVisibility(View.VISIBLE);
			payforSureBut.setVisibility(View.GONE);
			String priceStr = df.format(useMardPrice);
			String totalStr = df.format(lasePric);
			warningText.setText("本次抵扣"+ totalStr +"元，请选择下列付款方式支付"+ priceStr +"元");
			SpannableStringBuilder spannable = new SpannableStringBuilder(warningText.getText().toString());
			ForegroundColorSpan foregroundRed1 =  new ForegroundColorSpan(Color.RED);
			ForegroundColorSpan foregroundBlack1 =  new ForegroundColorSpan(Color.BLACK );
			ForegroundColorSpan foregroundBlack2 =  new ForegroundColorSpan(Color.BLACK );
			int blackStart = totalStr.length()+17;
			int redStart = blackStart +priceStr.length();
			spannable.setSpan(foregroundBlack2, 0, blackStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(foregroundRed1, blackStart, redStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			spannable.setSpan(foregroundBlack1, redStart, redStart +1, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			warningText.setText(spannable);
		}else{
			// A zero or negative price means the code covers everything, so the payment options
			// are replaced by the submit button.
			warningLayout.setVisibility(View.GONE);
			payforSureBut.setVisibility(View.VISIBLE);
			zhifulayout.setVisibility(View.GONE);
			payforSureBut.setText("已全部抵扣，提交");
		}
	}
	
	public void setPayStatus(int errCode){
		// Writes the file and key that PayErrorActivity reads: -1 makes it show the cancel
		// message, any other value the failure message.
		SharedPreferences sharedPreferences = this.getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("errCode", errCode);
  	    editor.commit();
	}
	
	public void exitbuttonMiandan(View e){
		backPage = false;
	}
	
	/*
	 * 用支付宝支付
	 */
	public void zhifibaoPayClick(View e){
		ifWeixin = 2;
		// When the code input is in use and filled, the code is verified first and Alipay
		// continues in payforOK; otherwise payment starts at once.
		if(ifuseMard && checkMard())
			payMiandanM();
		else{
			zhifibaoPay();
		}
	}
	
	private void zhifibaoPay(){
		Intent intenttmp = new Intent();
		if(ifUsedMard){
			intenttmp.putExtra("peferMard", codeString);
			intenttmp.putExtra("mardPrice", useMardPrice);
		}
		setResult(ZHIFUBAO_RESULT_CODE, intenttmp);
		setPayStatus(0);
		finish();
	}
	
	private void weixinPay(){
		// Without WeChat pay support the dialog stays open with a toast, and no result or errCode
		// is set.
		if (!isPaySupported){
			Toast.makeText(this, "微信版本不支持支付！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intenttmp = new Intent();
		if(ifUsedMard){
			intenttmp.putExtra("peferMard", codeString);
			intenttmp.putExtra("mardPrice", useMardPrice);
		}
		setResult(WEIXIN_RESULT_CODE, intenttmp);
		setPayStatus(0);
		finish();
	}
	/*
	 * 用微信支付
	 */
	public void weixinPayClick(View e){
		ifWeixin = 3;
		if(ifuseMard && checkMard())
			payMiandanM();
		else{
			weixinPay();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(backPage){
				backPage = false;
			}
			// The back key records a cancel (-1) and returns false without the superclass
			// handling; other keys go to Activity.
			setPayStatus(-1);
		} else {
			intercept = super.onKeyDown(keyCode, event);
		}
		return intercept;
	}
	
	public void exitbutton0(View e){
		setPayStatus(-1);
		Intent intenttmp = new Intent();
		if(ifUsedMard){
			intenttmp.putExtra("peferMard", codeString);
			intenttmp.putExtra("mardPrice", useMardPrice);
		}
		// Result code 30 marks closing without paying; an applied code is still passed back.
		setResult(30, intenttmp);
		finish();
	}
	
	public void payforSure_click(View e){
		// Used by the full-deduction submit button; an empty field does nothing.
		if(checkMard()){
			ifWeixin = 1;
			payMiandanM();
		}
	}
	
	private boolean checkMard(){
		codeString = codeText.getText().toString();
		// Only checks that the field is non-empty; the server check decides validity.
		if(codeString==null || codeString.equals("")){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public void payforOK() {
		// Marks the code as applied, so the Alipay and WeChat paths attach it to their result
		// intents.
		ifUsedMard = true;
		// ifWeixin 1 ends with result 0 and no payment; 2 and 3 continue to Alipay or WeChat.
		if(ifWeixin == 1){
			Intent intenttmp = new Intent();
			setResult(MIANDANMAY_CODE, intenttmp);
			setPayStatus(0);
			finish();
		}else if(ifWeixin == 2){
			zhifibaoPay();
		}else if(ifWeixin == 3){
			weixinPay();
		}
		
	}

	@Override
	public void payforFaile() {
	}
	
	private void payMiandanM(){
		if(payforServer == null)
			payforServer = new PayforServer(this,this);
		// codeString was just set by checkMard, which every caller runs first, so it is non-null
		// here.
		codeString = codeString.toUpperCase(Locale.US);
		payforServer.checkMiandanMa(userBean ,codeString , orderno , orderId);
	}
	
}
