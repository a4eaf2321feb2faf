/*
 * Captures the connected TV's screen and shows the picture, with a way to share it. initView shows
 * a loading view, registers CapScreenReceiver and calls capScreen, which hands the TV connection a
 * broadcast PendingIntent. The receiver reads a "screen_url" extra, downloads that file with
 * FinalHttp and reports progress, success and failure to a Handler, which updates the percentage
 * text, hides the spinner and shows the decoded bitmap. The download callbacks and the Handler
 * share filePath, bitmap and isLoading, and isLoading also gates the share button.
 * isReceiverRegistered keeps registration in step with onPause and onResume.
 */
package com.letv.android.remotecontrol.activity.screenshot;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.SystemUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.shared.widget.LeLoadingView;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 
 * @Function: 截屏
 */

public class ScreenShotAcitivity extends BaseUIActivity {

    /**
     * Action of the broadcast wrapped in the PendingIntent given to the TV connection; the
     * receiver filter uses the same constant, so both always match.
     */
    private static final String ACTION_CAP_SCREEN = "com.letv.android.intent.action.capscreen";
    private static final int MAX_COUNT = 140;

    private Button mShareBtn;
    private Button mCancel;
    private ImageView mImageView;
    private TextView mText;
    private LeLoadingView progressBar;
    Bitmap bitmap;
    CapScreenReceiver capScreenReceiver = new CapScreenReceiver();
    int maxSize = 0;
    int nowSize = 0;

    private final static int LOADING = 1;
    private final static int END = 2;

    private final static int MESSAGE_SHOW_VIEW = 101;
    private final static int MESSAGE_HIDE_VIEW = 102;
	private final static int MESSAGE_LOADING_FAILED = 103;
    /**
     * True while download progress is shown; the share button does nothing while it is set.
     */
    private boolean isLoading = false;
    private boolean isReceiverRegistered = false;
    
    /**
     * Absolute path of the last downloaded screenshot, written in onSuccess and read by the END
     * message and the share button.
     */
    private String filePath = "";

    /**
     * Created with the activity, so messages sent from the download callbacks are handled here on
     * the thread that owns the views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Each progress update carries its text, such as "25%", in the "loadingSize" extra.
            if (msg.what == LOADING) {
                isLoading = true;
                
                mText.setText(msg.getData().getCharSequence("loadingSize"));
            }

            if (msg.what == END) {
                // A width of zero means the loading view has not been laid out yet, so the
                // animation is skipped and only the visibility is changed.
                if (progressBar.getWidth() != 0) {
                    progressBar.disappearAnim(null);
                    isLoading = false;
                }
                progressBar.setVisibility(View.GONE);
                mText.setVisibility(View.GONE);

                // Uses the bitmap decoded in onSuccess; if that decode gave null, the file at
                // filePath is decoded again here.
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                } else {
                	bitmap = BitmapFactory.decodeFile(filePath);
                	mImageView.setImageBitmap(bitmap);
                }
            }

            if (msg.what == MESSAGE_SHOW_VIEW) {
                mText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                if (progressBar.getWidth() != 0) {
                    progressBar.appearAnim(null);
                }
            }
            
            if (msg.what == MESSAGE_HIDE_VIEW) {
                if (progressBar.getWidth() != 0) {
                    progressBar.disappearAnim(null);
                    isLoading = false;
                }
                mText.setVisibility(View.GONE);
            }
            
            if (msg.what == MESSAGE_LOADING_FAILED) {
            	mImageView.setBackgroundColor(Color.WHITE);
            }
        }

    };

    /**
     * Gives haptic feedback and reports the event, then asks the TV connection to capture, passing
     * a broadcast PendingIntent for ACTION_CAP_SCREEN that CapScreenReceiver listens for.
     */
    public void capScreen() {
        SystemUtil.myshake(RMApplication.getContext());
        ReportUtil.controlHubLetvCapScreenMode();

        LogUtil.d("CapScreen", "capScreen()");

        Intent intent = new Intent(ACTION_CAP_SCREEN);

        PendingIntent pendingCapScreenIntent = PendingIntent.getBroadcast(this,
                0, intent, 0);

        TVConnectionManager.getInstance(this).capScreen(pendingCapScreenIntent);
    }

    /**
     * Handles the capture broadcast: reads the image URL, downloads it to the save path and
     * reports progress, success and failure to the handler.
     */
    private class CapScreenReceiver extends BroadcastReceiver {

        // 创建一个FinalHttp
        private FinalHttp finalHttp = new FinalHttp();

