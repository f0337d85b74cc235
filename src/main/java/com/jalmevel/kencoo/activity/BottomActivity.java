/*
 * Shows four radio-button tabs, each of which starts another activity when clicked. The optional
 * "nowPage" extra chooses which tab receives focus when the screen is created. The cart and
 * settings tabs first ask UserService for the current user, and if there is none or it is not
 * logged in, they open LoginActivity with a "nextPage" extra naming the intended destination.
 * Instance state saving is overridden to do nothing.
 */
package com.jalmevel.kencoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;

/**
 * The bottom tab bar activity.
 */
public class BottomActivity extends BaseActivity
{
    
    /** The Constant SPLASH_DISPLAY_LENGHT. */
    public static final int SPLASH_DISPLAY_LENGHT = 3000;
    
    /** The Constant APP_PACKAGE. */
    private static final String APP_PACKAGE = "com.jalmevel.kencoo";
    
    /**
     * Defaults to "" so the equals checks below are safe without the extra; only the exact values
     * "home", "cart", "aboutUs" and "more" focus a tab, and any other value focuses none.
     */
    String nowPage = "";
    
    /*
     * (non-Javadoc)
     * 
     * @see com.jalmevel.kencoo.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom);
        ExitApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getExtras();
        // The extra is used only when the Bundle exists and holds a non-null "nowPage", so nowPage
        // never becomes null.
        if (bundle != null && bundle.getString("nowPage") != null)
        {
            nowPage = bundle.getString("nowPage");
        }
        RadioButton radioButton = (RadioButton)findViewById(R.id.radio_button0);
        radioButton.setOnClickListener(homeButtOnClickListener);
        if (nowPage.equals("home"))
        {
            // In touch mode, requestFocus succeeds only on a view that is focusable in touch mode,
            // so both flags are set before requesting focus.
            radioButton.setFocusable(true);
            radioButton.setFocusableInTouchMode(true);
            radioButton.requestFocus();
        }
        
        // One local variable is reused for each button; the listener fields are initialised when
        // the object is constructed, so they already exist when onCreate attaches them.
        radioButton = (RadioButton)findViewById(R.id.radio_button1);
        radioButton.setOnClickListener(cartButtOnClickListener);
        if (nowPage.equals("cart"))
        {
            radioButton.setFocusable(true);
            radioButton.setFocusableInTouchMode(true);
            radioButton.requestFocus();
        }
        
        radioButton = (RadioButton)findViewById(R.id.radio_button2);
        radioButton.setOnClickListener(aboutusButtonOnClickListener);
        if (nowPage.equals("aboutUs"))
        {
            radioButton.setFocusable(true);
            radioButton.setFocusableInTouchMode(true);
            radioButton.requestFocus();
        }
        radioButton = (RadioButton)findViewById(R.id.radio_button3);
        radioButton.setOnClickListener(moreButtOnClickListener);
        if (nowPage.equals("more"))
        {
            radioButton.setFocusable(true);
            radioButton.setFocusableInTouchMode(true);
            radioButton.requestFocus();
        }
    }
    
    /**
     * The home tab opens BabyolluHomeActivity with no login check.
     */
    private View.OnClickListener homeButtOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(BottomActivity.this, BabyolluHomeActivity.class);
            startActivity(intent);
        }
    };
    
    private View.OnClickListener cartButtOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            UserService userService = new UserService(BottomActivity.this);
            // A null user short-circuits before isLogn is called; a logged-out user is sent to
            // login with "CartActivity" as the next page, and the return skips opening the cart.
            if (userService.getCurrentUser() == null || !userService.getCurrentUser().isLogn())
            {
                Intent intent = new Intent(BottomActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nextPage", "CartActivity");
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(BottomActivity.this, CartActivity.class);
            startActivity(intent);
        }
    };
    
    private View.OnClickListener aboutusButtonOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(BottomActivity.this, AboutUsActivity.class);
            startActivity(intent);
        }
    };
    
    private View.OnClickListener moreButtOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            UserService userService = new UserService(BottomActivity.this);
            // Same login gate as the cart tab, but with "setting" as the next page and
            // SettingActivity as the destination.
            if (userService.getCurrentUser() == null || !userService.getCurrentUser().isLogn())
            {
                Intent intent = new Intent(BottomActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nextPage", "setting");
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(BottomActivity.this, SettingActivity.class);
            startActivity(intent);
        }
    };
    
    /**
     * The body is empty and does not call super, so nothing is saved, including the view hierarchy
     * state that the default Activity implementation would store.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
    }
    
}
