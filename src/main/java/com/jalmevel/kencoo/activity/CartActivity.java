/*
 * Shows the current user's cart and leads to order creation. onCreate loads the cart rows from
 * ProductService on a worker thread into productList, which is the map list the inner adapter
 * renders. Every later change goes through that same list followed by notifyDataSetChanged: count
 * edits, deletions, and reloads after broken items are removed. ProductService calls run off the
 * UI thread and post their results back with runOnUiThread. myDialog is the one progress dialog
 * these steps show and dismiss. Generating an order first checks that each row has a local album
 * folder, then passes isVideoAlbum and orderId on to OrderActivity.
 */
package com.jalmevel.kencoo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * APP 购物车 activity
 *
 *
 */
@SuppressWarnings("deprecation")
public class CartActivity extends BaseActivity{
    
    private static final Logger	log = Logger.getLogger(CartActivity.class);
    
    /**
     * Single progress dialog shared by the cart load and the count updates. It is reassigned each
     * time one is shown and is dismissed in onPause.
     */
    private ProgressDialog myDialog;
    /**
     * Rows of the cart, each a map keyed by productId, skuId, orderItemId, productBitmap,
     * productTitle, productType, productPrice, productCount and total. It is only changed on the
     * UI thread, and the adapter reads it directly.
     */
    private List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();
    private UserBean userBean = null;
    private ProductService productService = null;
    private UserService userService = null;
    private ProductListViewAdapter productListViewAdapter = null;
    /**
     * Both flags come from the launching intent's extras and are forwarded to OrderActivity. They
     * stay false and 0 when the intent carries no extras.
     */
    private boolean isVideoAlbum = false;
    private long orderId = 0;
    
    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
	       
        ExitApplication.getInstance().addActivity(this);
        
