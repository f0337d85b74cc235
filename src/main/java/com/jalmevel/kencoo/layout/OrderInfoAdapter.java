/*
 * Lists orders, each row showing the number, status text, order time and a nested ListView of its
 * products, with convertView reused through a tagged holder. Cancelled orders show their cancel
 * time. Other orders show a pay button when unpaid or a contact note when paid, and the button
 * passes clicks with the bound order to the CallBack. The nested list is stretched to the full
 * height of its rows so every product shows inside the outer row.
 */
package com.jalmevel.kencoo.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.OrderInfo;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * @note 订单列表Adapter，包括商品列表
 * */
public class OrderInfoAdapter extends BaseAdapter{
	private static final String TAG = "ContentAdapter";
	private static final Logger log = Logger.getLogger(OrderInfoAdapter.class);
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;	//列表布局
	private List<OrderInfo> mList;	//订单列表
	private CallBack mCallback;

	public interface CallBack{
		void onClick(View v,OrderInfo info);
	}
	
	public OrderInfoAdapter(Context context, List<OrderInfo> list,CallBack callback) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
		mCallback = callback;
	}

	public List<OrderInfo> getmList() {
		return mList;
	}

	//定义view中显示的数据
	public class MyGridViewHolder {
		public int orderId;
		public String orderNum;
		public ListView productList;
		public TextView orderNumText;
		public TextView orderState;
		public TextView orderCreateTimeText;
		public TextView orderCancle;
		public Button cantinuDoBut;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Each branch sets the visibility of both the button and orderCancle, so a recycled row cannot
	 * keep the previous order's layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		final OrderInfo info = mList.get(position);
		MyGridViewHolder viewHolder ; 
		// 创建
		if(convertView==null){
			convertView = mLayoutInflater.inflate(R.layout.activity_order_item, null);
			viewHolder = new MyGridViewHolder();
			viewHolder.orderId = info.getOrderId();
			viewHolder.orderNum = info.getOrderNum();
			viewHolder.productList = (ListView)convertView.findViewById(R.id.productList);
			viewHolder.orderNumText = (TextView)convertView.findViewById(R.id.orderNumText);
			viewHolder.orderState = (TextView)convertView.findViewById(R.id.orderStateText);
			viewHolder.orderCreateTimeText = (TextView)convertView.findViewById(R.id.orderTime);
			viewHolder.orderCancle = (TextView)convertView.findViewById(R.id.orderCancle);
			viewHolder.cantinuDoBut = (Button)convertView.findViewById(R.id.CantinuDoBut);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		
		// A null status throws NullPointerException here.
		if(info.getStatusInOrder().equals("CANCELLED")){
			viewHolder.cantinuDoBut.setVisibility(View.GONE);
			viewHolder.orderCancle.setVisibility(View.VISIBLE);
			viewHolder.orderCancle.setText("取消时间："+info.getOrderCancleTime());
		}else{
			// The listener is replaced on every non-cancelled bind so that it carries the current
			// order.
			viewHolder.cantinuDoBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCallback.onClick(view,info);
				}
			});
			viewHolder.orderCancle.setVisibility(View.GONE);
			// 如果没有支付显示操作，否则显示提示
			if(!info.getPayStatus()){
				viewHolder.cantinuDoBut.setVisibility(View.VISIBLE);
				viewHolder.cantinuDoBut.setText("立即支付");
			}else{
				viewHolder.cantinuDoBut.setVisibility(View.GONE);
				viewHolder.orderCancle.setVisibility(View.VISIBLE);
				viewHolder.orderCancle.setText("如有疑问请联系门店");
			}
		}
		// A new product adapter is created on each bind; the height pass below must come after
		// setAdapter because it reads the adapter back from the ListView.
		OrderProductAdapter productAdapter = new OrderProductAdapter(mContext,info.getProducts());
		viewHolder.productList.setAdapter(productAdapter);
		setListViewHeightBasedOnChildren(viewHolder.productList);
		viewHolder.orderNumText.setText("订单号:"+info.getOrderNum());
		viewHolder.orderState.setText(info.getSubStatusShow());
		viewHolder.orderCreateTimeText.setText("下单时间:"+ info.getOrderPayForTime());
		return convertView;
	}

	/**
	 * Measures every adapter row with unspecified specs and sets the list height to the sum of row
	 * heights plus one divider per row. Example: three rows of 120 px with a 2 px divider give 3 ×
	 * 122 = 366 px. Does nothing when no adapter is set; an empty adapter gives height 0.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0, so each row reports its
			// natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			totalHeight += listView.getDividerHeight(); //获取子项间分隔符高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Converts dp to pixels by screen density, rounding half up: 11 dp at density 1.5 gives 16.5 +
	 * 0.5 = 17 px.
	 */
	public int Dp2Px( Context context, float dp)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp*scale+0.5f);
	}

}
