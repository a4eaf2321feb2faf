/*
 * A plain holder for the wallpaper photo URL that the recommend module shows for wallpapers.
 */
package com.letv.leui.common.recommend.widget.adapter.vo;

/**
 * 推荐模块--壁纸专用数据
 */
public class RecommendWallpaperVO {

    /**
     * Set from the constructor and replaceable through the setter.
     */
    private String wallpaperPhotoUrl;

    public RecommendWallpaperVO(String wallpaperPhotoUrl) {
        this.wallpaperPhotoUrl = wallpaperPhotoUrl;
    }

    public String getWallpaperPhotoUrl() {
        return wallpaperPhotoUrl;
    }

    public void setWallpaperPhotoUrl(String wallpaperPhotoUrl) {
        this.wallpaperPhotoUrl = wallpaperPhotoUrl;
    }

}
