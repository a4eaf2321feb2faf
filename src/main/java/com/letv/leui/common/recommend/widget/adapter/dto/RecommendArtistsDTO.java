package com.letv.leui.common.recommend.widget.adapter.dto;

/** An artist of the ARTISTS module: its star tag id, name and logo URL. */
public class RecommendArtistsDTO {
    private String tag_id;
    private String name;
    private String logo;

    public String getTag_id() {
        return tag_id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
