/*
 * Fetches the recommendation modules for a key and redraws them as child views in a vertical list.
 * load calls onStart, then a FinalHttp GET; the callback parses the reply's "modules" array and
 * show replaces every child with a title and scrolling row for each ARTISTS module not excluded. A
 * parse failure goes to onError and a transport failure to onError with the library's error
 * number; either way onFinish follows. Clicks on an artist reach the listener registered for
 * ARTISTS, with the module's index and the artist's position in its row.
 */
package com.letv.leui.common.recommend.widget;

import android.content.Context;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.letv.leui.common.recommend.R;
import com.letv.leui.common.recommend.net.ILoadStatusListener;
import com.letv.leui.common.recommend.widget.adapter.dto.RecommendArtistsDTO;
import com.letv.leui.common.recommend.widget.adapter.listener.OnBaseItemClickListener;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The recommendations for a key (a video's or a star's): load(key) asks the recommendation server
 * (system property RemoteControl.Recommend.Url) for its modules and shows each one not excluded,
 * under its title. This kit draws the ARTISTS module, a row of artists whose clicks go to the
 * listener added for ARTISTS; the other kinds' card views are not in this build.
 */
public class LeRecommendViewGroup extends LinearLayout {
    public static final String RECOMMEND_URL = "RemoteControl.Recommend.Url";

    /**
     * Empty until setExcludeTypes replaces it; it is read during show, so a change applies from
     * the next load.
     */
    private Set<LeRecommendType> mExcludeTypes = new HashSet<LeRecommendType>();
    /**
     * One listener per type; adding another for the same type replaces the first.
     */
    private final Map<LeRecommendType, OnBaseItemClickListener> mListeners =
            new EnumMap<LeRecommendType, OnBaseItemClickListener>(LeRecommendType.class);

    public LeRecommendViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExcludeTypes(Set<LeRecommendType> excludeTypes) {
        mExcludeTypes = excludeTypes;
    }

    public void addModuleItemClickListener(LeRecommendType type, OnBaseItemClickListener listener) {
        mListeners.put(type, listener);
    }

    public void load(String key, final ILoadStatusListener listener) {
        listener.onStart();
        AjaxParams params = new AjaxParams();
        params.put("lckey", key);
        // The request is GET <base>/recommend?lckey=<key>.
        new FinalHttp().get(SystemProperties.get(RECOMMEND_URL, "http://127.0.0.1:8081") + "/recommend", params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            // Any runtime error while parsing or building counts as a failed load:
                            // malformed JSON, missing "modules", "type" or "title", or a type name
                            // unknown to the enum.
                            show(JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("modules"));
                        } catch (RuntimeException e) {
                            listener.onError(200, e);
                            listener.onFinish(200);
                            return;
                        }
                        // Always reports 200, since this success callback gets no status code.
                        listener.onSuccess(200);
                        listener.onFinish(200);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Non-Exception throwables are wrapped so the listener always gets an
                        // Exception.
                        listener.onError(errorNo, t instanceof Exception ? (Exception) t : new Exception(t));
                        listener.onFinish(errorNo);
                    }
                });
    }

    private void show(JsonArray modules) {
        // Old modules are cleared first, so each load shows only the latest reply.
        removeAllViews();
        for (int section = 0; section < modules.size(); section++) {
            JsonObject module = modules.get(section).getAsJsonObject();
            // valueOf throws for a name outside the enum, which aborts the rest of the modules.
            LeRecommendType type = LeRecommendType.valueOf(module.get("type").getAsString());
            // Only ARTISTS is drawn; other kinds are skipped even when not excluded.
            if (type != LeRecommendType.ARTISTS || mExcludeTypes.contains(type)) {
                continue;
            }
            TextView title = new TextView(getContext());
            title.setText(module.get("title").getAsString());
            title.setPadding(0, 16, 0, 8);
            addView(title);
            LinearLayout row = new LinearLayout(getContext());
            for (JsonElement item : module.getAsJsonArray("items")) {
                // section is the module's position in the server's array, skipped modules
                // included: for [CALENDAR, ARTISTS] the artists get section 1.
                row.addView(artistView(new Gson().fromJson(item, RecommendArtistsDTO.class), section));
            }
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.addView(row);
            addView(scroll);
        }
    }

    private View artistView(RecommendArtistsDTO artist, final int section) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(8, 0, 8, 0);
        int size = getResources().getDimensionPixelSize(R.dimen.recommend_artist_size);
        ImageView logo = new ImageView(getContext());
        view.addView(logo, new LayoutParams(size, size));
        // FinalBitmap fetches the logo asynchronously and sets it on the view when it arrives.
        FinalBitmap.create(getContext()).display(logo, artist.getLogo());
        TextView name = new TextView(getContext());
        name.setText(artist.getName());
        view.addView(name);
        // The DTO is kept on the view so a click listener can read it back with getTag.
        view.setTag(artist);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnBaseItemClickListener listener = mListeners.get(LeRecommendType.ARTISTS);
                if (listener != null) {
                    // The position is the view's index in its row, which matches the item's order
                    // in the module's "items".
                    listener.onItemClick(v, section, ((LinearLayout) v.getParent()).indexOfChild(v));
                }
            }
        });
        return view;
    }
}
