/*
 * Classifies videos by category. The is* checks test whether a set of category key strings holds a
 * given key, treating a null set as no match, and needDesc is true for variety or movie.
 * toWeiboCategory maps a category name or numeric key to an integer code, and isZh checks the
 * language of the current locale.
 */
package com.letv.android.remotecontrol.utils;

import android.content.Context;

import com.letv.android.remotecontrol.commons_utils.LogUtil;

import java.util.Locale;
import java.util.Set;

public class VideoCategoryUtil {
    private static final String TAG = VideoCategoryUtil.class.getSimpleName();
    /**
     * Numeric string keys for each category, which the is* methods compare against.
     */
    private enum CATEGORY_KEYS {
        MOVIE("1"),
        TV("2"),
        CARTOOM("5"),
        SPORTS("4"),
        MUISC("9"),
        VARIETY("11");

        String key;
        CATEGORY_KEYS(String key){
            this.key = key;
        }
    }
    public static boolean needDesc(Set<String> category){
        return isVariety(category)||isMoive(category);
    }
    public static boolean isVariety(Set<String> category){
        return category != null && category.contains(CATEGORY_KEYS.VARIETY.key);
    }
    public static boolean isCartoom(Set<String> category){
        return category != null && category.contains(CATEGORY_KEYS.CARTOOM.key);
    }
    public static boolean isTv(Set<String> category){
        return category != null &&category.contains(CATEGORY_KEYS.TV.key);
    }
    public static boolean isMoive(Set<String> category){
        return category != null && category.contains(CATEGORY_KEYS.MOVIE.key);
    }

    public static boolean isZh(Context context){
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // endsWith rather than equals, so any language code ending in "zh" matches, and plain "zh"
        // is the usual case.
        return language.endsWith("zh");
    }
    /**
     * Cases are checked in order, and a name and its numeric key map to the same code: "综艺" and
     * "11" both give 1003. Any input not listed, including "4" and null, gives 0.
     */
    public static  int toWeiboCategory(String category){
        LogUtil.d(TAG,"category is " + category);
        int  categoryWeibo;
        if ("电视剧".equals(category) || "2".equals(category)) {
            categoryWeibo = 1005;
        } else if ("电影".equals(category) || "1".equals(category)) {
            categoryWeibo = 1001;
        } else if ("旅游".equals(category)) {
            categoryWeibo = 1002;
        } else if ("综艺".equals(category) || "风尚".equals(category)
                || "音乐".equals(category) || "娱乐".equals(category)
                || "9".equals(category) || "11".equals(category)) {
            categoryWeibo = 1003;
        } else if ("动漫".equals(category) || "5".equals(category)) {
            categoryWeibo = 1004;
        } else {
            categoryWeibo = 0 ;
        }
        return categoryWeibo;
    }
}
