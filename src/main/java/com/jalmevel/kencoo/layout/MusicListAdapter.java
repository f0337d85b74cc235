/*
 * Binds music entries, each a map with musicName, musicDuration in milliseconds and musicArtist,
 * to rows that mark the current track with a pressed-style icon. Row clicks go to the
 * OnItemClickClass callback given at construction, along with the row position.
 */
package com.jalmevel.kencoo.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;
	private ImageView iv_music;
	private RelativeLayout layout_music;
	private OnItemClickClass onItemClickClass;
	/**
	 * Position highlighted as the current track; setIndex changes it, and rows show the change on
	 * their next getView.
	 */
	private int currentMusic = 0;

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position);
	}

	public MusicListAdapter(Context context,
			ArrayList<HashMap<String, Object>> list,
			OnItemClickClass onItemClickClass) {
		this.list = list;
		this.context = context;
		this.onItemClickClass = onItemClickClass;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setIndex(int index){
		currentMusic = index;
	}

	/**
	 * Reuses convertView when given but looks up the child views again on every call. Each call
	 * rebinds the icon, all three texts and the click listener, so a recycled row shows only the
	 * current entry's data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.music_listview_item, null);
		}
		layout_music = (RelativeLayout) convertView
				.findViewById(R.id.layout_music);
		iv_music = (ImageView) layout_music.findViewById(R.id.img_music_name);
		TextView tv_music_name = (TextView) layout_music
				.findViewById(R.id.textView1_music_name);
		TextView tv_music_duration = (TextView) layout_music
				.findViewById(R.id.textView1_music_duration);
		TextView tv_music_artist = (TextView) convertView
				.findViewById(R.id.textView1_music_artist);

		// 设置图标
		if (position == currentMusic) {
			iv_music.setBackgroundResource(R.drawable.select_address_button_pressed);
		} else {
			iv_music.setBackgroundResource(R.drawable.select_address_button);
		}

		// 设置名称
		tv_music_name.setText(list.get(position).get("musicName").toString());
		tv_music_duration.setText(toTime(list.get(position).get("musicDuration")
				.toString()));
		tv_music_artist.setText(list.get(position).get("musicArtist").toString());
		convertView.setOnClickListener(new OnMusicClick(position));
		return convertView;
	}

	/**
	 * Formats milliseconds as zero-padded minutes:seconds and drops leftover milliseconds. For
	 * example, "185000" is 185 s, which is 3 min 5 s, returned as "03:05". Minutes are not capped,
	 * so 6000000 gives "100:00". A non-numeric string throws NumberFormatException.
	 */
	private String toTime(String timeStr) {
		int time = Integer.parseInt(timeStr);
		int i = time / 1000 / 60;
		int j = time / 1000 % 60;
		String m = "";
		String s = "";
		if (i < 10) {
			m = "0" + i;
		} else {
			m = "" + i;
		}
		if (j < 10) {
			s = "0" + j;
		} else {
			s = "" + j;
		}
		return m + ":" + s;
	}

	class OnMusicClick implements View.OnClickListener {
		int position = 0;

		public OnMusicClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Skips the callback when it or the list is null.
			if (list != null && onItemClickClass != null) {
				onItemClickClass.OnItemClick(v, position);
			}
		}
	}
}
