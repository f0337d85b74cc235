/*
 * Shows a studio's store page. On creation it picks a studio code from the launching intent or a
 * default, builds the views, embeds the shared bottom tab bar, and starts a background thread that
 * fetches the studio record. The thread parses the JSON, caches and decodes the logo, trims the
 * description and builds five labelled rows into storeInfoList, then posts to the UI thread to
 * fill the image, text and list. A click handler reads each row's label prefix to open a map, a
 * browser or the dialer, or to copy a value to the clipboard. The city field is written by the
 * fetch and read by the map click.
 */
package com.jalmevel.kencoo.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PictureUtils;
import com.jalmevel.kencoo.util.PropertiesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * @ClassName:    AboutUsActivity
 * @Description:  关于我们页面
 */
@SuppressWarnings("deprecation")
public class AboutUsActivity extends BaseActivity {
    private static final   Logger log = Logger.getLogger(AboutUsActivity.class);
	
    /**门店列表信息*/
    private List<Map<String, Object>> storeInfoList;
    /**门店列表结构*/
    private ListView storeInfoListView;
    /**门店图片*/
    private ImageView storeImage;
    /**门店信息*/
    private TextView storeAbout;
    /**门店所在城市*/
    public String city = "";
    /**
     * Studio code passed in by the caller; while null, getStoreInfo falls back to the code from
     * PropertiesUtil.
     */
    public String photoStudio = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
        ExitApplication.getInstance().addActivity(this);
        
