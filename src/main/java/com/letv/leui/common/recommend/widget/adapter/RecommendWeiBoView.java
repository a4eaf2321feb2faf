/*
 * A RelativeLayout that shows a single post card: it inflates its own layout, hides the label
 * action box and wires click handlers at construction, then loadData fills the card from the first
 * list entry. The constructor must run initView before setEvents, because setEvents dereferences
 * the views that initView looks up. loadData loads the post image through Volley or hides it, sets
 * the title and a relative time, and recolours the text for the WHITE style. addItemClickListener
 * can later replace the action box handler set by setEvents.
 */
package com.letv.leui.common.recommend.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.leui.common.recommend.R;
import com.letv.leui.common.recommend.net.VolleyClient;
import com.letv.leui.common.recommend.net.VolleyController;
import com.letv.leui.common.recommend.widget.LeRecommendType;
import com.letv.leui.common.recommend.widget.LeRecommendViewStyle;
import com.letv.leui.common.recommend.widget.RelativeDateFormat;
import com.letv.leui.common.recommend.widget.adapter.dto.RecommendWeiBoDTO;
import com.letv.leui.common.recommend.widget.adapter.dto.RecommendWeiBoDTOContent;
import com.letv.leui.common.recommend.widget.adapter.listener.BaseItemClickListener;
import com.letv.leui.common.recommend.widget.adapter.listener.ItemClickListener;
import com.letv.leui.common.recommend.widget.adapter.listener.RecommendImageListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecommendWeiBoView extends RelativeLayout{
    
    private Context mContext;
    private ArrayList<RecommendWeiBoDTO> mWeiBoItems;
    private RelativeLayout mLabelActionBox;
    private RelativeLayout mLabelBox;
    private ImageView mIvHead;
    private ImageView mIvPhoto;
    private TextView mWeiContent;
    private TextView mWeiFrom;

    /**
     * The list is kept by reference and only read in loadData; swapping initView and setEvents
     * would throw a NullPointerException on the still-null boxes.
     */
    public RecommendWeiBoView(Context context,ArrayList<RecommendWeiBoDTO> weiBoItems) {
        super(context);
        mContext = context;
        mWeiBoItems = weiBoItems;
        initView();
        setEvents();
    }

    public void loadData(LeRecommendViewStyle viewStyle){
        // Only index 0 is used, so an empty list throws IndexOutOfBoundsException, while a null
        // content skips image and text but still applies the style.
        RecommendWeiBoDTOContent content = mWeiBoItems.get(0).getContent();
        
        if (content != null) {
            String contentImgUrl = content.getContent_imgs();
            // The text "null" in any case, like "NULL", is treated as no image, and the photo view
            // is then removed from layout.
            if (!TextUtils.isEmpty(contentImgUrl)&&!"null".equalsIgnoreCase(contentImgUrl)) {
                VolleyClient.loadImage(VolleyController.getInstance(mContext),
                    contentImgUrl, new RecommendImageListener(mIvPhoto,0));
            } else {
                mIvPhoto.setVisibility(View.GONE);
            }
            mWeiContent.setText(content.getTitle());
            // Any exception from parsing or formatting the date is printed, and mWeiFrom keeps
            // whatever text it had before.
            try {
                String format = RelativeDateFormat.format(getDate(content.getDate()));
                mWeiFrom.setText(format);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (viewStyle == LeRecommendViewStyle.WHITE) {
            // The ARGB alpha byte 0x33 is 51 of 255, so the source line is drawn as about 20%
            // opaque white; other styles keep the layout's colours.
            int alphaWhite = Color.parseColor("#33ffffff");
            mWeiContent.setTextColor(Color.WHITE);
            mWeiFrom.setTextColor(alphaWhite);
        }
    }
    
    /**
     * A new SimpleDateFormat is built per call; text lacking the seconds part or the space before
     * the time throws ParseException to the caller.
     */
    public static Date getDate(String time)throws Exception{
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(time);
        return date;
    }

    private void setEvents() {
        // One listener instance tagged WEI_BO serves both boxes.
        final BaseItemClickListener baseItemClickListener = new BaseItemClickListener(mContext,
            LeRecommendType.WEI_BO);
        mLabelActionBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baseItemClickListener.onLabelActionClick(v);
            }
        });
        mLabelBox.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Position and id are both 0 because the card shows one item.
                baseItemClickListener.onItemClick(v, 0, 0);
            }
        });
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this view, so this.findViewById below
        // finds the same children as view.findViewById.
        View view = View.inflate(mContext, R.layout.view_recommend_weibo, this);
        // 标签收藏与转发包装框
        mLabelActionBox = (RelativeLayout) view.findViewById(R.id.rl_label_action_box);
        // Hidden by default, although setEvents still gives it a click handler.
        mLabelActionBox.setVisibility(View.GONE);
        // label 的顶层包装框
        mLabelBox = (RelativeLayout) this.findViewById(R.id.rl_item);
        // 用户头像
        mIvHead = (ImageView) this.findViewById(R.id.iv_wei_head);
        // 微博配图
        mIvPhoto = (ImageView) this.findViewById(R.id.iv_wei_photo);
        // 微博内容
        mWeiContent = (TextView) this.findViewById(R.id.tv_wei_context);
        // 微博来源
        mWeiFrom = (TextView) this.findViewById(R.id.tv_wei_from);
    }

    /**
     * Replaces only the action box handler from setEvents; the item box keeps the base listener,
     * and a null argument fails with a NullPointerException on the first click.
     */
    public void addItemClickListener(ItemClickListener userItemClickListener) {
        final ItemClickListener listener = userItemClickListener;
        mLabelActionBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLabelActionClick(v);
            }
        });
    }

}
