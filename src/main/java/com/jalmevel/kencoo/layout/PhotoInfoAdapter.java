/*
 * Adapts a map from string keys to photo lists for a list view, with one row per key. Each row is
 * a PhotoRelativeLayout that gets the key's photos plus the full photo list. An empty map gives a
 * single placeholder row instead. Row order is the map's key iteration order, which both getItem
 * and getView read through keySet().toArray().
 */
package com.jalmevel.kencoo.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.util.DisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PhotoInfoAdapter extends BaseAdapter {

	private static final Logger log = Logger.getLogger(PhotoInfoAdapter.class);

	public class PhotoHolder {
		public TextView dateCreated;
		public int photoId;
	}

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * setYunMap only swaps this reference; nothing here notifies the list view of the change.
	 */
	private Map<String, List<PhotoInfo>> yunMap;
	private ImageLoader imageLoader;

	public boolean ifshowSelect = true;
	/**
	 * The full flat photo list, handed unchanged to every row; a row's image pager indexes into
	 * it.
	 */
	private List<PhotoInfo> allyunPictures;

	public PhotoInfoAdapter(Context context, Map<String, List<PhotoInfo>> yunMap, List<PhotoInfo> allyunPictures) {
		this.mContext = context;
		this.yunMap = yunMap;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.allyunPictures = allyunPictures;
	}

	public Map<String, List<PhotoInfo>> getYunMap() {
		return yunMap;
	}

	public void setYunMap(Map<String, List<PhotoInfo>> yunMap) {
		this.yunMap = yunMap;
	}

	@Override
	public int getCount() {
		// The count is the number of keys; an empty map gives one row for the empty-state placeholder.
		int ret = Math.max(1, yunMap.keySet().size());
		System.out.println("------------------------getCount-----------------" + ret);
		return ret;
	}

	@Override
	public Object getItem(int index) {
		// A position maps to a key through the map's iteration order. getView uses the same
		// toArray order, so both agree only while the map is unchanged. The result is a new
		// one-entry map, or an empty map for the empty-state row.
		if (yunMap.isEmpty()) {
			return new HashMap<String, List<PhotoInfo>>();
		}
		String key = (String) yunMap.keySet().toArray()[index];
		List<PhotoInfo> info = yunMap.get(key);
		Map<String, List<PhotoInfo>> map = new HashMap<String, List<PhotoInfo>>();
		map.put(key, info);
		return map;
	}

	@Override
	public long getItemId(int index) {
		// The id is just the position, so it does not stay with a key when the map changes.
		return index;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		int count = yunMap.keySet().size();
		// With an empty map, a fresh placeholder is built on every call rather than reusing
		// convertView, since getCount reports one row here.
		if (count == 0) {
			RelativeLayout relativeLayout = new RelativeLayout(mContext);
			int h = DisplayUtils.getScreenH(mContext);
			// The placeholder height is the screen height less 300 px, so a 1920 px screen gives
			// 1620; the icon and text are centred inside it.
			RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, h - 300);
			relativeLayout.setLayoutParams(relativeLayoutParam);
			LinearLayout linearLayout = new LinearLayout(mContext);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(layoutParams);
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(R.drawable.meiyouzhaopian);
			linearLayout.addView(imageView);

			TextView textView = new TextView(mContext);
			textView.setText("您的云盘暂时还没有照片哦");
			linearLayout.addView(textView);
			relativeLayout.addView(linearLayout);
			ret = relativeLayout;

		} else {
			String key = (String) yunMap.keySet().toArray()[position];
			// Only a PhotoRelativeLayout can be reused. A recycled placeholder fails this test, so
			// a new row is built for the key.
			if (convertView != null && convertView instanceof PhotoRelativeLayout) {
				ret = (PhotoRelativeLayout) convertView;
			} else {
				ret = new PhotoRelativeLayout(mContext, key, allyunPictures);
			}

			((PhotoRelativeLayout) ret).ifshowSelect = this.ifshowSelect;
			((PhotoRelativeLayout) ret).setData(yunMap.get(key), key);
		}
		return ret;
	}

}
