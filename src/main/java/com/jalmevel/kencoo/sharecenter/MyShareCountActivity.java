/*
 * Shows the current user's own progress on one task. A single record for the user's email and the
 * task id is fetched on a background thread, and then the screen is built on the UI thread.
 * Progress appears as ring colors, an image and a message: default colors at first, green while
 * partway, and red once every goal is met. In the red state the share button becomes a contact
 * button that opens AboutUsActivity, and an expired task replaces the message.
 */
package com.jalmevel.kencoo.sharecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.AboutUsActivity;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表自己，没有邀请好友数据
 */
public class MyShareCountActivity extends BaseActivity {

    private static final Logger log =
            Logger.getLogger(MyShareCountActivity.class);
    private Button backButton;
    private UserService userService;
    private Button shareButton;
    private RingView ringViewShare;
    /**
     * Written by the fetch thread and read in initView after the hand-off to the UI thread. It
     * stays null when the fetch fails.
     */
    private Recommendation recommendation;
    private int id;
    private String title;
    private String thumbnailImg;
    /**
     * When true, the share listener is never attached, and the expired message overrides every
     * other message.
     */
    private boolean expired;
    /**
     * Optional. It is passed on unchanged, possibly null, to AboutUsActivity.
     */
    private String photoStudioCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_count);
        ExitApplication.getInstance().addActivity(this);
        userService = new UserService(this);
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        id = bundle.getInt("id");
        title = bundle.getString("title");
        thumbnailImg = bundle.getString("thumbnailImg");
        // getBoolean returns false when the key is absent.
        expired = bundle.getBoolean("expired");


        if (bundle.get("photoStudioCode") != null)
            photoStudioCode = bundle.getString("photoStudioCode");

        // initView runs only after the fetch finishes, so nothing on screen, including the back
        // button, is wired up until then.
        new Thread(new Runnable() {
            public void run() {
                recommendation = findFullfillment();
                MyShareCountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the current user's name as "email" together with the task id, and parses a single JSON
     * object. Returns null on a non-200 status, a null or empty body, or any JSON or IO error.
     * Nullable numbers default to 0; fulfilled and shareFulfilled are not read and are always
     * false here.
     */
    private Recommendation findFullfillment() {
        Recommendation recommen = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("email", userService.getCurrentUser().getUserName());
            map.put("id", id);
            HttpUtilsResponse result = HttpUtils.getFromStudio("/re/findFulfillment", map, false);
            if (result.getStatusCode() == 200 && result.getBody() != null && !result.getBody().equals("")) {
                JSONObject jsonObject = new JSONObject((String) result.getBody());
                int recommendationId = jsonObject.getInt("recommendationId");
                int recommendationCustomerXrefId = 0;
                if (!jsonObject.getString("recommendationCustomerXrefId").equals("null"))
                    recommendationCustomerXrefId = jsonObject.getInt("recommendationCustomerXrefId");
                String email = jsonObject.getString("email");
                String cell = jsonObject.getString("cell");
                int goal = 0;
                if (!jsonObject.getString("goal").equals("null"))
                    goal = jsonObject.getInt("goal");
                int total = 0;
                if (!jsonObject.getString("total").equals("null"))
                    total = jsonObject.getInt("total");
                int goalShare = 0;
                if (!jsonObject.getString("goalShare").equals("null"))
                    goalShare = jsonObject.getInt("goalShare");
                int totalShare = 0;
                if (!jsonObject.getString("totalShare").equals("null"))
                    totalShare = jsonObject.getInt("totalShare");
                boolean fulfilled = false;
                boolean shareFulfilled = false;
                recommen = new Recommendation(recommendationId, recommendationCustomerXrefId, email, cell,
                        goal, total, fulfilled, goalShare, totalShare, shareFulfilled);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log.error("Find fulfillements failed", e);
        } catch (IOException e) {
            e.printStackTrace();
            log.error("Find fulfillements failed", e);
        }
        return recommen;
    }

    private void initView() {
        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new backOnClickListener());

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        // Cleared first; the real title is set further down.
        txt_title.setText("");

        TextView txt_sharecount = (TextView) findViewById(R.id.txt_sharecount);
        TextView txt_buycount = (TextView) findViewById(R.id.txt_buycount);

        ImageView iv_mycount = (ImageView) findViewById(R.id.iv_mycount);
        iv_mycount.setImageResource(R.drawable.wurenqun3x);

        ringViewShare = (RingView) findViewById(R.id.ringViewShare);
        // The ring is as wide as the screen and 0.9 times as tall. For example, a 1080-pixel-wide
        // display gives 1080 by 972.
        ringViewShare.setLayoutParams(new RelativeLayout.LayoutParams(getScreenWidth(), (int) (getScreenWidth() * 0.9)));
        ringViewShare.setInnerCircleRGB(133, 133, 133);
        ringViewShare.setRingRGB(191, 191, 191);

        Button jiliButton = (Button) findViewById(R.id.jiliButton);
        // The message button spans the screen width at 0.2 times that height; 1080 wide gives 216
        // high.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(getScreenWidth(), (int) (getScreenWidth() * 0.2));
        jiliButton.setLayoutParams(rl);

        Button shareButton = (Button) findViewById(R.id.shareButton);
        shareButton.setText("别灰心，继续分享到朋友圈");
        // Initial button state. The green and red branches below may overwrite its background,
        // text and listener.
        if (!expired) {
            shareButton.setBackgroundResource(R.drawable.button_share);
            shareButton.setOnClickListener(new shareOnClickListener());
        } else {
            shareButton.setBackgroundResource(R.drawable.button_share_disabled);
        }

        // Titles longer than 40 characters are cut to 40 and followed by "...". The title must be
        // present in the bundle, because length() is called on it.
        if (title.length() > 40) {
            txt_title.setText(title.substring(0, 40) + "...");
        } else {
            txt_title.setText(title);
        }

        // With no record, only the title, the default colors and the initial button remain.
        if (recommendation != null) {
            jiliButton.setText("亲你分享了0次，小伙伴通过消费了0次，快去请他们帮忙吧...");
            // goal 0 marks a share-only task and goalShare 0 a purchase-only task. If both are 0,
            // both branches run and the second wins, so the purchase count is shown.
            if (recommendation.getGoal() == 0) {//分享型
                txt_buycount.setVisibility(View.GONE);
                txt_sharecount.setVisibility(View.VISIBLE);
                jiliButton.setText("亲你分享了" + recommendation.getTotalShare() + "次，快去请他们帮忙吧...");
            }
            if (recommendation.getGoalShare() == 0) {//购买型
                txt_buycount.setVisibility(View.VISIBLE);
                txt_sharecount.setVisibility(View.GONE);
                jiliButton.setText("小伙伴通过你消费了" + recommendation.getTotal() + "次，快去请他们帮忙吧...");
            }
            txt_sharecount.setText("已分享" + recommendation.getTotalShare() + "次");
            txt_buycount.setText("已消费" + recommendation.getTotal() + "次");

            // Both flags start true, and only the check for the task's own type can clear them. A
            // task with both goals non-zero therefore always enters the green branch, and the red
            // check may then override it.
            boolean isgreen1 = true;
            boolean isgreen2 = true;
            if (recommendation.getGoal() == 0) {//分享型
                // For share-only tasks with goalShare 5, totalShare 1 to 4 is green, while 0 or 5
                // is not.
                if ((recommendation.getTotalShare() > 0) && (recommendation.getTotalShare() < recommendation.getGoalShare())) {
                    isgreen1 = true;
                } else {
                    isgreen1 = false;
                }
            }

            // For a purchase-only task with goal 3: total 0 is not green, total 1 or 2 is green,
            // and total 3 is not green but meets the red condition below.
            if (recommendation.getGoalShare() == 0) {//购买型
                if ((recommendation.getTotal() > 0) && (recommendation.getTotal() < recommendation.getGoal())) {
                    isgreen2 = true;
                } else {
                    isgreen2 = false;
                }
            }

            if (isgreen1 && isgreen2) {//绿色：分享和购买都是小于目标值则是绿色；
                ringViewShare.setInnerCircleRGB(65, 161, 25);
                ringViewShare.setRingRGB(84, 212, 31);
                iv_mycount.setImageResource(R.drawable.yourenqun3x);
                jiliButton.setText("亲你分享了" + recommendation.getTotalShare() + "次,小伙伴通过你消费了" + recommendation.getTotal() + "次,挥起衣袖继续加油哦...");
                if (recommendation.getGoal() == 0) {
                    jiliButton.setText("亲你分享了" + recommendation.getTotalShare() + "次,挥起衣袖继续加油哦...");
                }
                if (recommendation.getGoalShare() == 0) {
                    jiliButton.setText("小伙伴通过你消费了" + recommendation.getTotal() + "次,挥起衣袖继续加油哦...");
                }
                shareButton.setBackgroundResource(R.drawable.button_share);
                shareButton.setText("成功就在眼前了，继续分享");
            }

            // Checked after green, so it overrides green when every goal is met. For example,
            // goalShare 5, totalShare 5, goal 0 and total 0 turn red. Both goals at 0 with both
            // totals at 0 also qualify.
            if ((recommendation.getTotalShare() >= recommendation.getGoalShare()) && (recommendation.getTotal() >= recommendation.getGoal())) {//红色：分享和购买都是大于或等于目标值则是红色，显示联系我们字样；
                ringViewShare.setInnerCircleRGB(232, 66, 68);
                ringViewShare.setRingRGB(247, 107, 106);
                iv_mycount.setImageResource(R.drawable.manrenqun3x);
                jiliButton.setText("恭喜您赢得好礼,为及时给您发放礼品,请尽快联系我们.");
                shareButton.setBackgroundResource(R.drawable.mycount);
                shareButton.setText("联系我们");
                // Replaces any share listener. This is also the only listener the button gets when
                // the task has expired.
                shareButton.setOnClickListener(new aboutOnClickListener());
            }

            // Checked last, so its message wins. The colors and button set above stay as they are.
            if (expired) {
                jiliButton.setText("T＿T 好可惜呀，本活动已结束，快去看看其他活动吧。");
            }
        }
    }

    /**
     * Returns the default display's width in pixels; it sizes the ring and the message button.
     */
    private int getScreenWidth() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        return screenWidth;
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
    }

    private class backOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ExitApplication.getInstance().removeActivity(MyShareCountActivity.this);
            MyShareCountActivity.this.finish();
        }
    }

    private class aboutOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MyShareCountActivity.this, AboutUsActivity.class);
            Bundle bundle = new Bundle();
            // Forwards the optional studio code in the same "bundle" extra form this screen reads.
            bundle.putString("photoStudioCode", photoStudioCode);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    private class shareOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // ShareUtil.getCell runs off the UI thread, and the dialog is then shown back on the
            // UI thread with the result. The cell may still be unknown if the user taps before
            // this finishes.
            new Thread(new Runnable() {
                public void run() {
                    final String cell = ShareUtil.getCell(userService.getCurrentUser().getUserName());
                    MyShareCountActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareUtil.ShareAlertDialog(MyShareCountActivity.this, id, title, thumbnailImg, true,
                                    userService.getCurrentUser().getUserName(), cell);
                        }
                    });
                }
            }).start();
        }
    }
}
