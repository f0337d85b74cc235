/*
 * Lists the device's image folders from ImgFileUtil as rows showing a first-image thumbnail, an
 * image count and a folder name, and opens CustomGalleryActivity for the tapped folder. onCreate
 * reads the optional extras newVideoName, stepName, info and ifGetWeb into fields and forwards
 * them unchanged to the gallery on each tap, adding the chosen FileTraversal as "data". The title
 * is rebuilt on every resume, so when ifGetWeb is set it shows the current selected count against
 * the suggested page count.
 */
package com.jalmevel.kencoo.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.activity.gallery.CustomGalleryActivity;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.layout.ImgFileListAdapter;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileTraversal;
import com.jalmevel.kencoo.util.ImgFileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ImgFileListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private static final Logger log = Logger.getLogger(ImgFileListActivity.class);

    private ImgFileUtil imgFileUtil;
    private RelativeLayout relativeLayout1;
    private Button btn_imglist_back;
    private TextView textView;
    private ListView listView;
    private Bundle bundle;
    /**
     * One FileTraversal per folder; list row N is built from entry N, so the click position
     * indexes straight into this list.
     */
    private List<FileTraversal> localImageList;
    private ImgFileListAdapter listAdapter;
    private String newVideoName;
    private String stepName;
    private ProductInfo info;
    /**
     * Comes from the "ifGetWeb" extra; it picks the title text and is passed on to the gallery.
     */
    private boolean ifShowWebImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgfile_list);
        ExitApplication.getInstance().addActivity(this);
        // Extras are optional: a missing key leaves its field null, or false for the flag.
        bundle = ImgFileListActivity.this.getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.getString("newVideoName") != null)
                newVideoName = bundle.getString("newVideoName");
            if (bundle.getString("stepName") != null)
                stepName = bundle.getString("stepName");
            if (bundle.getParcelable("info") != null)
                info = bundle.getParcelable("info");

            ifShowWebImage = bundle.getBoolean("ifGetWeb");
        }
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        btn_imglist_back = (Button) relativeLayout1.findViewById(R.id.leftButton);
        btn_imglist_back.setOnClickListener(new imglist_back_OnClickListener());
        textView = (TextView) findViewById(R.id.titleTextView);
        listView = (ListView) findViewById(R.id.listView1);
        imgFileUtil = new ImgFileUtil(this);
        List<HashMap<String, String>> listdata = new ArrayList<HashMap<String,String>>();
        localImageList = imgFileUtil.getLocalImageFileList();
        HashMap<String, String> map = null;
        // When no folders are returned, listdata stays empty, so the list shows no rows and
        // onItemClick cannot fire.
        if (localImageList != null)
        {
            for (int i = 0; i < localImageList.size(); ++i)
            {
                map = new HashMap<String, String>();
                // Count text is the folder's image total plus the measure word, e.g. a folder
                // holding 12 images shows "12张".
                map.put("filecount", localImageList.get(i).getFilecontent().size() + "张");
                // The folder's first image path serves as the row thumbnail.
                map.put("imgpath", localImageList.get(i).getFilecontent().get(0) == null ? null : localImageList.get(i).getFilecontent().get(0));
                map.put("filename", localImageList.get(i).getFilename());

                listdata.add(map);
            }
        }
        listAdapter = new ImgFileListAdapter(this, listdata);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here means the count reflects selections made in the gallery once the user
        // comes back.
        updateTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void updateTitle() {
        // info must be set whenever the flag is on, since its page number is read; e.g. 3 selected
        // and a page number of 20 give "已选择3张/建议20张".
        if (ifShowWebImage)
            textView.setText("已选择" + ProductService.getImageList().size() + "张/建议" + info.getPageNumber() + "张");
        else
            textView.setText("选择文件夹");
    }

    private class imglist_back_OnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // Unregisters from ExitApplication's tracked activities before finishing.
            ExitApplication.getInstance().removeActivity(ImgFileListActivity.this);
            ImgFileListActivity.this.finish();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {

        Intent intent = new Intent(ImgFileListActivity.this, CustomGalleryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("newVideoName", newVideoName);
        bundle.putString("stepName", stepName);
        bundle.putBoolean("ifGetWeb", ifShowWebImage);
        // info goes straight onto the intent; putExtras below merges the bundle's keys alongside
        // it, so the gallery gets all five extras.
        intent.putExtra("info", info);
        bundle.putParcelable("data", localImageList.get(arg2));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
