/*
 * Adapter for the local album folder list. Each row is a map with the keys imgpath (cover),
 * filename and filecount, shown through a view holder on recycled rows. The cover shows a
 * placeholder first and then loads through ImgFileUtil. The requested path is stored in the
 * ImageView's tag, and a late result is drawn only if the tag still matches.
 */
package com.jalmevel.kencoo.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.choisemorepictures.ImgCallBack;
import com.jalmevel.kencoo.util.ImgFileUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 本地相册文件夹列表：封面（imgpath）、文件夹名（filename）和图片张数（filecount）
 */
public class ImgFileListAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> listdata;
	private ImgFileUtil util;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> listdata) {
		this.context = context;
		this.listdata = listdata;
		this.util = new ImgFileUtil(context);
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imgfile_list_item, null);
			holder = new Holder();
			holder.cover = (ImageView) convertView.findViewById(R.id.imgfile_cover);
			holder.filename = (TextView) convertView.findViewById(R.id.imgfile_name);
			holder.filecount = (TextView) convertView.findViewById(R.id.imgfile_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Missing keys give null, and a null text shows as empty.
		HashMap<String, String> row = listdata.get(position);
		holder.filename.setText(row.get("filename"));
		holder.filecount.setText(row.get("filecount"));
		// The placeholder clears any cover left from the row this view showed before.
		holder.cover.setImageResource(R.drawable.noimage);
		// 复用的行可能还在加载别的封面，回调时以tag核对
		final String imgpath = row.get("imgpath");
		holder.cover.setTag(imgpath);
		// A row with no imgpath keeps the placeholder and starts no load.
		if (imgpath != null) {
			util.imgExcute(holder.cover, new ImgCallBack() {
				@Override
				public void resultImgCall(ImageView imageView, Bitmap bitmap) {
					// If the view was reused for another folder meanwhile, its tag holds the newer
					// path, and the stale bitmap is dropped.
					if (imgpath.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}, imgpath);
		}
		return convertView;
	}

	private static class Holder {
		ImageView cover;
		TextView filename;
		TextView filecount;
	}
}
