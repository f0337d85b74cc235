/*
 * Lets the user enter a phone number, password and SMS captcha, then submits them through
 * UserService.bindPhone on a worker thread and reports the outcome in a CustomDialog. The captcha
 * button first checks that the number has 11 characters. It then starts a 90-second Timer
 * countdown that redraws the button through runOnUiThread, while a separate thread calls
 * sendCaptcha and shows a success or failure notice that another thread closes after 1.5 s. A
 * TextFilter on each field keeps the bind button disabled and faded until all three fields hold
 * text. After a successful bind the user confirms the dialog, a preference flag is stored,
 * REGISTER_SUCCESS is set as the result and the activity finishes; onDestroy cancels any running
 * countdown timer.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.CustomDialog;
import com.jalmevel.kencoo.util.CustomDialog.Builder;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page for binding a phone number.
 * 
 */
public class BindPhoneActivity extends BaseActivity
{
    
    /** The Constant log. */
    private static final Logger log = Logger.getLogger(BindPhoneActivity.class);
    
    /** The Constant REGISTER_SUCCESS. */
    public static final int REGISTER_SUCCESS = 1;
    
    /** The Constant APP_PACKAGE. */
    private static final String APP_PACKAGE = "com.jalmevel.kencoo";
    
    /** The user name edit text. */
    private EditText userNameEditText;
    
    /** The password edit text. */
    private EditText passwordEditText;
    
    /** The register button. */
    private Button registerButton;
    
    /** The clean image view. */
    private ImageView cleanImageView;
    
    /**
     * Captcha typed by the user; it is trimmed and sent with the bind request, and TextFilter
     * requires it to be non-empty before enabling the bind button.
     */
    private EditText captchaEditText;
    
    /**
     * The loading dialog.
     */
    private ProgressDialog loadingDialog;
    
    /** The captcha button. */
    private Button captchaButton;
    
    /** The timer. */
    private Timer timer;
    
