/*
 * Shows the product category page in a WebView loaded from the web base URL plus
 * "/img/APP/category.html", with JavaScript enabled and caching off. A bridge object registered as
 * "webAppInterface" lets page script call openProduct, which turns its string ids into longs and
 * opens ProductDesignerActivity. A title-bar button returns to BabyolluHomeActivity.
 * MainGridViewAdapter turns entries of dataList into category buttons that open ProductsActivity.
 */
package com.jalmevel.kencoo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
	/**
	 * Each map must hold a Long "categoryId", a String "title" and an Integer drawable id "img",
	 * because the adapter casts all three.
	 */
	private List<Map<String, Object>> dataList = null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_main);
		
		ExitApplication.getInstance().addActivity(this);
		
		//载入标题栏的标题
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);	
		titleTextView.setText("产品中心");
		
		WebView webView = (WebView)this.findViewById(R.id.webview_categroy);
		
		webView.getSettings().setJavaScriptEnabled(true);		
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存	
		
		//将链接地址强制只在WebView中显示
		webView.setWebViewClient(new WebViewClient());
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
	    }); 
		
		// The name must match the object the page script calls. Only methods annotated with
		// @JavascriptInterface are reachable from script.
		webView.addJavascriptInterface(new WebAppInterface(this), "webAppInterface");
		
		try {
			// If the base URL cannot be read, the stack trace is printed and the WebView stays
			// empty.
			String cateStr = HttpUtils.getWebBaseUrl() + "/img/APP/category.html";
			webView.loadUrl(cateStr);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		//提供主页的返回按扭，返回到主页
		Button homeButton = (Button) findViewById(R.id.leftButton);
		homeButton.setOnClickListener(homeButtonListener);
	}
	
	private OnClickListener homeButtonListener = new OnClickListener() {
		@Override
		public void onClick(View button) {
			Intent intent = new Intent(MainActivity.this, BabyolluHomeActivity.class);
			startActivity(intent);
			ExitApplication.getInstance().removeActivity(MainActivity.this);
			finish();
		}
	};
	
	private final class DataHolder {
		public Long categoryId;
		public String title;
	}
	
	private class MainGridViewAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		
		public MainGridViewAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Throws a ClassCastException if "categoryId" is not stored as a Long.
			return (Long) dataList.get(position).get("categoryId");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataHolder dataHolder = new DataHolder();
			dataHolder.categoryId = (Long) dataList.get(position).get("categoryId");
			dataHolder.title = (String) dataList.get(position).get("title");
			
			// A fresh row is inflated on every call; the recycled convertView is replaced rather
			// than reused.
			convertView = layoutInflater.inflate(R.layout.activity_main_category, null);
			
			TextView categoryTitle = (TextView) convertView.findViewById(R.id.categoryTitle);
			categoryTitle.setText( (String) dataList.get(position).get("title"));
			
			ImageButton categoryButton = (ImageButton) convertView.findViewById(R.id.categoryButton);
			// The tag carries the id and title so the shared click handler can read them back from
			// whichever button was tapped.
			categoryButton.setTag(dataHolder);
			categoryButton.setBackgroundResource((Integer) dataList.get(position).get("img"));
			categoryButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					DataHolder dataHolder = (DataHolder) view.getTag();
					Long categoryId = dataHolder.categoryId;
					String title = dataHolder.title;
					
					Intent intent = new Intent(MainActivity.this, ProductsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("categoryId", categoryId);
					bundle.putString("title", title);
					// The extras are nested under the key "bundle", so the receiver has to read
					// them with getBundleExtra("bundle").
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					ExitApplication.getInstance().removeActivity(MainActivity.this);
					finish();
				}
			});
			
			return convertView;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}
	
	public class WebAppInterface {
		Context mContext;
		
		/** Instantiate the interface and set the context. */
		public WebAppInterface(Context c) {
			mContext = c;
		}
		
		/** JS调用，打开产品详情界面 */
		@JavascriptInterface
		public void openProduct(String productTitle, String categoryId, String skuId, String productid) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, ProductDesignerActivity.class);
			
			Bundle bundle = new Bundle();
			// Example: openProduct("Mug", "3", "12", "45") gives productId 45, skuId 12 and
			// categoryId 3. A non-numeric id throws NumberFormatException and no screen opens.
			bundle.putLong("productId", Long.parseLong(productid));
			bundle.putString("productTitle", productTitle);
			bundle.putLong("skuId", Long.parseLong(skuId));
			bundle.putLong("categoryId", Long.parseLong(categoryId));
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}
}
