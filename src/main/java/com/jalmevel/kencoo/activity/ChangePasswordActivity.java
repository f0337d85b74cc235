/*
 * Lets the user change their password. When save is pressed, the three fields are read and
 * UserService.changePassword runs on a worker thread. Its answer comes back on the UI thread: the
 * string "ok" shows a success dialog that closes the screen, and any other string is shown as the
 * error message. An IOException produces a toast instead. The right header button cancels and
 * hands result code 10 back to the caller.
 */
package com.jalmevel.kencoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ChangePasswordActivity extends BaseActivity {
	
	private static final Logger	log = Logger.getLogger(ChangePasswordActivity.class);
    public static final int SPLASH_DISPLAY_LENGHT = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        
        ExitApplication.getInstance().addActivity(this);
        
        
        final Button mainButton = (Button)findViewById(R.id.leftButton);
        TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
        final Button cancelNewPasswordButton = (Button)findViewById(R.id.rightButton);
        // The header's left button is hidden, and the right one becomes the cancel button.
        mainButton.setVisibility(View.GONE);
        titleTextView.setText("修改密码");
        cancelNewPasswordButton.setVisibility(View.VISIBLE);
        cancelNewPasswordButton.setText("取消");
        cancelNewPasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ChangePasswordActivity.this.finish(); 
			}
		});
        
        final EditText oldPasswordEditText = (EditText)findViewById(R.id.oldPassword);
        final EditText newPasswordEditText = (EditText)findViewById(R.id.newPassword);
        final EditText confirmNewPasswordEditText = (EditText)findViewById(R.id.confirmNewPassword);

        Button saveNewPasswordButton = (Button)findViewById(R.id.saveNewPassword);
        // Alpha 255 makes the button background fully opaque.
        saveNewPasswordButton.getBackground().setAlpha(255);
        saveNewPasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Field text is read on the UI thread before the worker thread starts, so the
				// thread only handles plain strings.
				final String oldPassword = oldPasswordEditText.getText().toString();
	            final String newPassword = newPasswordEditText.getText().toString();
	            final String confirmNewPassword = confirmNewPasswordEditText.getText().toString();
				new Thread(new Runnable(){

					@Override
					public void run() {
						// A new UserService is built inside the thread for each save.
						UserService userService = new UserService(ChangePasswordActivity.this);
						
						try {
							
							final String errMsg = userService.changePassword(oldPassword, newPassword, confirmNewPassword);
							
							runOnUiThread(new Runnable(){

								@Override
								public void run() {
									// The result may arrive after the user has left the screen; a
									// finishing activity gets no dialog.
									if (ChangePasswordActivity.this.isFinishing()) {
										return;
									}
									// Only "ok" counts as success; any other answer is shown to
									// the user as it is, and the screen stays open.
									if(errMsg.equals("ok")){
										 
										new AlertDialog.Builder(v.getContext()).setMessage("修改密码成功")
							              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
												ChangePasswordActivity.this.finish(); 
							                }
							              }).show(); 
									} else {
										new AlertDialog.Builder(v.getContext()).setMessage(errMsg)
							              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                  
							                }
							              }).show(); 
									}
         
								}
								
				    		});
							
						} catch (IOException e) {
							 log.error("Change password failed", e);
		                     e.printStackTrace();
		                     runOnUiThread(new Runnable(){

									@Override
									public void run() {
										 Toast.makeText(ChangePasswordActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
									}
			    				
			    			});
		                     
							 
						}
					}
					
				}).start();
			}
		});
        
        // This replaces the listener set above, since a view keeps only one click listener.
        // Cancelling sets result code 10, deregisters from ExitApplication, then finishes.
        cancelNewPasswordButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 final Intent intent = new Intent();
		         setResult(10, intent);
				ExitApplication.getInstance().removeActivity(ChangePasswordActivity.this);
					          
				ChangePasswordActivity.this.finish();
			}
		});
  
	}

}