        public CapScreenReceiver() {
            super();
            // Download connections time out after 10 * 1000 ms, that is ten seconds.
            finalHttp.configTimeout(10 * 1000);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            String url = null;
            if (bundle.containsKey("screen_url")) {
                url = bundle.getString("screen_url");
            }
            LogUtil.d("CapScreen", " onReceive url = " + url);
            // Without a URL nothing is downloaded; only the failure toast is shown and the loading
            // view stays as it is.
            if (url == null) {
                ToastType.INVALID.show(ScreenShotAcitivity.this,
                        R.string.cap_screen_save_fail);
            } else {
                   
                String savePath = Utils.getSaveCapScreenPath(ScreenShotAcitivity.this);
                finalHttp.download(url,
                        savePath,
                        new AjaxCallBack<File>() {
                            @Override
                            public void onSuccess(File t) {
                                // filePath is set before decoding so that END can decode the file
                                // again if this decode returns null.
                                filePath = t.getAbsolutePath();
                                bitmap = BitmapFactory.decodeFile(filePath);
                                LogUtil.d("CapScreen", "cap! bitmap ==" + bitmap);
                                handler.sendEmptyMessage(END);
                                ToastType.INVALID
                                        .show(ScreenShotAcitivity.this,
                                                R.string.cap_screen_save_success);
                                super.onSuccess(t);
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                    String strMsg) {
                                ToastType.INVALID
                                        .show(ScreenShotAcitivity.this,
                                                R.string.cap_screen_fail_try_later);
								// On failure the progress view is hidden but no image is set.
								handler.sendEmptyMessage(MESSAGE_HIDE_VIEW);
                                super.onFailure(t, errorNo, strMsg);
                            }

                            @Override
                            public void onLoading(long count, long current) {

                                int percentage = 100;

                                // A current of zero, before any bytes arrive, or equal to count,
                                // when done, both show 100; otherwise, for example, 512 of 2048
                                // bytes gives (512 / 2048) * 100 = 25.
                                if ((current == count) || (current == 0)) {
                                    percentage = 100; // 加载完成或者还没开始下载
                                } else {
                                    percentage = (int) (((float) current / count) * 100);
                                }

                                LogUtil.d("CapScreen", "onLoading ="
                                        + percentage + "%");

                                // Each update builds its own Message and Bundle, because a sent
                                // message belongs to the queue and cannot be reused.
                                Message msg = new Message();
                                msg.what = LOADING;
                                Bundle bundle = new Bundle();
                                
                                bundle.putCharSequence("loadingSize", percentage + "%");
                                msg.setData(bundle);
                                handler.sendMessage(msg);

                                super.onLoading(count, current);
                            }

                        });
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // initView has already registered and set the flag, so this only registers again after
        // onPause has unregistered.
        if (!isReceiverRegistered) {
            registerCapScreenReceiver();
            isReceiverRegistered = true;
        }

    }

    /**
     * Not exported, so only this app's own PendingIntent, which the TV sends back, reaches the
     * receiver.
     */
    private void registerCapScreenReceiver() {
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument
        // overload, which takes no export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RMApplication.getContext().registerReceiver(capScreenReceiver,
                    new IntentFilter(ACTION_CAP_SCREEN), Context.RECEIVER_NOT_EXPORTED);
        } else {
            RMApplication.getContext().registerReceiver(capScreenReceiver,
                    new IntentFilter(ACTION_CAP_SCREEN));
        }
    }

    @Override
    protected void onPause() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; any
        // exception here is logged and ignored so that the flag is reset and super.onPause still
        // runs.
        try {
            RMApplication.getContext().unregisterReceiver(capScreenReceiver);
        } catch (Exception e) {

            Log.d("CapScreen", String.valueOf(e.getMessage()));
        }
        isReceiverRegistered = false;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_capscreen);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        mImageView = (ImageView) findViewById(R.id.loading_image_view);
        mShareBtn = (Button) findViewById(R.id.screen_share_btn);
        mCancel = (Button) findViewById(R.id.screen_share_cancle);
        mText = (TextView) findViewById(R.id.loading_progress_text);
        progressBar = (LeLoadingView) findViewById(R.id.loading_progress);
        
        // Shows the progress text and loading view before the capture is requested, so the wait is
        // visible from the start.
        handler.sendEmptyMessage(MESSAGE_SHOW_VIEW);

        // Registered before capScreen so the receiver already exists when the returning broadcast
        // is sent.
        registerCapScreenReceiver();
        isReceiverRegistered = true;

        capScreen();
    }

    @Override
    public void initListener() {
        mShareBtn.setOnClickListener(new ButtonClickListener());
        mCancel.setOnClickListener(new ButtonClickListener());
    }

    @Override
    public void initData() {

    }

    private final class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.screen_share_btn:

                ReportUtil.capScreenShareClick();
                // Sharing happens only when progress is no longer shown and the downloaded file
                // exists on disk; otherwise the tap is only reported.
                if (!isLoading) {
					File f = new File(filePath);
					if (f.exists()){
						Intent sentIntent = new Intent(Intent.ACTION_SEND);
						sentIntent.setType("image/*");
						sentIntent.putExtra("leShareAppTag", "remotecontrol");
						Uri uri = Uri.fromFile(f);
						sentIntent.putExtra(Intent.EXTRA_STREAM, uri);
						sentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(sentIntent);
					} 
                    
                }
                break;

            case R.id.screen_share_cancle:
                finish();
                break;
            }

        }
    }

    @Override
    public void initActionBarTitle() {

    }

    @Override
    public void initActionBar() {
        // do nothing.
    }
}
