/*
 * Background service that polls the TV play state and posts a notification naming the playing
 * video. A Timer thread calls getTVPlay after 5 s and then every 30 s, and new play info comes
 * back through onChangePlayInfo. When the info has an image URL, a DownloadTask on a three-thread
 * pool saves the image to a cache directory, then posts a big-picture notification or falls back
 * to a text one. Both paths check lastNotifyName, so the same title is not posted twice in a row,
 * and both use one notification id. The cache directory is wiped on create and on destroy.
 * Registration with the application singleton lets the app's pause() and resume() stop or start
 * the service.
 */
package com.letv.android.remotecontrol.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.commons_utils.CommStringUtil;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.interfases.IRunningService;
import com.letv.android.remotecontrol.utils.TvPlayInfoGetUtil;
import com.letv.comm.video.biz.entity.ChannelInfo;
import com.letv.comm.video.biz.serv.VideoService;
import com.letv.issdk.TvPlayDistinguishUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;

public class NotifiyServer extends Service implements TvPlayDistinguishUtils.TvplayChangeCallBack, IRunningService {
    private static final String TAG = NotifiyServer.class.getSimpleName();
    private Timer timer;
    private static NotificationManager nManager;
    String packageName = "com.letv.android.remotecontrol";
    private FinalHttp mHttp;
    private Context mContext;
    private VideoService videoServer;
    private String tvPlayType;
    public static final String IS_NOTIFY = "isnotify";
    private DownloadTask downTask;
    /**
     * Downloads run on this pool rather than AsyncTask's default executor, and onDestroy shuts it
     * down.
     */
    private Executor exec = Executors.newFixedThreadPool(3);
    /**
     * Images are cached here as aid_vid.temp files.
     */
    private String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.CacheOfEUI/"
            + packageName;
    /**
     * Starting empty means the first title always passes the duplicate check.
     */
    private String lastNotifyName = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mContext = this;
        RMApplication.getSingleton().addService(this);
        // Removes files left by an earlier run before any new download.
        clearCachePath();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TvPlayDistinguishUtils.getInstans(NotifiyServer.this).getTVPlay();
            }
        }, 5 * 1000, 30 * 1000);
        mHttp = new FinalHttp();
        videoServer = new VideoService();
        // Registration makes this service the receiver of the play-info results that the timer's
        // polling produces.
        TvPlayDistinguishUtils.getInstans(this).registPlayChangeCallBack(this);
        super.onCreate();
    }

    private void clearCachePath() {
        try {
            File file = new File(cachePath);
            if (file.exists()) {
                // Only the direct children are deleted before the directory itself. Any exception
                // is swallowed.
                if (file.isDirectory()) {
                    String[] ls = file.list();
                    for (int i = 0; i < ls.length; i++) {
                        String tpath = file.getAbsoluteFile() + "/" + ls[i];
                        new File(tpath).delete();
                    }
                }
                file.delete();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        TvPlayDistinguishUtils.getInstans(this).unRegistPlayChangeCallBack(this);
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
        }
        ((ExecutorService) exec).shutdown();
        clearCachePath();
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private void startNotification(String videoName) {
        if (checkLastNotifyName(videoName)) {
            return;
        }
        nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent openPic = createStartIntent();
        // 实例化Notification类
        Notification.Builder mNotificationBuilder = new Notification.Builder(this)
                .setTicker(getString(R.string.notify_title)).setContentTitle(getString(R.string.notify_title))
                .setContentText(videoName).setContentIntent(openPic)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.logo_state_bl).setWhen(System.currentTimeMillis()).setAutoCancel(true);
        Notification notification = mNotificationBuilder.build();
        // Both notification paths use this id, so each new notification replaces the one before
        // it.
        nManager.notify(R.id.notification_id, notification);
    }

    /**
     * @param videoName
     * 
     * @return true 检查到相同消息
     */
    private boolean checkLastNotifyName(String videoName) {
        // 限制同样消息重复发送，保存上次消息名
        if (!TextUtils.isEmpty(lastNotifyName) && lastNotifyName.equals(videoName)) {
            // The stored name is left unchanged, so the same title stays blocked until a different
            // one arrives.
            LogUtil.e(TAG, "重复发送相同消息" + lastNotifyName + " " + videoName);
            return true;
        } else {
            // The name is recorded before the notification is built. With the sequence A, A, B, A,
            // only the second A is suppressed.
            lastNotifyName = videoName;
        }
        return false;
    }

    private PendingIntent createStartIntent() {
        Intent sentIntent = new Intent(Intent.ACTION_MAIN);
        sentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(packageName, "com.letv.android.remotecontrol.LaunchActivity");
        sentIntent.setComponent(cn);
        sentIntent.putExtra(IS_NOTIFY, true);
        // Request code 3 with flags 0 reuses an existing PendingIntent when the same intent was
        // created before.
        return PendingIntent.getActivity(this, 3, sentIntent, 0);
    }

    @Override
    public void onChangePlayInfo(TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo) {
        if (playInfo.imgUrl != null) {
            // Cancelling the earlier download means only the newest play info leads to a
            // notification, because a cancelled task skips onPostExecute.
            if (downTask != null) {
                downTask.cancel(true);
            }
            // The same aid and vid always give the same path, so a second report of that video
            // finds the cached file.
            String imagePath = cachePath + "/" + playInfo.aid + "_" + playInfo.vid + ".temp";
            downTask = new DownloadTask(playInfo.title, playInfo.imgUrl, imagePath);
            downTask.executeOnExecutor(exec);
        } else {
            startNotification(playInfo.title);
        }

    }

    @Override
    public void onChangeChannelInfo(ChannelInfo info) {
    }

    @Override
    public void resume() {
        if (AppVersion.IS_NA) {
            return;
        }
        Intent i = new Intent(RMApplication.getContext(), NotifiyServer.class);
        RMApplication.getContext().startService(i);
    }

    @Override
    public void pause() {
        Intent i = new Intent(RMApplication.getContext(), NotifiyServer.class);
        RMApplication.getContext().stopService(i);
    }

    class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        String url;
        String path;
        String name;

        public DownloadTask(String videoName, String imagUrl, String imagePath) {
            url = imagUrl;
            path = imagePath;
            name = videoName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            BufferedOutputStream output = null;
            BufferedInputStream input = null;
            HttpURLConnection conn = null;
            File file = new File(path);
            try {
                URL httpUrl = new URL(url);
                conn = (HttpURLConnection) httpUrl.openConnection();
                input = new BufferedInputStream(conn.getInputStream());
                // The connection is opened first. If the cached file already exists, it returns
                // true without reading the stream.
                if (file.exists()) {
                    return true;
                }
                new File(cachePath).mkdir();
                // 先下载到临时文件，完成后再改名
                File downTempFile = new File(cachePath + "/" + CommStringUtil.getRandomString(6));
                downTempFile.createNewFile();
                output = new BufferedOutputStream(new FileOutputStream(downTempFile));
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                while ((len = input.read(buffer)) > 0) {
                    output.write(buffer, 0, len);
                }
                output.flush();
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If the rename does not happen, true is still returned, and
                    // startPicNotification then finds no file and posts nothing.
                    downTempFile.renameTo(file);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // output is still null when the file was already cached or the failure came
                    // earlier, and the resulting exception is caught here.
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // true means the image is on disk, so the picture notification is used. false falls
            // back to a plain text notification with the same title.
            if (result) {
                startPicNotification(name, path);
            } else {
                startNotification(name);
            }
        }
    }

    private void startPicNotification(String videoName, String capScreenPath) {
        File file = new File(capScreenPath);
        // With no image file there is no notification at all. The duplicate check runs after this,
        // so the title is not recorded either.
        if (!file.exists()) {
            return;
        }
        if (checkLastNotifyName(videoName)) {
            return;
        }
        // Kept in the static field so cancleNotify can reach it. Until a notification has been
        // posted, the field is null and cancleNotify's catch absorbs the failure.
        nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent openPic = createStartIntent();
        Intent sentIntent = new Intent(Intent.ACTION_SEND);
        sentIntent.setType("image/png");
        sentIntent.putExtra("leShareAppTag", "remotecontrol");
        sentIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        sentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // decodeFile returns null for data it cannot decode.
        Bitmap capPic = BitmapFactory.decodeFile(capScreenPath);
        long now = System.currentTimeMillis();
        // 实例化Notification类
        @SuppressWarnings("deprecation")
        Notification.Builder mNotificationBuilder = new Notification.Builder(this)
                .setTicker(getString(R.string.notify_title)).setContentTitle(getString(R.string.notify_title))
                .setContentText(videoName)
                .setContentIntent(openPic)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.logo_state_bl).setWhen(now).setAutoCancel(true);
        Notification.BigPictureStyle mNotificationStyle = new Notification.BigPictureStyle().bigPicture(capPic);
        mNotificationBuilder.setStyle(mNotificationStyle);
        Notification notification = mNotificationBuilder.build();
        nManager.notify(R.id.notification_id, notification);
    }

    /**
     * Removes whichever notification currently uses the shared id.
     */
    public static void cancleNotify() {
        try {
            // 删除之前的推屏通知
            nManager.cancel(R.id.notification_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
