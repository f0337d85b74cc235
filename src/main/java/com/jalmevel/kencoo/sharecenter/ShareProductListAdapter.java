/*
 * Binds ShareItemInfo entries to list rows and loads each row's thumbnail over the network on its
 * own thread. getView reuses a recycled row's view holder, which remembers the thumbnail URL the
 * row last showed. A recycled row with the same URL skips the download, and a finished download is
 * applied only while the row still shows that URL. The context must be an Activity, because the
 * screen-width lookup and the UI-thread posting both cast it to one.
 */
package com.jalmevel.kencoo.sharecenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.util.PictureUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class ShareProductListAdapter extends BaseAdapter 
{
	/**
	 * The caller's own list instance, so the caller's changes show after notifyDataSetChanged.
	 */
	private List<ShareItemInfo> mList;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	private static final Logger log = Logger
			.getLogger(ShareProductListAdapter.class);
	
	public ShareProductListAdapter(Context context, List<ShareItemInfo> list)
	{
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) 
	{
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) 
	{
		// The position serves as the id, so ids do not follow items when the list changes.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		String url = "";
		final ShareItemInfo item = mList.get(position);
		if (item!= null)
		{
			url = item.getThumbnail();
		}
		
		// Set only when a recycled row already shows this item's thumbnail URL.
		boolean sameThumbnail = false;
		MyGridViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new MyGridViewHolder();
			
			convertView = mLayoutInflater.inflate(R.layout.share_listview_item, null);
			viewHolder.img_thumbnail = (ImageView) convertView.findViewById(R.id.img_shareproduct);
			viewHolder.imageview_delete = (ImageView) convertView.findViewById(R.id.img_shareproduct_outtime);
			viewHolder.share_title = (TextView) convertView.findViewById(R.id.textView1_share_title);
			viewHolder.share_pricte = (TextView) convertView.findViewById(R.id.textView1_share_price);
			viewHolder.close_time = (TextView) convertView.findViewById(R.id.textView1_share_time);
			viewHolder.share_count = (TextView) convertView.findViewById(R.id.textView1_share_count);
			
			//获取图片imageView组件的布局,设置imageview高宽 
			viewHolder.img_thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (getScreenWidth()*0.36),(int) (getScreenWidth()*0.23)));
			// The image size comes from the screen width: on a 1080-pixel screen, 0.36 and 0.23
			// give 388 by 248 pixels after truncation to int. The placeholder shows until a
			// download lands.
			viewHolder.img_thumbnail.setImageResource(R.drawable.dengdaijiazai);
			// The holder is stored as the view's tag, which is how a recycled view returns its
			// child views.
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (MyGridViewHolder) convertView.getTag();
			if (viewHolder != null)
			{
				
				// A recycled row already bound to the same thumbnail URL keeps its image.
				// Its text is rebound, but no second download is started.
				if (url == null || !url.equals(viewHolder.thumbnailUrl))
				{
					
				}
				else
				{
					sameThumbnail = true;
				}
			}
			else
			{
				viewHolder = new MyGridViewHolder();
				convertView.setTag(viewHolder);
			}
		}
		
		if (item!=null)
		{
			//设置分享标题
			if(item.getShareTitle().length()>25){
				// A title longer than 25 characters keeps its first 25 followed by two dots, so a
				// 30-character title loses its last 5.
				viewHolder.share_title.setText(item.getShareTitle().substring(0, 25)+"..");
			}else
				viewHolder.share_title.setText(item.getShareTitle());
			//判断是否设置分享价格
			if(!item.getPrice().equals("null"))
			{
				// A JSON null price arrives as the string "null" via getString, and then the price
				// text is cleared.
				viewHolder.share_pricte.setText(item.getPrice());
			}
			else
			{
				viewHolder.share_pricte.setText("");
			}
			//设置截至时间
			viewHolder.close_time.setText("截止日期:"+ item.getCloseTime().toString().substring(0,10));
			
			viewHolder.share_count.setText(Integer.toString(item.getViews())+ "次");
			
			// The overlay is set either way, so a recycled row drops an expired stamp left from an
			// earlier item.
			if(item.isExpired())
			{
				viewHolder.imageview_delete.setBackgroundResource(R.drawable.guoqichuo2x);
			}
			else
			{
				viewHolder.imageview_delete.setBackgroundResource(R.color.transparent);
			}
			
			// Recorded before the early return, so the next recycle and any pending download
			// compare against the current item.
			viewHolder.thumbnailUrl = item.getThumbnail();
			if (sameThumbnail)
			{
				// The text has been rebound and the image already shown is kept.
				return convertView;
			}
			final MyGridViewHolder view = viewHolder;
			
			// Each bind starts its own download thread. The bitmap goes to the holder captured at
			// bind time only while it still shows this thumbnail URL, and a null bitmap clears the image.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Fetched off the UI thread; a row rebound quickly can have several downloads
					// running at once.
					final Bitmap bitmap = getBitmapFromUrl(item.getThumbnail());
					((Activity) mContext).runOnUiThread(new Runnable()
					{
						

						@Override
						public void run() {
							// 将传过来的bitmap放置到imageview中展示
							String current = item.getThumbnail();
							if (current == null ? view.thumbnailUrl == null : current.equals(view.thumbnailUrl))
							{
								view.img_thumbnail.setImageBitmap(bitmap);
							}
						}
					});

				}
			}).start();
		}
		return convertView;
	}
	
	/**
	 * Wraps PictureUtils.getHttpBitmap; when it throws FileNotFoundException or IOException, the
	 * error is logged and null is returned.
	 */
	private Bitmap getBitmapFromUrl(String url)
	{
		Bitmap bitmap = null;
		try
		{
			bitmap = PictureUtils.getHttpBitmap(url);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			log.error("Failed to get image: " + url, e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			log.error("Failed to get image: " + url, e);
		}
		return bitmap;
	}
	
	/**
	 * Width in pixels of the Activity window's default display, read each time a new row is
	 * inflated.
	 */
	private int getScreenWidth(){
    	 WindowManager wm= ((Activity)mContext).getWindowManager();
    	 Display display = wm.getDefaultDisplay();
         int width = display.getWidth();
         return width;
    }
	
	public class MyGridViewHolder
	{
		public ImageView img_thumbnail;//缩略图
		public ImageView imageview_delete;//过期状态下盖在上面的图片
		private TextView share_title;
		private TextView share_pricte;
		private TextView close_time;
		private TextView share_count;
		/**
		 * Thumbnail URL of the item last bound to this row, compared on recycle and when a
		 * download completes.
		 */
		private String thumbnailUrl;
	}
}
