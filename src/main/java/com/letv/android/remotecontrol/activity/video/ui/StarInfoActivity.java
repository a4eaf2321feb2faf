/*
 * Shows one artist's page: the name and head picture come from intent extras, and the background
 * image, the follow state and a recommendation group are loaded. action builds the launching
 * intent, and onCreate reads the extras and calls update, which starts the info fetch,
 * checkFollowType and the recommendation load. The check, follow and unfollow tasks share
 * sso_token, which the first task to run with it empty fetches from AccountManager. These tasks
 * run on followExec, which onDestroy shuts down. The follow button's text doubles as the follow
 * state that onClick reads to choose between following and unfollowing.
 */
package com.letv.android.remotecontrol.activity.video.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.GlobalSettingActivity;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.service.FxService;
import com.letv.comm.video.biz.result.StarResult;
import com.letv.comm.video.biz.serv.VideoService;
import com.letv.comm.video.biz.util.ShowNetImageUtil;
import com.letv.leui.common.recommend.net.ILoadStatusListener;
import com.letv.leui.common.recommend.widget.LeRecommendType;
import com.letv.leui.common.recommend.widget.LeRecommendViewGroup;
import com.letv.leui.common.recommend.widget.adapter.dto.RecommendArtistsDTO;
import com.letv.leui.common.recommend.widget.adapter.listener.OnArtistsItemClickListener;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StarInfoActivity extends Activity implements View.OnClickListener{
    private static final String TAG = StarInfoActivity.class.getSimpleName();
    /**
     * Intent extra keys written by action and read back in onCreate.
     */
    private static String NAME = "name";
    private static String LC_KEY = "lcKey";
    private static String HEAD_PIC_URL = "head_pic_url";
    public static String lastSystemLanguage = "";
    private String lcKey;
    private String headPicUrl;
    private String name;
    private Context mContext;
    /**
     * Auth token cached after the first lookup. Tasks on different pool threads read and may fill
     * it, and later tasks reuse it without asking AccountManager again.
     */
    private String sso_token;
    private Button followButton;
    /**
     * With five threads, the check, follow and unfollow tasks can run at the same time instead of
     * queueing on AsyncTask's default serial executor. The pool is shut down in onDestroy.
     */
    private Executor followExec = Executors.newFixedThreadPool(5);
    
    /**
     * Also called from recommendation artist taps, so artist pages stack as new activity
     * instances.
     */
    public static void action(Context context, String lcKey,
            String headPicUrl, String nickName) {
        Intent intent = new Intent(context, StarInfoActivity.class);
        intent.putExtra(LC_KEY, lcKey);
        intent.putExtra(HEAD_PIC_URL, headPicUrl);
        intent.putExtra(NAME, nickName);
        context.startActivity(intent);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Every item, including home after finish, is passed on to super.
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, which is called further down in this
        // method.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        Window window = getWindow();
        // Clears the translucent bar flags and sets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which
        // setStatusBarColor needs to take effect; the layout flags let content draw under the
        // status and navigation bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        ActionBar mActionBar = getActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        mActionBar.setHomeAsUpIndicator(R.drawable.mini_ic_back);
        lcKey = getIntent().getStringExtra(LC_KEY);
        headPicUrl = getIntent().getStringExtra(HEAD_PIC_URL);
        name = getIntent().getStringExtra(NAME);
        setContentView(R.layout.activity_star_person_info);
        mContext = this;
        TextView nameTv = (TextView) findViewById(R.id.star_person_info_star_name);
        nameTv.setText(name);
        ImageView head = (ImageView) findViewById(R.id.star_person_info_star_head);
        followButton = (Button) findViewById(R.id.star_person_info_star_follow);
        followButton.setOnClickListener(this);
        ShowNetImageUtil.show(StarInfoActivity.this, head, headPicUrl, R.drawable.ic_head);
        // Starts all background loading for the key taken from the extras.
        update(lcKey);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: the floating service runs only while this page is in front, and
        // only when a current device id is set.
        Intent i = new Intent("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE");
        sendBroadcast(i);
        if (!TextUtils.isEmpty(Engine.getInstance().getmCurrentDeviceId())) {
            FxService.start(this, Engine.getInstance().getmCurrentDeviceId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FxService.stop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ExecutorService) followExec).shutdown();
    }
    /**
     * The parameter is used only for the recommendation load; the background info task reads the
     * field. onCreate passes the same value to both.
     */
    public void update(String lcKey) {
        new AsyncTask<String, Void, StarResult>() {
            @Override
            protected StarResult doInBackground(String... params) {
                VideoService service = new VideoService();
                return service.getStartInfo(StarInfoActivity.this.lcKey);
            }
            
            protected void onPostExecute(StarResult result) {
                // Only a non-null result changes the background image.
                if (result != null) {
                    ImageView star_person_info_star_background = (ImageView) findViewById(R.id.star_person_info_star_background);
                    ShowNetImageUtil.show(StarInfoActivity.this, star_person_info_star_background, result.getData().getBackground_image(), 0);
                }
            }
        }.execute();
        checkFollowType();
        LeRecommendViewGroup mLeRecommendViewGroup = (LeRecommendViewGroup) findViewById(R.id.star_person_info_lrvg);
        // Leaves the calendar module out of the recommendation group.
        Set<LeRecommendType> excludeTypes = new HashSet<LeRecommendType>();
        excludeTypes.add(LeRecommendType.CALENDAR);
        mLeRecommendViewGroup.setExcludeTypes(excludeTypes);
        // A tapped artist opens another StarInfoActivity, with the artist's tag id used as its
        // lcKey.
        mLeRecommendViewGroup.addModuleItemClickListener(LeRecommendType.ARTISTS, new OnArtistsItemClickListener(mContext) {
            @Override
            public void onArtistsItemClick(View view, RecommendArtistsDTO artistInfo) {
                if (artistInfo != null) {
                    StarInfoActivity.action(mContext, String.valueOf(artistInfo.getTag_id()), artistInfo.getLogo(), artistInfo.getName());
                }
            }
        });
        mLeRecommendViewGroup.load(lcKey, loadListener);
        mLeRecommendViewGroup.setVisibility(View.VISIBLE);
    }
    
    /**
     * Every callback is empty, so load status and errors from the recommendation group are
     * ignored.
     */
    ILoadStatusListener loadListener = new ILoadStatusListener() {
        @Override
        public void onSuccess(int status) {
        }

        @Override
        public void onError(int status, Exception e) {
        }

        @Override
        public void onFinish(int status) {
        }

        @Override
        public void onStart() {
        }
    };
    
    /**
     * Gets the token if none is cached, asks the service whether the artist is followed, and sets
     * the button text. That text is the state onClick reads later.
     */
    private void checkFollowType() {
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    if (TextUtils.isEmpty(sso_token)) {
                        AccountManager am = AccountManager.get(getApplicationContext());
                        String accountName = AccountUtils.getLoginName(getApplicationContext());
                        // With no logged-in name the result is false, so the button shows
                        // "follow".
                        if (TextUtils.isEmpty(accountName)) return false;
                        Account mLetvAccount = new Account(accountName, "com.letv");
                        // blockingGetAuthToken blocks and must not run on the main thread, which
                        // is why it sits in doInBackground. Any exception is printed and the token
                        // stays empty, which leads to false.
                        sso_token = am.blockingGetAuthToken(mLetvAccount, "tokenTypeLetv", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(sso_token)) {
                    VideoService service = new VideoService();
                    return service.hasAvailable(sso_token, lcKey);
                } else {
                    return false;
                }
            }
            
            protected void onPostExecute(Boolean result) {
                if (result) {
                    followButton.setText(getString(R.string.followed));
                } else {
                    followButton.setText(getString(R.string.follow));
                }
            }
        }.executeOnExecutor(followExec);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens global settings, and the key event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {          
            Intent in = new Intent(getApplicationContext(), GlobalSettingActivity.class);
            startActivity(in);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_person_info_star_follow:
                // When not logged in, the add-account flow starts and its callback re-checks the
                // follow state instead of following directly.
                if (!AccountUtils.isLogin(this)) {
                    AccountUtils.addAccount(this, this, new AccountManagerCallback<Bundle>() {
                        @Override
                        public void run(AccountManagerFuture<Bundle> future) {
                            checkFollowType();
                        }
                    });
                } else {
                    Button b = (Button)v;
                    // The action is chosen by comparing the button text with the "followed"
                    // string. This relies on the tasks keeping that text in line with the server
                    // state.
                    if (getString(R.string.followed).equals(b.getText().toString())){
                        unFollowUser();
                    } else {
                        followUser();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Uses the same token lookup as checkFollowType. Only a true result switches the text to
     * "follow"; on failure the button keeps "followed".
     */
    private void unFollowUser() {
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    if (TextUtils.isEmpty(sso_token)) {
                        AccountManager am = AccountManager.get(getApplicationContext());
                        String accountName = AccountUtils.getLoginName(getApplicationContext());
                        if (TextUtils.isEmpty(accountName)) return false;
                        Account mLetvAccount = new Account(accountName, "com.letv");
                        sso_token = am.blockingGetAuthToken(mLetvAccount, "tokenTypeLetv", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, e.getMessage());
                }
                if (!TextUtils.isEmpty(sso_token)) {
                    VideoService service = new VideoService();
                    return service.unFollow(sso_token, lcKey);
                } else {
                    return false;
                }
            }
            
            protected void onPostExecute(Boolean result) {
                if (result) {
                    followButton.setText(getString(R.string.follow));
                }
            }
        }.executeOnExecutor(followExec);
    }
    /**
     * Mirror of unFollowUser. Only a true result switches the text to "followed"; on failure the
     * text stays as it was.
     */
    private void followUser() {
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    if (TextUtils.isEmpty(sso_token)) {
                        AccountManager am = AccountManager.get(getApplicationContext());
                        String accountName = AccountUtils.getLoginName(getApplicationContext());
                        if (TextUtils.isEmpty(accountName)) return false;
                        Account mLetvAccount = new Account(accountName, "com.letv");
                        sso_token = am.blockingGetAuthToken(mLetvAccount, "tokenTypeLetv", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, e.getMessage());
                }
                if (!TextUtils.isEmpty(sso_token)) {
                    VideoService service = new VideoService();
                    return service.follow(sso_token, lcKey);
                } else {
                    return false;
                }
            }
        
            protected void onPostExecute(Boolean result) {
                if (result) {
                    followButton.setText(getString(R.string.followed));
                }
            }
        }.executeOnExecutor(followExec);
    }
}
