/*
 * Shows the one-time designer help screen started by ProductDesignerActivity; exitbutton0, which
 * has a View click-handler signature, just finishes it.
 */
package com.jalmevel.kencoo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalmevel.kencoo.R;

import org.apache.log4j.Logger;

public class ProductDesignerHelpActivity extends Activity{

	private static final Logger log = Logger.getLogger(ProductDesignerHelpActivity.class);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_productdesignerhelp);
	}
	public void exitbutton0(View v){
		finish();
	}
}
