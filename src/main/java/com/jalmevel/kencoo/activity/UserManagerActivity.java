/*
 * Shows the account-management screen, with a back button and rows that open BindPhoneActivity and
 * ChangePasswordActivity. lookPhoneNumber reads the current user's name from UserService. Unless
 * that name is an email address, it relabels the bind-phone row and shows the number, masked when
 * it is 11 characters long. It runs in onCreate and again in onResume, so a change made on another
 * screen shows on return.
 */
package com.jalmevel.kencoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.RegexUtil;

public class UserManagerActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);

		initView();
		lookPhoneNumber();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		lookPhoneNumber();
	}
	
	private void initView()
	{
		// title
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("账号管理");

		// back button
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// 绑定手机号
		RelativeLayout bindPhoneRelativeLayout = (RelativeLayout) findViewById(R.id.bindPhoneRelativeLayout);
		bindPhoneRelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				 Intent intent = new Intent(UserManagerActivity.this,BindPhoneActivity.class);
				 startActivity(intent);
			}
		});

		// 修改密码
		RelativeLayout modifyPasswordRelativeLayout = (RelativeLayout) findViewById(R.id.modifyPasswordRelativeLayout);
		modifyPasswordRelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(UserManagerActivity.this,ChangePasswordActivity.class );
				startActivity(intent);
			}
		});
	}

	private void lookPhoneNumber()
	{
		UserService userService = new UserService(UserManagerActivity.this);
		String username = userService.getCurrentUser().getUserName();
		// For an email-style name, both text views keep their layout text.
		if (!RegexUtil.isEmail(username))
		{
			// mask the middle digits of an 11-digit phone number
			char[] chs = new char[11];
			if (username.length() == 11)
			{
				for (int i = 0; i < username.length(); i++)
				{
					chs[i] = username.charAt(i);
					if (i >= 3 && i <= 7)
					{
						chs[i] = '*';
					}
				}

			}

			// 绑定手机
			TextView bindPhoneTextView = (TextView) findViewById(R.id.bindPhoneTextView);
			bindPhoneTextView.setText("修改绑定手机号码");
			TextView phoneTextView = (TextView) findViewById(R.id.phoneTextView);
			// A name whose length is not 11 is shown unmasked as it is.
			String phone = username.length() == 11 ? new String(chs) : username;
			phoneTextView.setText(phone);
			// Greys the number with an opaque ARGB colour.
			phoneTextView.setTextColor(0xffb5b5b5);
		}
	}
	
}
