/*
 * Shows a help screen from a layout resource, and exitbutton0 closes it, returning to the screen
 * beneath it on the back stack.
 */
package com.jalmevel.kencoo.timeline;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalmevel.kencoo.R;

import org.apache.log4j.Logger;

public class DesignerHelpActivity extends Activity {
 
    private static final Logger log = Logger.getLogger(DesignerHelpActivity.class);
	   
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All help content comes from this layout; no views are looked up or bound in code.
		setContentView(R.layout.activity_designerhelp);
	  
	}
	
     
	
	
	
	
	   // 关闭帮助页面
		public void exitbutton0(View view) {
			
			this.finish();
		}	
}
