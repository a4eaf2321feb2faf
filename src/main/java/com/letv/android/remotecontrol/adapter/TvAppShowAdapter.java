/*
 * Binds a list of AppInfo entries to cells that show an icon and the entry's title. When
 * getTvAppIcon finds the package in the static pkgIcons table, the icon is a bundled drawable.
 * Otherwise it is loaded from the entry's icon URL through the FinalBitmap loader that the
 * constructor configures. For a loaded icon, the image view gets this adapter as its
 * SingleColorMask, which supplies the mask and background colors, plus a callback that loads the
 * same URL again. The table is static, filled once when the class loads and shared by every
 * instance.
 */
package com.letv.android.remotecontrol.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymetra.view.GetAverageColorImageView;
import com.letv.android.remotecontrol.R;
import com.letv.comm.video.biz.entity.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class TvAppShowAdapter extends BaseAdapter implements GetAverageColorImageView.SingleColorMask {

    private final static String TAG = TvAppShowAdapter.class.getName();
    private Activity context;
    /**
     * updateDatas replaces this list whole. getView and getItem index it directly, while getCount
     * treats null as empty.
     */
    private List<AppInfo> datas;
    private FinalBitmap finalBitmap;
    /**
     * Keys are package names, plus one composite key for the browser's bookmarks screen that
     * getTvAppIcon matches through the intent text. Each value pairs a display label with a
     * drawable resource.
     */
    private static Map<String, PkgIcon> pkgIcons = new HashMap<String, PkgIcon>();

    static {
        // Many apps are listed under two package-name prefixes that map to the same label and
        // drawable, so either form gets the bundled icon. A few keys are put more than once with
        // equal values; HashMap keeps the last put, leaving one entry per key.
        pkgIcons.put("com.letv.videohistory",
                new PkgIcon("播放记录", R.drawable.ic_tvapp_videohistory));
        pkgIcons.put("com.letv.helper.main",
                new PkgIcon("电视管家", R.drawable.ic_tvapp_helper));
        pkgIcons.put("com.letv.camera",
                new PkgIcon("电视乐拍", R.drawable.ic_tvapp_camera));
        pkgIcons.put("com.letv.multiscreen",
                new PkgIcon("多屏互动", R.drawable.ic_tvapp_smartcontrol));
        pkgIcons.put("cn.com.wasu.main",
                new PkgIcon("华数TV2.0", R.drawable.ic_tvapp_wasu));
        pkgIcons.put("com.letv.leso",
                new PkgIcon("乐看搜索", R.drawable.ic_tvapp_search));
        pkgIcons.put("com.letv.t2.account",
                new PkgIcon("乐视帐号", R.drawable.ic_tvapp_account));
        pkgIcons.put("com.letv.letvmediacenter",
                new PkgIcon("媒体中心", R.drawable.ic_tvapp_mediacenter));
        pkgIcons.put("com.letv.calendar",
                new PkgIcon("日历", R.drawable.ic_tvapp_calendar));
        pkgIcons.put("com.letv.t2.globalsetting",
                new PkgIcon("设置", R.drawable.ic_tvapp_globalsetting));
        pkgIcons.put("com.letv.weather",
                new PkgIcon("天气", R.drawable.ic_tvapp_weather));
        pkgIcons.put("com.netease.newsreader.tv",
                new PkgIcon("网易新闻", R.drawable.ic_tvapp_netease));
        pkgIcons.put("com.letv.filemanager",
                new PkgIcon("文件管理", R.drawable.ic_tvapp_filemanager));
        pkgIcons.put("com.letv.feedback",
                new PkgIcon("问题反馈", R.drawable.ic_tvapp_feedback));
        pkgIcons.put("com.letv.downloads",
                new PkgIcon("下载中心", R.drawable.ic_tvapp_downloads));
        pkgIcons.put("com.android.gallery3d",
                new PkgIcon("相册", R.drawable.ic_tvapp_photo_album));
        pkgIcons.put("com.letv.message",
                new PkgIcon("消息中心", R.drawable.ic_tvapp_message));
        pkgIcons.put("com.letv.tvos.gamecenter",
                new PkgIcon("乐视游戏中心", R.drawable.ic_tvapp_gamecenter));
        pkgIcons.put("com.letv.tv",
                new PkgIcon("乐视网TV版", R.drawable.ic_tvapp_media_tv));
        pkgIcons.put("com.letv.tvos.appstore",
                new PkgIcon("乐视应用商店", R.drawable.ic_tvapp_appstore));
        pkgIcons.put("com.android.browser.ShowBookMarksActivity",
                new PkgIcon("浏览器书签", R.drawable.ic_tvapp_browser_bookmarks));
        pkgIcons.put("com.android.browser",
                new PkgIcon("浏览器", R.drawable.ic_tvapp_browser));
        pkgIcons.put("com.letv.systemupgrade",
                new PkgIcon("系统更新", R.drawable.ic_tvapp_systemupgrade));
        pkgIcons.put("com.letv.thememanager",
                new PkgIcon("主题", R.drawable.ic_tvapp_thememanager));
        pkgIcons.put("com.letv.music",
                new PkgIcon("音乐", R.drawable.ic_tvapp_music));
        pkgIcons.put("com.tencent.deviceapp",
                new PkgIcon("视频通话", R.drawable.ic_tvapp_tencent_deviceapp));
        pkgIcons.put("com.letv.letvmediacenter",
                new PkgIcon("媒体中心", R.drawable.ic_tvapp_mediacenter));
        pkgIcons.put("com.letv.userguider",
                new PkgIcon("使用帮助", R.drawable.ic_tvapp_userguider));
        pkgIcons.put("com.stv.videohistory",
                new PkgIcon("播放记录", R.drawable.ic_tvapp_videohistory));
        pkgIcons.put("com.stv.helper.main",
                new PkgIcon("电视管家", R.drawable.ic_tvapp_helper));
        pkgIcons.put("com.stv.camera",
                new PkgIcon("电视乐拍", R.drawable.ic_tvapp_camera));
        pkgIcons.put("com.stv.multiscreen",
                new PkgIcon("多屏互动", R.drawable.ic_tvapp_smartcontrol));
        pkgIcons.put("cn.com.wasu.main",
                new PkgIcon("华数TV2.0", R.drawable.ic_tvapp_wasu));
        pkgIcons.put("com.stv.leso",
                new PkgIcon("乐看搜索", R.drawable.ic_tvapp_search));
        pkgIcons.put("com.stv.t2.account",
                new PkgIcon("乐视帐号", R.drawable.ic_tvapp_account));
        pkgIcons.put("com.stv.mediacenter",
                new PkgIcon("媒体中心", R.drawable.ic_tvapp_mediacenter));
        pkgIcons.put("com.stv.calendar",
                new PkgIcon("日历", R.drawable.ic_tvapp_calendar));
        pkgIcons.put("com.stv.t2.globalsetting",
                new PkgIcon("设置", R.drawable.ic_tvapp_globalsetting));
        pkgIcons.put("com.stv.weather",
                new PkgIcon("天气", R.drawable.ic_tvapp_weather));
        pkgIcons.put("com.netease.newsreader.tv",
                new PkgIcon("网易新闻", R.drawable.ic_tvapp_netease));
        pkgIcons.put("com.stv.filemanager",
                new PkgIcon("文件管理", R.drawable.ic_tvapp_filemanager));
        pkgIcons.put("com.stv.feedback",
                new PkgIcon("问题反馈", R.drawable.ic_tvapp_feedback));
        pkgIcons.put("com.stv.downloads",
                new PkgIcon("下载中心", R.drawable.ic_tvapp_downloads));
        pkgIcons.put("com.android.gallery3d",
                new PkgIcon("相册", R.drawable.ic_tvapp_photo_album));
        pkgIcons.put("com.stv.message",
                new PkgIcon("消息中心", R.drawable.ic_tvapp_message));
        pkgIcons.put("com.stv.tvos.gamecenter",
                new PkgIcon("乐视游戏中心", R.drawable.ic_tvapp_gamecenter));
        pkgIcons.put("com.stv.tv",
                new PkgIcon("乐视网TV版", R.drawable.ic_tvapp_media_tv));
        pkgIcons.put("com.stv.tvos.appstore",
                new PkgIcon("乐视应用商店", R.drawable.ic_tvapp_appstore));
        pkgIcons.put("com.android.browser.ShowBookMarksActivity",
                new PkgIcon("浏览器书签", R.drawable.ic_tvapp_browser_bookmarks));
        pkgIcons.put("com.android.browser",
                new PkgIcon("浏览器", R.drawable.ic_tvapp_browser));
        pkgIcons.put("com.stv.systemupgrade",
                new PkgIcon("系统更新", R.drawable.ic_tvapp_systemupgrade));
        pkgIcons.put("com.stv.thememanager",
                new PkgIcon("主题", R.drawable.ic_tvapp_thememanager));
        pkgIcons.put("com.stv.music",
                new PkgIcon("音乐", R.drawable.ic_tvapp_music));
        pkgIcons.put("com.stv.letvmediacenter",
                new PkgIcon("媒体中心", R.drawable.ic_tvapp_mediacenter));
        pkgIcons.put("com.stv.userguider",
                new PkgIcon("使用帮助", R.drawable.ic_tvapp_userguider));
        pkgIcons.put("com.letv.lecloud.disk",
                new PkgIcon("乐视云盘", R.drawable.ic_tvapp_lecloud));
        pkgIcons.put("com.lesports.tv",
                new PkgIcon("超级体育", R.drawable.ic_tvapp_sports));
        pkgIcons.put("com.stv.voice",
                new PkgIcon("超级语音", R.drawable.ic_tvapp_voice));
        pkgIcons.put("com.stv.android.videochat",
                new PkgIcon("HomeTime", R.drawable.ic_tvapp_hometime));
        pkgIcons.put("com.stv.shopping",
                new PkgIcon("购物", R.drawable.ic_tvapp_shopping));
        pkgIcons.put("com.stv.globalsetting",
                new PkgIcon("设置", R.drawable.ic_tvapp_globalsetting));
        pkgIcons.put("sina.mobile.tianqitongstv",
                new PkgIcon("天气", R.drawable.ic_tvapp_weather));
        pkgIcons.put("com.sup.cloud.driver",
                new PkgIcon("乐视云盘", R.drawable.ic_tvapp_lecloud));
    }

    /**
     * Pairs a readable label with a drawable id for one table entry; getTvAppIcon reads the icon
     * id.
     */
    private static class PkgIcon {
        public String name;
        public int icon;

        public PkgIcon(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }
    }
    
    /**
     * Swaps in the new list reference and calls notifyDataSetChanged so attached views rebind at
     * once. A null list shows as zero cells.
     */
    public void updateDatas(List<AppInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * The Activity is needed both to inflate cells and to reach the application files directory,
     * where the loader keeps its disk cache. That cache is capped at 10 * 1024 * 1024 = 10,485,760
     * bytes, and the loader uses five load threads.
     */
    public TvAppShowAdapter(Activity context, List<AppInfo> datas) {
        this.context = context;
        this.datas = datas;
        finalBitmap = FinalBitmap.create(context);
        finalBitmap.configBitmapLoadThreadSize(5);// 线程池线程个数
        finalBitmap.configRecycleImmediately(false);
        finalBitmap.configDiskCachePath(context.getApplicationContext().getFilesDir().getAbsolutePath());// 设置本地缓存的路径
        finalBitmap.configDiskCacheSize(10 * 1024 * 1024);// 设置硬盘缓存大小 byte 10M
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entry is fetched first so that both icon branches can use it. Being final, it can be
        // captured by the reshow callback.
        final AppInfo tvapp = datas.get(position);
        // Recycled cells are reused without a holder, so both child views are looked up again on
        // every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tvapp_list_item, null);
        }
        final GetAverageColorImageView icon = (GetAverageColorImageView) convertView
                .findViewById(R.id.tvapp_list_item_image);
        // A result of -1 means there is no bundled drawable for this package and intent.
        int resIcon = getTvAppIcon(tvapp.getPackageName(), tvapp.getIntent());
        if (resIcon != -1) {
            // Clearing the mask matters for a recycled cell that last showed a URL icon with this
            // adapter as its mask; bundled drawables are shown without a mask.
            icon.setSingleColorMask(null);
            icon.setImageResource(resIcon);
        } else {
            icon.setSingleColorMask(this);
            // The callback is replaced on each bind so it reloads this row's URL rather than the
            // URL of the row the cell showed before.
            icon.setReShowCallBack(new GetAverageColorImageView.ReShowCallBack() {

                @Override
                public void reShow() {
                    finalBitmap.display(icon, tvapp.getIconUrl());
                }
            });
            // FinalBitmap loads the image from the URL and sets it on the view.
            finalBitmap.display(icon, tvapp.getIconUrl());
        }
        TextView desc = (TextView) convertView
                .findViewById(R.id.tvapp_list_item_textView);
        desc.setText(tvapp.getTitle());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AppInfo getItem(int position) {
        // Unlike getCount, this indexes datas with no null check; the list widget asks only for
        // positions below getCount.
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getMaskColor() {
        // Six hex digits parse as an opaque color with alpha 0xFF; the string is parsed again on
        // every call.
        return Color.parseColor("#FF1720");
    }

    @Override
    public int getBackgroundColor() {
        // The white background is paired with the mask color for URL-loaded icons.
        return Color.WHITE;
    }

    /**
     * Returns a bundled drawable id, or -1 when there is none. For the browser package, an intent
     * containing ShowBookMarksActivity gets the bookmarks icon from the composite key, and any
     * other browser intent falls through to the plain browser entry. A package missing from the
     * table gives -1, so its icon is loaded from the URL. pkgName must be non-null, and intent
     * must be too when the package is the browser, since both are dereferenced.
     */
    private static int getTvAppIcon(String pkgName, String intent) {
        if (pkgName.equals("com.android.browser")) {
            if (intent.contains("ShowBookMarksActivity")) {
                return pkgIcons.get("com.android.browser.ShowBookMarksActivity").icon;
            }
        }
        if (pkgIcons.containsKey(pkgName)) {
            return pkgIcons.get(pkgName).icon;
        }
        return -1;
    }
}
