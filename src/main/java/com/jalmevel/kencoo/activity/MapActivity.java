/*
 * Shows a studio's city and address, both taken from the starting intent's extras, with a back
 * button that closes the screen.
 */
package com.jalmevel.kencoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.util.ExitApplication;

import org.apache.log4j.Logger;

/**
 * 门店地址：显示门店所在城市和地址
 */
public class MapActivity extends BaseActivity {

	private static final Logger log = Logger.getLogger(MapActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_address);
		// Registered with ExitApplication here. The back button removes it again before calling
		// finish.
		ExitApplication.getInstance().addActivity(this);

		// Expects extras under the keys city and address. A missing key gives null text in its
		// TextView.
		Bundle bundle = getIntent().getExtras();
		String city = bundle.getString("city");
		String address = bundle.getString("address");
		((TextView) findViewById(R.id.map_city)).setText(city);
		((TextView) findViewById(R.id.map_address)).setText(address);
		log.debug("Studio address: " + city + " " + address);

		Button backButton = (Button) findViewById(R.id.map_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitApplication.getInstance().removeActivity(MapActivity.this);
				finish();
			}
		});
	}
}