        // The code is read from a nested Bundle stored under the "bundle" extra, so a caller must
        // wrap it that way or the default studio is shown.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            if (bundle.get("photoStudioCode") != null) {
                this.photoStudio = bundle.getString("photoStudioCode");
            }
        }

		// initPage must run before getStoreInfo, because the posted UI runnable writes into the
		// view fields it assigns.
		initPage();
		initBottom();
		getStoreInfo();
	}

    /**  
     * @Title: initPage
     * @Description: 初始化界面
     */
    private void initPage() {
    	//门店图片
    	storeImage = (ImageView)this.findViewById(R.id.storeImage);
    	//门店信息
    	storeAbout = (TextView)this.findViewById(R.id.storeAbout);
    	//门店信息列表结构体
    	storeInfoListView = (ListView)this.findViewById(R.id.storeInfoListView);
    	
    	Button leftButton = (Button) this.findViewById(R.id.leftButton);
        // The back button is hidden because this page is reached as a bottom tab, not pushed on
        // top of another page.
        leftButton.setVisibility(View.GONE);
        
        //标题
        TextView titleTextView = (TextView) this.findViewById(R.id.titleTextView);
        titleTextView.setText("门店");
    }
    
    /**门店列表点击触发事件*/
    private AdapterView.OnItemClickListener storeInfoListViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter is built from this same list, so position maps straight to a row in the
			// fixed order address, website, WeChat, QQ, phone.
			String storeLine = (String)storeInfoList.get(position).get("storeLine");
			// The tests run in row order and the first match wins, so a website that contains "qq"
			// is still opened as a website.
			if(storeLine.contains("地址")){
				Intent it = new Intent(AboutUsActivity.this, MapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("city", city);
				bundle.putString("address", storeLine.replace("地址:", ""));
				it.putExtras(bundle);
				startActivity(it);
			}
			else if(storeLine.contains("官网")){
				if(!storeLine.contains("http://") && !storeLine.contains("https://")){
					storeLine = "http://"+storeLine;
				}
				// Rows that hold the placeholder text open nothing; adding the scheme above does
				// not affect this check.
				if(!storeLine.contains("暂无描述")){
					Uri uri = Uri.parse(storeLine.replace("官网:", ""));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
			else if(storeLine.contains("微信")){
				copyToClipboard("微信",storeLine.replace("微信:", ""));
			}
			else if(storeLine.contains("qq")){
				copyToClipboard("QQ",storeLine.replace("qq:", ""));
			}
			else if(storeLine.contains("电话")){
				String phoneN = storeLine.replace("电话:", "");
				// An empty phone row, produced when neither telephone nor mobile is set, returns
				// without opening the dialer.
				if (phoneN == null || "".equals(phoneN.trim())) {
					return;
				}
				// ACTION_DIAL only fills in the number in the dialer; the user still has to place
				// the call.
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneN));
				startActivity(intent);
			}
		}
    };
    
    /**
     * @Title: getStoreInfo
     * @Description: 门店信息接口
     */
    private void getStoreInfo(){
        final String photoStudioCode = (photoStudio == null ? PropertiesUtil.getPhotoStudioCode() : photoStudio);
        // The network and file work runs off the main thread; every view change goes through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpUtilsResponse response = HttpUtils.getFromStudio("/photoStudio/getStudio?referralCode="+photoStudioCode, null);
                    // A response is used only when it has status 200, a body, and no "error" text
                    // anywhere in it; otherwise the thread ends silently with no toast.
                    if(response.getStatusCode() == 200 && response.getBody() != null && !((String) response.getBody()).contains("error")){
                        //解析店铺json
                        JSONObject jsonObject = new JSONObject((String) response.getBody());
                        // getString returns the text "null" for a JSON null value, which is why
                        // each field below is compared with "null".
                        String imageUrl = jsonObject.getString("logo");
                        // getString returns the text "null" for a JSON null. When the logo is null
                        // only the image loading is skipped and the image view stays empty.
                        Bitmap logoBitmap = null;
                        if(!imageUrl.equals("null") && !imageUrl.equals(null)){
                        	//图片地址不为空时 判断是否是缓存文件  并创建缓存文件
                            String basePath = FileUtils.getDataPath() +"/cacheimage";
                            File file = new File(basePath);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            //获取下载到的文件地址
                            basePath = FileUtils.getDataPath() +"/cacheimage/logo";
                            // The logo is downloaded into the cacheimage/logo path; the directory
                            // is created first so the write has a place to go.
                            String bitmapstr = PictureUtils.loadImageFromUrl(imageUrl, basePath, 80);
                            if(bitmapstr != null){
                                logoBitmap = PictureUtils.getLoacalBitmap(bitmapstr);
                                // A file that cannot be decoded is deleted, so it is not reused,
                                // and the bitmap stays null.
                                if(logoBitmap == null){
                                	//删除坏掉的图片
                                    FileUtils.deleteFile(bitmapstr);
                                }
                            }
                        }
                        // Copied into a final local so the UI runnable can capture it; a null
                        // value leaves the image view empty.
                        final Bitmap bitmap = logoBitmap;

                            String message = jsonObject.getString("about");
                            if(message.equals("null") || message.equals(null)){
                                message = "暂无描述";
                            }else{
                                // Example: a 200-character text keeps characters 0 to 148 plus
                                // "..", giving 151 characters.
                                if(message.length() > 150) {
                                    message = message.substring(0,149) + "..";
                                }
                            }
                            final String about = message;
                            final String address = jsonObject.getString("address");
                            String website = jsonObject.getString("website");
                            // Stored on the activity so the map click can send the city with the
                            // address.
                            city = jsonObject.getString("city");
                            if(website.equals("null") || website.equals(null)){
                                website = "暂无描述";
                            }
                            String wechat = jsonObject.getString("wechat");
                            if(wechat.equals("null") || wechat.equals(null)){
                                wechat = "暂无描述";
                            }
                            String qq = jsonObject.getString("qq");
                            if(qq.equals("null") || qq.equals(null)){
                                qq = "暂无描述";
                            }
                            String telephone = jsonObject.getString("telephone");
                            // An empty or null telephone falls back to mobile; if that is also
                            // null the row shows "电话:" with nothing after it.
                            if(telephone.equals("") || telephone.equals("null")){
                            	telephone=jsonObject.getString("mobile");
                            }
                            if(telephone.equals("null")){
                                telephone = "";
                            }
                            Map<String, Object> map1 = new HashMap<String, Object>();
                            Map<String, Object> map2 = new HashMap<String, Object>();
                            Map<String, Object> map3 = new HashMap<String, Object>();
                            Map<String, Object> map4 = new HashMap<String, Object>();
                            Map<String, Object> map5 = new HashMap<String, Object>();
                            map1.put("storeLine", "地址:" + address);
                            map2.put("storeLine", "官网:" + website);
                            map3.put("storeLine", "微信:" + wechat);
                            map4.put("storeLine", "qq:" + qq);
                            map5.put("storeLine", "电话:" + telephone);
                            // A new list is built on each fetch; the row order set here is the
                            // order the click handler relies on.
                            storeInfoList = new ArrayList<Map<String, Object>>();
                            storeInfoList.add(map1);
                            storeInfoList.add(map2);
                            storeInfoList.add(map3);
                            storeInfoList.add(map4);
                            storeInfoList.add(map5);
                            
                            runOnUiThread(new Runnable() {
    							@Override
    							public void run() {
                                    storeImage.setImageBitmap(bitmap);
                                    storeAbout.setText(about);
    								// Each row shows only the storeLine value, bound to the
    								// storeLine text view of the row layout.
    								SimpleAdapter simpleAdapter = new SimpleAdapter(AboutUsActivity.this, storeInfoList, R.layout.activity_storeinfo_content, new String[]{"storeLine"}, new int[]{R.id.storeLine});
    								storeInfoListView.setAdapter(simpleAdapter);
    								// The listener is attached only after the list exists, so the
    								// click handler never reads a null storeInfoList.
    								storeInfoListView.setOnItemClickListener(storeInfoListViewOnItemClickListener);
    							}
                            });
                    }
                }catch (final Exception e) {
                	// Any exception in the request, the download or the parsing lands here,
                	// including a JSONException when a key such as "about" or "city" is absent;
                	// the user then only sees a toast.
                	e.printStackTrace();
                    log.error("",e);
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            Toast.makeText(AboutUsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    
    /**
     * @Title: copyToClipboard
     * @Description: 复制到粘贴板  参数分别为显示，和存储的内容
     */
    @SuppressLint("NewApi")
	private void copyToClipboard(String title,String text){
    	// API level 11 added the content ClipboardManager with labelled clips; older devices use
    	// the text ClipboardManager, which ignores the title.
    	if (Build.VERSION.SDK_INT >= 11) {  
    		ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);   
    		ClipData clip = ClipData.newPlainText(title, text);  
            clipboard.setPrimaryClip(clip);
        } else {  
        	android.text.ClipboardManager clipboard = (android.text.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);   
            clipboard.setText(text); 
        }  
		// The toast is shown on both paths, after the text has been copied.
		Toast.makeText(AboutUsActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();  
    }
    
    /**  
     * @Title: initBottom
     * @Description: 初始化底部
     */
	private void initBottom(){
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// BottomActivity reads nowPage to decide which tab is lit.
		Intent mIntent = new Intent(this, BottomActivity.class);
		//设置点亮哪个tab
        Bundle bundle = new Bundle();
        bundle.putString("nowPage", "aboutUs");
        mIntent.putExtras(bundle);
		// The tab bar runs as an embedded child activity, and its decor view is added as a plain
		// view under bottom_radio.
		View mNewsMain = getLocalActivityManager()
				.startActivity("BottomActivity", mIntent).getDecorView();
		// The bar spans the full width and is only as tall as its content.
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout mNewsMainLayout = 
				(RelativeLayout) findViewById(R.id.bottom_radio);
		mNewsMainLayout.addView(mNewsMain,params);
	}
	
	/**
	 * The body is empty and super is not called, so no view or fragment state is kept; after
	 * recreation the page starts fresh and fetches again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		/** 
		* 重写该方法，取消activity保存状态
		*/
	}
}
