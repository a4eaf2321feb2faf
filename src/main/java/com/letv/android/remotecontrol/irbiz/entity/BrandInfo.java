/*
 * Holds a brand name and lazily resolves its localized label and logo through reflection on the
 * app's generated R classes. Each result is cached in the instance, so the lookup runs at most
 * once per brand. Resource names are built from the brand name, lowercased, with spaces turned
 * into underscores.
 */
package com.letv.android.remotecontrol.irbiz.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * 品牌基本数据
 */
public class BrandInfo {
    private String name;
    private String i18nName ="";
    /**
     * -1 means the logo has not been looked up yet. After a lookup it holds the found resource id
     * or 0.
     */
    private int drawable_res=-1;
    public BrandInfo(final String name) {
        this.name = name;
    }

    public boolean hasMoreSetting(){
        return false;
    }
    public void useCostomMoreSetting(Context context, BrandInfoMoreSettingCallBack _callBack){}
    public String getName() {
        return name;
    }
    public void setName(final String name) {
        this.name = name;
    }
    /**
     * False whenever this brand's name is null or empty. Otherwise it is a case-insensitive match,
     * which is false for a null otherName.
     */
    public boolean eqName(final String otherName) {
        return !TextUtils.isEmpty(name) && name.equalsIgnoreCase(otherName);
    }
    @Override
    public String toString() {
        return "BrandInfo [name=" + name + "]";
    }

    public interface BrandInfoMoreSettingCallBack{
        void callBack(BrandInfo brandInfo);
    }
    /**
     * 品牌名称和图片资源获取
     */
    public static class ResourceUitl {
        public static String getI18nName(final Context context, final BrandInfo brandInfo){
            String packageName = context.getPackageName();
            String i18nName = brandInfo.i18nName;
            if(TextUtils.isEmpty(i18nName)) {
                try {
                    Class stringClazz = Class.forName(packageName + ".R$string");
                    // For example, a brand named "Sony Bravia" looks up the string field
                    // brand_sony_bravia.
                    String targetResName = "brand_" + brandInfo.name.toLowerCase().replace(" ","_");
                    final Field targetField = stringClazz.getField(targetResName);
                    if(targetField!=null){
                        // The field is static, so the object passed to get is ignored.
                        int res = (int) targetField.get(stringClazz);
                        i18nName = context.getString(res);
                    }
                } catch (NoSuchFieldException e){
                    Log.e("ss","没有找到需要的资源 "+e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ss",e.getMessage(), e);
                }
                // Falling back to the raw name makes i18nName non-empty. Later calls then return
                // the cached value without reflecting again.
                if(TextUtils.isEmpty(i18nName)) {
                    i18nName = brandInfo.name;
                }
                brandInfo.i18nName = i18nName;
            }
            return i18nName;
        }
        public static int getDrawable(final Context context, final BrandInfo brandInfo) {
            int drawable_res=0;
            String packageName = context.getPackageName();
            if(brandInfo.drawable_res==-1) {
                try {
                    Class drawableClazz = Class.forName(packageName + ".R$drawable");
                    final String targetResName = "logo_" + brandInfo.name.toLowerCase().replace(" ","_");
                    final Field targetField = drawableClazz.getField(targetResName);
                    if(targetField!=null){
                        drawable_res = (int) targetField.get(drawableClazz);
                    }
                } catch (NoSuchFieldException e){
                    Log.e("ss","没有找到需要的资源 "+e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ss",e.getMessage(), e);
                }
                // The result is cached even when it is 0, so a missing logo is not searched for
                // again. Callers get 0 when there is no drawable.
                brandInfo.drawable_res = drawable_res;
            }else{
                drawable_res = brandInfo.drawable_res;
            }
            return drawable_res;
        }
    }
}
