/*
 * Non-cancelable progress dialog with a warning line and a progress message from
 * dialog_progressbar.
 */
package com.jalmevel.kencoo.layout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalmevel.kencoo.R;

public class LoadingDialog extends Dialog{
	
	@SuppressWarnings("unused")
	private Context context;
	private TextView m_progressText;	
	private TextView warningTextView;
	
	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.setContentView(R.layout.dialog_progressbar);
		warningTextView = (TextView) findViewById(R.id.warningTextView);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(false);
        // Looked up only here, so setProgressText works only once the dialog has been created;
        // setWarningTextView works right after construction.
        m_progressText = (TextView) findViewById(R.id.tv_loadingmsg);
	}
	
	public void setWarningTextView (String warning) {
		warningTextView.setText(warning);
	}
	
	public void setProgressText(String warning) {
		m_progressText.setText(warning);
	}

}