        // Kept final so the auto-forward path below can hand these same extras to OrderActivity.
        final Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
        	this.isVideoAlbum = bundle.getBoolean("isVideoAlbum");
        	this.orderId = bundle.getLong("orderId");
        }
        
        /**
         * 底部功能模块的展示
         */
        this.initBottom();
        
        this.userService = new UserService(this);
        this.userBean = this.userService.getCurrentUser();
        
        this.productService = ProductService.getInstance();
        this.myDialog = DialogUtil.showProgressDialog(this, this.myDialog, "获取购物车", "请稍等片刻...", true);
        // The cart is fetched off the UI thread. The result is copied into productList on the UI
        // thread, so the adapter never sees the list change from another thread.
        new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					final List<Map<String, Object>> list = productService.getCart(userBean);
					
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							productList.clear();
					        productList.addAll(list);
					        productListViewAdapter.notifyDataSetChanged();
					        // With isVideoAlbum set and at least one row, the cart screen is
					        // skipped: the original extras, including orderId, go straight to
					        // OrderActivity and this activity closes. An empty cart keeps the user
					        // on this screen.
					        if(isVideoAlbum){
					        	int productcount = productList.size();
					        	if(productcount > 0){
					        		final 	Intent intent = new Intent(CartActivity.this, OrderActivity.class);
							        intent.putExtras(bundle);
							        startActivity(intent);
					        		
						        	ExitApplication.getInstance().removeActivity(CartActivity.this);
						            finish();
					        	}
					        }
						}
						
					});
				} catch (Exception e) {
					log.error("Failed to get cart" + e);
					e.printStackTrace();
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							Toast.makeText(CartActivity.this, "获取购物车失败", Toast.LENGTH_SHORT).show();
						}
						
					});
					// Returning here still runs the finally block, so the progress dialog is
					// dismissed on both success and failure.
					return;
				}finally{
					// Dismissal is posted to the UI thread after the result runnable, so it runs
					// once the list has been filled.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							DialogUtil.dismissDialog(myDialog);
						}
					});
				}
				
			}
        	
        }).start();
        
        final Button mainButton = (Button)findViewById(R.id.leftButton);
        final Button buyButton = (Button)findViewById(R.id.rightButton);
        TextView titleTextView = (TextView)findViewById(R.id.titleTextView);

        titleTextView.setText("购物车");
        buyButton.setVisibility(View.VISIBLE);
        buyButton.setText("生成订单");
    	mainButton.setOnClickListener(this.mainButtonClickListener);
    	buyButton.setOnClickListener(this.buyButtonClickListener);
        
        ListView productListView = (ListView)findViewById(R.id.productListView);
        
        // The adapter is created after the loader thread starts. The loader posts its result to
        // the UI thread, which is still busy running onCreate, so the result runnable can only
        // reach productListViewAdapter after this assignment.
        this.productListViewAdapter = new ProductListViewAdapter(this);
        productListView.setAdapter(this.productListViewAdapter);
        
    }
    
    /**
     * Embeds BottomActivity's window into the bottom_radio layout at full width and wrapped
     * height, through getLocalActivityManager. The nowPage extra tells it the cart page is the
     * active one.
     */
    private void initBottom() {
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);

        Intent mIntent = new Intent(this, BottomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("nowPage", "cart");
        mIntent.putExtras(bundle);
        View mNewsMain = getLocalActivityManager().startActivity(
                "BottomActivity", mIntent).getDecorView();
        RelativeLayout.LayoutParams mMainViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout mNewsMainLayout = (RelativeLayout) findViewById(R.id.bottom_radio);
        mNewsMainLayout.addView(mNewsMain, mMainViewParam);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
    
    /**
     * Goes to the home screen and closes the cart, deregistering it from ExitApplication first.
     */
    private View.OnClickListener mainButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	final Intent intent = new Intent(CartActivity.this, BabyolluHomeActivity.class);
			startActivity(intent);
        	ExitApplication.getInstance().removeActivity(CartActivity.this);
            finish();
        }
    };
    
    private View.OnClickListener buyButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	int productCount = productList.size();
        	// An empty cart only shows an alert; no folder check is made and no order is started.
        	if(productCount == 0){
    			new AlertDialog.Builder(CartActivity.this).setTitle( "购物车没有产品")
    			.setMessage("购物车内暂时没有商品，您可以去首页-产品中心制作喜欢的产品").setPositiveButton("确定", null).show();
    			return;
    		}
            /**
             * 判断是否正确，如果不正确，购物车坏了，清掉，提交订单
             */
        	try {
				// Every row must have a folder named after its orderItemId under the user's
				// doingAlbums directory. For example, orderItemId 42 is looked for at <data
				// path>/<user name>/doingAlbums/42. Ids without a folder are collected here.
				final List<Long> nonExist = new ArrayList<Long>();
				String basePath = FileUtils.getDataPath() + "/" + userBean.getUserName() + "/doingAlbums/";
				 for (Map<String, Object> item : productList){
					 File folder = new File(basePath + item.get("orderItemId"));
					 if(!folder.exists()){
						 nonExist.add((Long) item.get("orderItemId"));
					 }
				 }
				
				 // If any folder is missing, those items are removed through ProductService and
				 // the cart is reloaded into productList, so the user can submit again with only
				 // the remaining rows. No order is started on this path.
				 if(nonExist.size() > 0){
					 new AlertDialog.Builder(CartActivity.this).setTitle( " 购物车损坏")
		    			.setMessage("购物车已经损坏，将删除本地不存在的产品，请重新提交").setPositiveButton("确定", null).show();
					 new Thread(new Runnable(){

						@Override
						public void run() {
							try{
								productService.removeCart(userBean, nonExist);
								final List<Map<String, Object>> list = productService.getCart(userBean);
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										productList.clear();
								        productList.addAll(list);
								        productListViewAdapter.notifyDataSetChanged();
									}
								});
							}catch (Exception e){
								e.printStackTrace();
								log.error("Remove cart failed" + e);
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										Toast.makeText(CartActivity.this, "删除损坏的购物车产品失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start(); 
				 } else {
					 // All folders exist, so the flags received at launch are forwarded to
					 // OrderActivity and the cart closes.
					 final Intent intent = new Intent(CartActivity.this, OrderActivity.class);
			        Bundle bundle = new Bundle();
			        bundle.putBoolean("isVideoAlbum", isVideoAlbum);
			        bundle.putLong("orderId", orderId);
			        intent.putExtras(bundle);
			        startActivity(intent);
			        
		        	ExitApplication.getInstance().removeActivity(CartActivity.this);
		            finish();
				 }
			} catch (IOException e) {
				e.printStackTrace();
				log.error("", e);
				Toast.makeText(CartActivity.this, "读取数据路径失败，无法生成订单", Toast.LENGTH_SHORT).show();
			}
       }
    };

	/**
	 * Renders rows straight from the outer productList field, so getCount and getItem reflect its
	 * current content. getItemId returns the row's productId.
	 */
	private class ProductListViewAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        
        public ProductListViewAdapter(Context context){
            layoutInflater = LayoutInflater.from(context);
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
            return ((Long)productList.get(position).get("productId")).longValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call. The row's map, and a DataHolder copy of
            // its values, are captured for the button listeners.
            DataHolder dataHolder=new DataHolder();
            final Map<String, Object> rowMap = productList.get(position);
            dataHolder.productId = (Long)productList.get(position).get("productId");
            dataHolder.productBitmap= (Bitmap)productList.get(position).get("productBitmap");
            dataHolder.productTitle = (String)productList.get(position).get("productTitle");
            dataHolder.productType = (String)productList.get(position).get("productType");
            // Price and count go through String.valueOf because the handlers below write the count
            // back as an Integer. The handlers parse these strings again with parseFloat and
            // parseInt.
            dataHolder.productPrice = String.valueOf(productList.get(position).get("productPrice"));
            dataHolder.productCount = String.valueOf(productList.get(position).get("productCount"));
            dataHolder.total = (String)productList.get(position).get("total");
            dataHolder.skuId = (Long)productList.get(position).get("skuId");
            
            convertView= layoutInflater.inflate(R.layout.activity_cart_product, null);
            
            ImageView productBitmap= (ImageView) convertView.findViewById(R.id.productImage);
            TextView  productTitle= (TextView) convertView.findViewById(R.id.productTitle);
            TextView  productType = (TextView) convertView.findViewById(R.id.productType);
            TextView  productPrice= (TextView) convertView.findViewById(R.id.productPrice);
            ImageButton decreaseButton = (ImageButton)convertView.findViewById(R.id.decreaseButton);
            final TextView  productCount = (TextView) convertView.findViewById(R.id.productCount);
            ImageButton increaseButton = (ImageButton)convertView.findViewById(R.id.increaseButton);
            final TextView total = (TextView) convertView.findViewById(R.id.total);
            ImageButton deleteButton = (ImageButton)convertView.findViewById(R.id.deleteButton);
            
            productBitmap.setImageBitmap(dataHolder.productBitmap);
            productTitle.setText(dataHolder.productTitle);
            productType.setText(dataHolder.productType);
            productPrice.setText(dataHolder.productPrice);
            productCount.setText(dataHolder.productCount);
            total.setText(dataHolder.total);
            decreaseButton.setBackgroundResource(R.drawable.button_cart_decrease);
            increaseButton.setBackgroundResource(R.drawable.button_cart_increase);
            deleteButton.setBackgroundResource(R.drawable.botton_clean);
            
            // All three buttons share one DataHolder, so a count changed by one button is read by
            // the others. Count and total edits are also written back to the row's productList
            // map.
            decreaseButton.setTag(dataHolder);
            increaseButton.setTag(dataHolder);
            deleteButton.setTag(dataHolder);
            
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataHolder dataHolder = (DataHolder)v.getTag();
                    // The count never goes below 1. At 1 it stays 1, yet that value is still
                    // written back and sent to the service.
                    int count = Integer.parseInt(dataHolder.productCount);
                    
                    if(count > 1){
                    	count--;
                    }
                    
                    dataHolder.productCount = String.valueOf(count);
                    productCount.setText(dataHolder.productCount);
                    // The line total is count times unit price, rounded to two places half-up
                    // through BigDecimal, then shown as a float, so trailing zeros disappear. For
                    // example, price "10.5" and count 2 give 21.00, which is displayed as "21.0".
                    float totalValue = (new BigDecimal(count * Float.parseFloat(dataHolder.productPrice))).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                    total.setText(String.valueOf(totalValue));
                    dataHolder.total = String.valueOf(totalValue);
                    // Writing back into rowMap keeps the new values when the list is redrawn,
                    // because getView rebuilds each DataHolder from the map.
                    rowMap.put("productCount", count);
                    rowMap.put("total", dataHolder.total);
                    v.invalidate();
                    
                    // The service receives this row's productId as the item id, together with the
                    // new quantity.
                    final Long orderItemId = dataHolder.productId;
                    final Integer quantity = Integer.parseInt(dataHolder.productCount);
        	    	// The shared field now holds whatever showProgressDialog returns, so onPause
        	    	// and the finally block dismiss this latest dialog.
        	    	myDialog = DialogUtil.showProgressDialog(CartActivity.this, myDialog, "更改数量", "请稍等片刻...", true);
                    new Thread(new Runnable(){

						@Override
						public void run() {
							try{
								productService.updateCount(userBean, orderItemId, quantity);
							} catch(IOException e){
								e.printStackTrace();
					    		log.error("Failed to update cart count", e);
					    		runOnUiThread(new Runnable(){

									@Override
									public void run() {
										DialogUtil.dismissDialog(myDialog);
										Toast.makeText(CartActivity.this, "减少订购数量失败", Toast.LENGTH_SHORT).show();
									}
					    			
					    		});
					    		return;
								
							}finally{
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
            });
            
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataHolder dataHolder = (DataHolder)v.getTag();
                    int count = Integer.parseInt(dataHolder.productCount);
                    
                    // Increase has no upper bound. Otherwise it follows the same steps as
                    // decrease: update the holder, the views and rowMap, then send the count.
                    count++;
                    dataHolder.productCount = String.valueOf(count);
                    productCount.setText(dataHolder.productCount);
                    float totalValue = (new BigDecimal(count * Float.parseFloat(dataHolder.productPrice))).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                    total.setText(String.valueOf(totalValue));
                    dataHolder.total = String.valueOf(totalValue);
                    rowMap.put("productCount", count);
                    rowMap.put("total", dataHolder.total);
                    v.invalidate();
                    
                    final Long orderItemId = dataHolder.productId;
                    final Integer quantity = Integer.parseInt(dataHolder.productCount);
        	    	myDialog = DialogUtil.showProgressDialog(CartActivity.this, myDialog, "更改数量", "请稍等片刻...", true);
                    new Thread(new Runnable(){

						@Override
						public void run() {
							try{
								productService.updateCount(userBean, orderItemId, quantity);
							} catch(IOException e){
								e.printStackTrace();
					    		log.error("Failed to update cart count", e);
					    		runOnUiThread(new Runnable(){

									@Override
									public void run() {
										DialogUtil.dismissDialog(myDialog);
										Toast.makeText(CartActivity.this, "增加订购数量失败", Toast.LENGTH_SHORT).show();
									}
					    			
					    		});
					    		return;
								
							}finally{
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
            });
            
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataHolder dataHolder = (DataHolder)v.getTag();
                    final Long productId = dataHolder.productId;
                    final Long  skuId = dataHolder.skuId;
                    
                    // The service removal runs in the background, while the row is dropped from
                    // productList at once without waiting for the result. A failed removal only
                    // shows a toast.
                    new Thread(new Runnable(){

						@Override
						public void run() {
							try {
								productService.removeProductInCart(userBean, productId, skuId);
							} catch (IOException e) {
								 e.printStackTrace();
				                 log.error("Failed to remove item", e);
				                 runOnUiThread(new Runnable(){

										@Override
										public void run() {
											Toast.makeText(CartActivity.this, "删除产品失败", Toast.LENGTH_SHORT).show();
										}
				                 });
							}
							
						}
                    	
                    }).start();
                    
                    // Rows match when both productId and skuId are equal, with two nulls counting
                    // as equal, so different SKUs of one product are kept apart.
                    for(int i = 0; i< productList.size(); i++){
                    	Map<String, Object> map = productList.get(i);
                    	Long productIdInMap = (Long)map.get("productId");
                    	Long skuIdInMap = (Long)map.get("skuId");
                    	
                    	if((productId == null ? productIdInMap == null : productId.equals(productIdInMap))
                    			&& (skuId == null ? skuIdInMap == null : skuId.equals(skuIdInMap))){
                    		productList.remove(i);
                    	}
                    }
                    
                    productListViewAdapter.notifyDataSetChanged();
                }
            });
            
            return convertView;
        }
	}
	
	 /**
	  * Any progress dialog still showing is dismissed when the activity leaves the foreground.
	  */
	 @Override
	 public void onPause(){
		 DialogUtil.dismissDialog(myDialog);
		 super.onPause();
	 }
	    
	 /**
	  * Per-row snapshot of the map values, held as display strings except the bitmap and ids. The
	  * row's buttons share it through their view tags.
	  */
	 private final class DataHolder {
		 public String productTitle;
		 public String productType;
		 public Bitmap productBitmap;
		 public String productPrice;
		 public String productCount;
		 public String total;
		 public Long productId;
		 public Long skuId;
	 }

}
