/*
 * Shows a video's related content: a recommendation panel keyed by lcKey, a row of star cards, and
 * a horizontal goods list fetched by vid. update stores its three values on every call. It only
 * touches views once rootView exists, so values passed before the view is built are held until
 * then. onCreateView inflates the layout, attaches the goods adapter and then replays update with
 * the stored fields. The goods request's success callback parses the JSON and refills wares. It
 * then posts SHOW or HIDE messages to mHandler, which switches the goods section's visibility.
 */
package com.letv.android.remotecontrol.activity.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.activity.video.infoadapter.PermanentGoodsAdapter;
import com.letv.android.remotecontrol.activity.video.ui.StarInfoActivity;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.WareInfo;
import com.letv.android.remotecontrol.entity.WareListInfo;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.netwrok.RequestMaker;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.widget.HorizontalListView;
import com.letv.comm.video.biz.entity.VideoInfoJson;
import com.letv.comm.video.biz.util.ShowNetImageUtil;
import com.letv.leui.common.recommend.net.ILoadStatusListener;
import com.letv.leui.common.recommend.widget.LeRecommendType;
import com.letv.leui.common.recommend.widget.LeRecommendViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AboutFragment extends BaseFragment {
    private static final String TAG = AboutFragment.class.getName();
    public static final String LC_KEY = "lc_key";
    /**
     * Message codes handled by mHandler to show or hide the goods section.
     */
    public static final int SHOW_WARE_LIST_VIEW = 101;
    public static final int HIDE_WARE_LIST_VIEW = 102;
    /**
     * Replaced with a new list on every successful goods response; the adapter only sees the new
     * list through updateData.
     */
    private List<WareInfo> wares = new ArrayList<WareInfo>();
    private HorizontalListView mhlv;
    private String lcKey;
    private String vid;
    private ArrayList<VideoInfoJson.StarInfoJson> stars;
    private View rootView;

    private ViewGroup video_info_about_stars_linear;
    private ViewGroup video_info_about_wares_baselinear;
    private PermanentGoodsAdapter pgAdapter;

    /**
     * Stores the key that onCreateView passes to update once the view exists.
     */
    public AboutFragment(String lcKey) {
        super();
        this.lcKey = lcKey;
    }

    public AboutFragment() {
        super();
    }

    /**
     * The fields are assigned before the rootView check so that a call made before onCreateView
     * still takes effect when the view is created.
     */
    public void update(String lcKey, String vid, ArrayList<VideoInfoJson.StarInfoJson> stars) {
        this.lcKey = lcKey;
        this.stars = stars;
        this.vid = vid;
        LogUtil.d("ss", "lckey " + lcKey);
        if (rootView != null) {
            // error_no_file is made visible on every update, whatever the inputs.
            rootView.findViewById(R.id.error_no_file).setVisibility(View.VISIBLE);
            View baseErrorView = rootView.findViewById(R.id.base_error_linear);
            // A null or empty lcKey shows the error view and skips loading recommendations
            // entirely.
            if ((TextUtils.isEmpty(lcKey))) {
                baseErrorView.setVisibility(View.VISIBLE);
            } else {
                baseErrorView.setVisibility(View.GONE);

                LeRecommendViewGroup mLeRecommendViewGroup = (LeRecommendViewGroup) rootView
                        .findViewById(R.id.video_info_about_lrvg);

                // CALENDAR recommendations are left out of the panel.
                Set<LeRecommendType> excludeTypes = new HashSet<LeRecommendType>();
                excludeTypes.add(LeRecommendType.CALENDAR);
                mLeRecommendViewGroup.setExcludeTypes(excludeTypes);
                // loadListener's callbacks are all empty, so load progress and errors change
                // nothing else here.
                mLeRecommendViewGroup.load(lcKey, loadListener);
                mLeRecommendViewGroup.setVisibility(View.VISIBLE);
            }

            View video_info_about_stars_baselinear = rootView.findViewById(R.id.video_info_about_stars_baselinear);
            if (stars != null && stars.size() > 0) {
                // A non-empty stars list hides the error view even when lcKey was empty.
                baseErrorView.setVisibility(View.GONE);
                video_info_about_stars_baselinear.setVisibility(View.VISIBLE);
                // Old star cards are removed first so repeated update calls do not stack
                // duplicates.
                video_info_about_stars_linear.removeAllViewsInLayout();
                for (int i = 0; i < stars.size(); i++) {
                    String name = stars.get(i).name;
                    View view = View.inflate(getActivity(), R.layout.video_info_star_item, null);
                    TextView tv = (TextView) view.findViewById(R.id.video_info_star_item_textView);
                    ImageView header = (ImageView) view.findViewById(R.id.video_info_star_item_image);

                    ShowNetImageUtil.show(getActivity(), header, stars.get(i).head,
                            R.drawable.ic_face);

                    tv.setText(name);
                    // The star entity travels as the view's tag, so the click handler reads the
                    // clicked card's own entity back instead of relying on the loop index.
                    view.setTag(stars.get(i));
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ReportUtil.startPageStartClick();
                            VideoInfoJson.StarInfoJson starEntity = (VideoInfoJson.StarInfoJson) v.getTag();
                            StarInfoActivity.action(getActivity(), starEntity.lcKey, starEntity.head, starEntity.name);
                        }
                    });

                    video_info_about_stars_linear.addView(view);
                    video_info_about_stars_linear.invalidate();
                }

            } else {
                video_info_about_stars_baselinear.setVisibility(View.GONE);
            }

            // Only a null vid skips the goods request; an empty string still sends it.
            if (vid != null) {
                getWareList(vid);
            }
        }

    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_about, null);
        video_info_about_stars_linear = (ViewGroup) rootView.findViewById(R.id.video_info_about_stars_linear);
        video_info_about_wares_baselinear = (ViewGroup) rootView.findViewById(R.id.video_info_about_wares_baselinear);
        // The goods section starts hidden and is revealed only by SHOW_WARE_LIST_VIEW.
        video_info_about_wares_baselinear.setVisibility(View.GONE);
        mhlv = (HorizontalListView) rootView.findViewById(R.id.video_info_about_ware_listview);
        pgAdapter = new PermanentGoodsAdapter(getActivity(), wares);
        mhlv.setAdapter(pgAdapter);
        // Replays stored values; for example, a fragment built with only lcKey loads
        // recommendations and hides the stars row, with no goods request since vid is null.
        update(lcKey, vid, stars);

        return rootView;
    }

    /**
     * Built without an explicit Looper, this Handler runs on the thread that constructs the
     * fragment; the network callback posts messages here instead of changing the goods section
     * directly.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SHOW_WARE_LIST_VIEW:
                // The visibility checks skip setVisibility when the section is already in the
                // wanted state.
                if (video_info_about_wares_baselinear.getVisibility() != View.VISIBLE) {
                    video_info_about_wares_baselinear.setVisibility(View.VISIBLE);
                }
                break;
            case HIDE_WARE_LIST_VIEW:
                if (video_info_about_wares_baselinear.getVisibility() == View.VISIBLE) {
                    video_info_about_wares_baselinear.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        }

    };

    // 获取商品列表
    private void getWareList(String vid) {
        getNetWorkDate(RequestMaker.getInstance().getWareList(vid), new OnNetworkCompleteListener<WareListInfo>() {

            @Override
            public void onNetworkCompleteSuccess(IRequest<WareListInfo> result, String resultString) {
                LogUtil.d("lhl", "resultString =" + resultString);
                Gson gson = new Gson();
                WareListInfo wli = null;
                // wares is replaced before parsing, so a parse failure leaves it empty while the
                // adapter keeps showing its previous data.
                wares = new ArrayList<WareInfo>();
                try {
                    wli = gson.fromJson(resultString, WareListInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed parse or a null data or list sends no message, leaving the section as
                // it was; only an empty list hides it.
                if (wli != null) {
                    if (wli.data != null && wli.data.list != null) {
                        if (wli.data.list.size() > 0) {
                            // For example, a response with 3 wares fills wares with 3 items, shows
                            // the section and pushes the list to the adapter.
                            wares.addAll(wli.data.list);
                            mHandler.sendEmptyMessage(SHOW_WARE_LIST_VIEW);
                            pgAdapter.updateData(wares);
                            pgAdapter.notifyDataSetChanged();
                        } else {
                            mHandler.sendEmptyMessage(HIDE_WARE_LIST_VIEW);
                        }
                    }
                }
            }

            // Failures are ignored; the goods section keeps its current visibility.
            @Override
            public void onNetworkCompleteFailed(IRequest<WareListInfo> result, String resultString) {
            }
        });
    }

    ILoadStatusListener loadListener = new ILoadStatusListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int type) {

        }

        @Override
        public void onFinish(int type) {

        }

        @Override
        public void onError(int type, Exception error) {
        }

    };
}
