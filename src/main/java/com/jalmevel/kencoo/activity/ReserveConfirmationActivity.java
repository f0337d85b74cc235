/*
 * Confirmation screen shown after an appointment is submitted; its left button leads to
 * BabyolluHomeActivity.
 */
package com.jalmevel.kencoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.util.ExitApplication;

public class ReserveConfirmationActivity extends BaseActivity {
	private Button reserveConfirButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_confirmation);
		ExitApplication.getInstance().addActivity(this);
		reserveConfirButton = (Button) findViewById(R.id.leftButton);
		reserveConfirButton.setOnClickListener(new btn_reserveConfirOnClickListener());
		
        final TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
        titleTextView.setText("填写预约信息");
	}

	private class btn_reserveConfirOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Starts the home screen, then undoes onCreate's addActivity call before finishing.
			Intent intent = new Intent(ReserveConfirmationActivity.this, BabyolluHomeActivity.class );
			startActivity(intent);
			ExitApplication.getInstance().removeActivity(ReserveConfirmationActivity.this);
			ReserveConfirmationActivity.this.finish();
		}
		
	}

	/**
	 * There is no super call, so no instance state is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

}
