/*
 * Lets the user pick images from one folder and pass them on to the music-choice screen. onCreate
 * reads the folder listing, product info and video name from the intent, then feeds the folder's
 * paths to a grid adapter. Each grid tap goes through onItemClickClass. It toggles the tile's
 * checkbox, adds or removes a thumbnail in the selected strip and keeps filelist in step with that
 * strip. Tapping a thumbnail undoes its selection through ImgOnclick, and the next button forwards
 * filelist and the video name to ChoiseMP3Activity.
 */
package com.jalmevel.kencoo.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.choisemorepictures.ImgCallBack;
import com.jalmevel.kencoo.layout.ChoiseImgsAdapter;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileTraversal;
import com.jalmevel.kencoo.util.ImgFileUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class ChoiseImgsActivity extends BaseActivity {

	private static final Logger log = Logger.getLogger(ChoiseImgsActivity.class);

	private GridView imgGridView;

	private RelativeLayout relativeLayout2;
    private RelativeLayout relativeLayout1;
	private Button btn_back;
	private Button btn_saveimgs;
	private TextView textView;
	private ArrayList<String> filelist;
	private HashMap<Integer, ImageView> hashImage;
	private LinearLayout select_layout;
	private ChoiseImgsAdapter imgsAdapter;
	private ImgFileUtil util;
	private FileTraversal fileTraversal;
	private ProductInfo p_info;
	
	private Bundle p_bundle;
	private String newVideoName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choise_imgs);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		ExitApplication.getInstance().addActivity(this);
		p_bundle = this.getIntent().getExtras();
		if(p_bundle!=null){
			if(p_bundle.getParcelable("data")!=null){
				fileTraversal=p_bundle.getParcelable("data");
				p_info=p_bundle.getParcelable("info");
			}
			if (p_bundle.getString("newVideoName")!=null) {
				newVideoName=p_bundle.getString("newVideoName");
				
			}

		}
		
		imgGridView = (GridView) findViewById(R.id.gridView1);
		imgsAdapter=new ChoiseImgsAdapter(this,fileTraversal.getFilecontent(),onItemClickClass);
		imgGridView.setAdapter(imgsAdapter);

		select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);

		relativeLayout2 = (RelativeLayout) this.findViewById(R.id.relativeLayout2);

		relativeLayout1 = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
		
		btn_saveimgs = (Button) relativeLayout1.findViewById(R.id.rightButton);
		btn_saveimgs.setOnClickListener(new btn_saveimgs_ClickListener());
		btn_saveimgs.setVisibility(View.VISIBLE);
		btn_saveimgs.setText("下一步");
		btn_back = (Button) relativeLayout1.findViewById(R.id.leftButton);
		btn_back.setOnClickListener(new btn_back_ClickListener());

		textView=(TextView) this.findViewById(R.id.titleTextView);
		updateTitle();

		// hashImage maps a grid position to the thumbnail it added, so a second tap on the same
		// tile can find and remove that thumbnail.
		hashImage = new HashMap<Integer, ImageView>();
		filelist = new ArrayList<String>();
		util=new ImgFileUtil(this);
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void updateTitle(){
		// The selected count is read from ProductService's shared image list rather than from
		// filelist; the suggested count comes from p_info.
		textView.setText("已选择"+ProductService.getImageList().size()+"张/建议"+p_info.getPageNumber()+"张");
	}

	private class btn_back_ClickListener implements View.OnClickListener {
		public void onClick(View arg0) {

			ExitApplication.getInstance().removeActivity(ChoiseImgsActivity.this);
			finish();
		}
	}
	


	private class btn_saveimgs_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// At least one image is required; otherwise only a toast appears.
			if (filelist.isEmpty()||filelist.size()<1) {
				Toast.makeText(ChoiseImgsActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(ChoiseImgsActivity.this, ChoiseMP3Activity.class);
				Bundle p_bundle=new Bundle();
				p_bundle.putString("newVideoName", newVideoName);
				p_bundle.putStringArrayList("files",  filelist);
				intent.putExtras(p_bundle);
				// The screen is removed from ExitApplication's list but not finished, so backing
				// out of the music screen returns here with the selection intact.
				ExitApplication.getInstance().removeActivity(ChoiseImgsActivity.this);
				startActivity(intent);
			}

		}
	}

    ImgCallBack imgCallBack=new ImgCallBack() {
		
		@Override
		public void resultImgCall(ImageView im, Bitmap b) {
			// ImgFileUtil hands the loaded bitmap for a thumbnail to this callback, which places
			// it on that ImageView.
			im.setImageBitmap(b);
			
		}
	};
    
    

	ChoiseImgsAdapter.OnItemClickClass onItemClickClass =new ChoiseImgsAdapter.OnItemClickClass() {
		
		@Override
		public void OnItemClick(View v, int Position,CheckBox sbox) {

			// Position indexes the same folder list the adapter was built from, so it maps a tile
			// to its path.
			String filapath=fileTraversal.getFilecontent().get(Position);
			if (sbox.isChecked()) {
				sbox.setChecked(false);
				// Deselecting removes the thumbnail recorded for this position and the first equal
				// path from filelist.
				select_layout.removeView(hashImage.get(Position));
				filelist.remove(filapath);
			} else {
					// Selection stops at 26 children in the strip; a tap beyond that leaves the
					// box unchecked and shows nothing.
					if(select_layout.getChildCount()<26){
						sbox.setChecked(true);
						ImageView image = new ImageView(ChoiseImgsActivity.this);
						util.imgExcute(image, imgCallBack, filapath);
						image.setOnClickListener(new ImgOnclick(filapath, sbox));
						hashImage.put(Position, image);
						select_layout.addView(image);
						filelist.add(filapath);
					}
				}
		}
	};
	
	/**
	 * Thumbnail tap handler that carries the path and checkbox of its tile, so it can deselect the
	 * tile without knowing its grid position.
	 */
	class ImgOnclick implements View.OnClickListener {
		
		String filepath;
		CheckBox checkBox;

		public ImgOnclick(String path,CheckBox chbox) {
			this.filepath = path;
			this.checkBox=chbox;
		}

		@Override
		public void onClick(View arg0) {
			// The hashImage entry for the tile is left as is; a later grid selection of the same
			// tile replaces it with the new thumbnail.
			checkBox.setChecked(false);
			select_layout.removeView(arg0);
			filelist.remove(filepath);
		}
	}
}
