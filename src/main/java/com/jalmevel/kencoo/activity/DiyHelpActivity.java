/*
 * Shows the DIY help layout until the user closes it.
 */
package com.jalmevel.kencoo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalmevel.kencoo.R;

import org.apache.log4j.Logger;

public class DiyHelpActivity extends Activity {

	private static final Logger log = Logger.getLogger(DiyHelpActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diyhelp);
	}

	/**
	 * Takes a View, as an onClick handler named in layout XML must, and closes the screen.
	 */
	public void exitbutton0(View v) {
		finish();
	}
}