    /**
     * Seconds left in the resend countdown, shared by the captcha click handler and the timer
     * task; 90 is written on each valid click and the value is decremented once per tick, with
     * both writes made on the UI thread; 0 means the countdown is over.
     */
    private int maxSecond = 0;
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reuses the activity_register layout; the title and bind button text are overwritten
        // below so the same screen serves binding.
        setContentView(R.layout.activity_register);
        // Registers this activity with the ExitApplication singleton; only the successful-bind
        // path removes it again before finishing.
        ExitApplication.getInstance().addActivity(this);
        TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
        titleTextView.setText("绑定手机号");
        userNameEditText = (EditText)findViewById(R.id.userName);
        passwordEditText = (EditText)findViewById(R.id.password);
        captchaEditText = (EditText)findViewById(R.id.captcha);
        captchaButton = (Button)findViewById(R.id.captchabtn);
        registerButton = (Button)findViewById(R.id.register);
        // Starts with the faded look (alpha 100 of 255) that TextFilter uses for incomplete input,
        // since all three fields are empty on creation.
        registerButton.getBackground().setAlpha(100);
        // Each field gets its own watcher, but every watcher reads all three fields, so an edit in
        // any one of them recomputes the whole button state.
        userNameEditText.addTextChangedListener(new TextFilter());
        passwordEditText.addTextChangedListener(new TextFilter());
        captchaEditText.addTextChangedListener(new TextFilter());
        registerButton.setText("绑定");
        Button btn_xieyi = (Button)findViewById(R.id.btn_xieyi);
        // Opens WebActivity on a bundled asset page; the url, title and flag are nested in a
        // Bundle stored under the extra key "bundle", not placed as top-level extras.
        btn_xieyi.setOnClickListener(new View.OnClickListener()
        {// 协议
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(BindPhoneActivity.this, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", "file:///android_asset/intro.html");
                    bundle.putString("title", "肯酷协议");
                    bundle.putString("xieyi", "xieyi");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });
        Button leftButton = (Button)findViewById(R.id.leftButton);
        // Hides the left header button and turns the right one into cancel, which finishes without
        // calling setResult.
        leftButton.setVisibility(View.GONE);
        Button rightButton = (Button)findViewById(R.id.rightButton);
        rightButton.setText("取消");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
        ImageView eyeImageView = (ImageView)findViewById(R.id.eyelookImageView);
        eyeImageView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                ImageView imageView = (ImageView)v;
                // The image's content description doubles as the toggle state: the value "1"
                // selects the masking branch and anything else selects the reveal branch; each
                // branch writes a string resource back for the next tap to compare.
                if (TextUtils.equals(imageView.getContentDescription(), "1"))
                {
                    imageView.setBackgroundResource(R.drawable.divisible_password_icon);
                    imageView.setContentDescription(getResources().getString(R.string.divisible));
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                else
                {
                    imageView.setBackgroundResource(R.drawable.visible_password_icon);
                    imageView.setContentDescription(getResources().getString(R.string.visible));
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        cleanImageView = (ImageView)findViewById(R.id.cleanImageView);
        // Empties only the phone field; that text change fires TextFilter, which hides this icon
        // and disables the bind button.
        cleanImageView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                userNameEditText.setText("");
            }
        });
        captchaButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // validatePhone shows its own toast on failure, so an invalid number stops here
                // before any countdown or network request.
                if (!validatePhone())
                {
                    return;
                }
                // Cancelling the previous timer keeps two tasks from decrementing the shared
                // counter; otherwise a second click within the first second, while the button is
                // still enabled, would make the count drop twice per second.
                maxSecond = 90;
                if (timer != null)
                {
                    timer.cancel();
                }
                // A cancelled java.util.Timer cannot schedule new tasks, so a fresh one is created
                // on every click.
                timer = new Timer();
                TimerTask task = new TimerTask()
                {
                    public void run()
                    {
                        // TimerTask.run executes on the Timer's background thread, so the view
                        // changes and the counter update are posted to the UI thread.
                        BindPhoneActivity.this.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // With 90 as the start value, the first tick (after 1 s) shows 90
                                // and leaves 89, and the tick at about 91 s sees 0, cancels the
                                // timer and re-enables the button; for the first second the button
                                // is still enabled.
                                if (maxSecond == 0)
                                {
                                    timer.cancel();
                                    captchaButton.setEnabled(true);
                                    captchaButton.setText("重新发送验证码");
                                    captchaButton.getBackground().setAlpha(255);
                                }
                                else
                                {
                                    captchaButton.setEnabled(false);
                                    captchaButton.setText(maxSecond + "秒");
                                    captchaButton.getBackground().setAlpha(100);
                                    maxSecond--;
                                }
                            }
                        });
                    }
                };
                // First run after a 1000 ms delay, then every 1000 ms.
                timer.schedule(task, 1000, 1000);
                // The captcha request runs on its own thread to keep the network call off the UI
                // thread; the countdown continues whatever the request returns.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        UserService loginService = new UserService(BindPhoneActivity.this);
                        String username = userNameEditText.getText().toString();
                        // A null response, or any "succ" value other than exactly "SUCC", falls
                        // through to the failure notice below.
                        final JSONObject jsonObject = loginService.sendCaptcha(username, false);
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (null != jsonObject)
                                {
                                    String succ = "";
                                    // If the "succ" key is missing, the exception is swallowed and
                                    // succ stays empty, which is treated as a failure.
                                    try
                                    {
                                        succ = jsonObject.getString("succ");
                                    }
                                    catch (JSONException e)
                                    {
                                        
                                    }
                                    if (TextUtils.equals(succ, "SUCC"))
                                    { // 发送成功
                                        final Builder builder = new CustomDialog.Builder(BindPhoneActivity.this);
                                        View contentView = builder.getContentView();
                                        TextView status = (TextView)contentView.findViewById(R.id.ok_status);
                                        status.setTextColor(0xFF606060);
                                        status.setText("发送成功");
                                        Drawable cgDrawble = getResources().getDrawable(R.drawable.fasongcg_icon);
                                        // setCompoundDrawables uses the drawable's current bounds,
                                        // unlike the WithIntrinsicBounds variant, so the bounds
                                        // must be set first or the icon will not draw at a visible
                                        // size.
                                        cgDrawble.setBounds(0, 0, cgDrawble.getMinimumWidth(), cgDrawble
                                                .getMinimumHeight());
                                        status.setCompoundDrawables(null, cgDrawble, null, null);
                                        builder.create().show();
                                        // The 1500 ms wait runs on a separate thread so the UI
                                        // thread is not blocked while the notice is visible.
                                        new Thread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                try
                                                {
                                                    Thread.sleep(1500);
                                                    builder.getDialog().dismiss();
                                                }
                                                catch (InterruptedException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                        // Widens the dialog to 80% of the screen once it has been
                                        // created and shown.
                                        setDialogWith(builder);
                                        // Returning skips the failure notice, which is otherwise
                                        // reached both for a null response and for a non-"SUCC"
                                        // result.
                                        return;
                                    }
                                }
                                // 发送失败
                                final Builder builder = new CustomDialog.Builder(BindPhoneActivity.this);
                                View contentView = builder.getContentView();
                                TextView status = (TextView)contentView.findViewById(R.id.ok_status);
                                status.setTextColor(0xFF606060);
                                status.setText("发送失败");
                                Drawable sbDrawble = getResources().getDrawable(R.drawable.fasongsb_icon);
                                sbDrawble.setBounds(0, 0, sbDrawble.getMinimumWidth(), sbDrawble.getMinimumHeight());
                                status.setCompoundDrawables(null, sbDrawble, null, null);
                                builder.create().show();
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            Thread.sleep(1500);
                                            builder.getDialog().dismiss();
                                        }
                                        catch (InterruptedException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                                setDialogWith(builder);
                            }
                        });
                    }
                }.start();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                // Only the phone number is checked here; non-empty password and captcha are
                // enforced indirectly, because TextFilter keeps this button disabled until both
                // have text.
                if (validateForm())
                {
                    // The progress dialog is kept in a field so the UI-thread callbacks started
                    // from the worker can dismiss it.
                    loadingDialog = DialogUtil.showProgressDialog(BindPhoneActivity.this, loadingDialog, "提示", "请稍等片刻...", true);
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            UserService loginService = new UserService(BindPhoneActivity.this);
                            try
                            {
                                String userName = userNameEditText.getText().toString();
                                String password = passwordEditText.getText().toString();
                                String captcha = captchaEditText.getText().toString();
                                // Values are trimmed before sending, while TextFilter counts
                                // whitespace as text; a captcha of "  " therefore enables the
                                // button but is sent as an empty string.
                                final String result = loginService.bindPhone(userName.trim(), password.trim(), captcha.trim());
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Only the exact string "success" counts as bound; any
                                        // other result string is shown verbatim as the error
                                        // message.
                                        if (result.equals("success"))
                                        {// 绑定成功
                                            final Builder builder = new CustomDialog.Builder(BindPhoneActivity.this);
                                            View contentView = builder.getContentView();
                                            // On success the divider and confirm button are shown,
                                            // so the dialog waits for the user's tap instead of
                                            // closing itself.
                                            contentView.findViewById(R.id.divideView).setVisibility(View.VISIBLE);
                                            TextView status = (TextView)contentView.findViewById(R.id.ok_status);
                                            status.setTextColor(0xFF000000);
                                            status.setText("绑定成功");
                                            TextView iknow = (TextView)contentView.findViewById(R.id.yes_iknow);
                                            iknow.setVisibility(View.VISIBLE);
                                            iknow.setOnClickListener(new View.OnClickListener()
                                            {
                                                
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    // Records "unBindPhone" as true in the
                                                    // "com.jalmevel.kencoo" preferences before leaving.
                                                    // commit() writes synchronously on the UI thread.
                                                    SharedPreferences sharedPerferences =
                                                        getSharedPreferences("com.jalmevel.kencoo", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = sharedPerferences.edit();
                                                    editor.putBoolean("unBindPhone", true);
                                                    editor.commit();
                                                    builder.getDialog().dismiss();
                                                    Intent intent = new Intent();
                                                    // Returns REGISTER_SUCCESS with an empty Intent, so
                                                    // a caller that used startActivityForResult can tell
                                                    // that the bind succeeded.
                                                    setResult(REGISTER_SUCCESS, intent);
                                                    // Deregisters from ExitApplication before finishing,
                                                    // mirroring the addActivity call in onCreate.
                                                    ExitApplication.getInstance().removeActivity(BindPhoneActivity.this);
                                                    finish();
                                                }
                                            });
                                            // Making the dialog non-cancelable blocks back-press
                                            // dismissal, so the confirm tap, which stores the flag
                                            // and sets the result, is the only way out of it.
                                            builder.create().setCancelable(false);
                                            builder.getDialog().show();
                                            setDialogWith(builder);
                                        }
                                        else
                                        {
                                            // Failure dialog: the confirm tap only closes it, and
                                            // the activity stays open so the user can correct the
                                            // input and retry.
                                            final Builder builder = new CustomDialog.Builder(BindPhoneActivity.this);
                                            View contentView = builder.getContentView();
                                            contentView.findViewById(R.id.divideView).setVisibility(View.VISIBLE);
                                            TextView status = (TextView)contentView.findViewById(R.id.ok_status);
                                            status.setTextColor(0xFF000000);
                                            status.setText(result);
                                            TextView iknow = (TextView)contentView.findViewById(R.id.yes_iknow);
                                            iknow.setVisibility(View.VISIBLE);
                                            iknow.setOnClickListener(new View.OnClickListener()
                                            {
                                                
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    builder.getDialog().dismiss();
                                                }
                                            });
                                            builder.create().show();
                                            setDialogWith(builder);
                                        }
                                        // Closes the progress dialog in both branches, after the
                                        // result dialog is already on screen.
                                        loadingDialog.dismiss();
                                    }
                                });
                            }
                            catch (Exception e)
                            {
                                // Any exception thrown on the worker thread, including one from
                                // bindPhone, lands here; the failure is logged and the UI is
                                // restored on the UI thread with a generic failure dialog.
                                e.printStackTrace();
                                log.error("Register failed", e);
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Guards the dismissal in case the progress dialog
                                        // reference was never set.
                                        if (loadingDialog != null)
                                        {
                                            loadingDialog.dismiss();
                                        }
                                        final Builder builder = new CustomDialog.Builder(BindPhoneActivity.this);
                                        View contentView = builder.getContentView();
                                        contentView.findViewById(R.id.divideView).setVisibility(View.VISIBLE);
                                        TextView status = (TextView)contentView.findViewById(R.id.ok_status);
                                        status.setTextColor(0xFF000000);
                                        status.setText("绑定失败");
                                        TextView iknow = (TextView)contentView.findViewById(R.id.yes_iknow);
                                        iknow.setVisibility(View.VISIBLE);
                                        iknow.setOnClickListener(new View.OnClickListener()
                                        {
                                            
                                            @Override
                                            public void onClick(View v)
                                            {
                                                builder.getDialog().dismiss();
                                            }
                                        });
                                        builder.create().show();
                                        setDialogWith(builder);
                                    }
                                });
                            }
                            
                        }
                    }).start();
                }
            }
        });
    }
    
    private void setDialogWith(Builder builder)
    {
        // Computes 80% of the default display width, truncated by the int cast: 1080 px gives 864,
        // and 1081 px gives 864.8, stored as 864.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        int width = d.getWidth();
        Window dialogWindow = builder.getDialog().getWindow(); // 得到对话框的窗口．
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获得对话框当前的参数值
        lp.width = (int)(width * 0.8); // 宽度为屏幕80%
        dialogWindow.setAttributes(lp);
    }
    
    private boolean validatePhone()
    {
        // Checks only length, not content: an empty field gets one toast and any other length but
        // 11 gets another, so "1380013800" (10 characters) fails while any 11 characters, letters
        // included, pass.
        String username = this.userNameEditText.getText().toString();
        boolean result = true;
        // check phone number for empty or wrong length
        if (username.length() == 0)
        {
            Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
            result = false;
        }
        else if (username.length() != 11)
        {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }
    
    /**
     * Validate form. Shows a toast if the phone number is invalid.
     * 
     * @return true if the phone number is valid
     */
    private boolean validateForm()
    {
        return validatePhone();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        // Cancelling the timer stops further ticks from touching views after destruction;
        // otherwise the Timer's thread would keep running.
        if (timer != null)
        {
            timer.cancel();
        }
        super.onDestroy();
        // After destruction, replaces the content with the activity_null layout so the form views
        // are no longer the window's content.
        setContentView(R.layout.activity_null);
    }
    
    /**
     * Shows the clean icon while the phone field has text and enables the bind button only when
     * phone, password and captcha are all filled in.
     */
    private class TextFilter implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        {
        }
        
        @Override
        public void afterTextChanged(Editable arg0)
        {
        }
        
        /**
         * Ignores the changed text passed in and re-reads all three fields, so each watcher
         * instance applies the same rule whichever field changed.
         */
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        {
            String userNameStr = userNameEditText.getText().toString();
            String passwordStr = passwordEditText.getText().toString();
            String captchaStr = captchaEditText.getText().toString();
            // The clear icon depends only on the phone field, since it clears only that field.
            if (userNameStr != null && !TextUtils.equals("", userNameStr))
            {
                cleanImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                cleanImageView.setVisibility(View.GONE);
            }
            
            // Empty means exactly ""; a field holding only spaces counts as filled here.
            if (userNameStr == null || TextUtils.equals("", userNameStr) || passwordStr == null || TextUtils.equals("", passwordStr)
                || captchaStr == null || TextUtils.equals("", captchaStr))
            {
                registerButton.setEnabled(false);
                registerButton.getBackground().setAlpha(100);
            }
            else
            {
                registerButton.setEnabled(true);
                registerButton.getBackground().setAlpha(255);
            }
        }
    }
}
