/*
 * Feeds a looping banner. getItemCount reports Integer.MAX_VALUE for any non-empty list, and
 * bindViewHolder maps each position back into the list with a modulo, so the entries repeat in
 * order. The tag stores the wrapped index, not the raw position, so the listener always receives
 * an index inside the list. The title starts as the author name and, for some entry types, gets an
 * episode label added. Focus and click events go to one ViewEventListener once it is set.
 */
package com.belrafen.client.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.HomeTvDailySelectionEntity;
import com.belrafen.client.tv.widget.HomeHorizonWidget;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

/**
 * 首页 Banner
 */
public class HomeHorizonAdapter extends RecyclerView.Adapter implements View.OnFocusChangeListener, View.OnClickListener {
    //内容
    public List<HomeTvDailySelectionEntity> entries;
    /**
     * Optional. Focus and click handlers check it for null each time.
     */
    private ViewEventListener itemListener;
    private ResolutionUtil scaler;

    /**
     * Used both to build the banner widgets and to read the episode label strings.
     */
    public Activity activity;


    public HomeHorizonAdapter(Context context, List<HomeTvDailySelectionEntity> entries) {
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.entries = entries;
        scaler = new ResolutionUtil(context);
    }


    /**
     * Set内容
     *
     * @param entries
     */
    public void setEntries(List<HomeTvDailySelectionEntity> entries) {
        // After the list changes size, the same raw position maps to a different entry, because
        // the modulo uses the new size.
        this.entries = entries;
        notifyDataSetChanged();
    }


    /**
     * Set 选中事件
     *
     * @param itemListener
     */
    public void setItemListener(ViewEventListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public HorizonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Widgets are built from the activity, not the parent.
        HomeHorizonWidget view = new HomeHorizonWidget(activity);
        return new HorizonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HorizonViewHolder) holder, position);

    }

    /**
     * 绑定数据 ， 显示 分i类别 内容
     *
     * @param holder
     * @param position
     */
    public void bindViewHolder(HorizonViewHolder holder, int position) {
        // With an empty list the holder is left as it was. The count is then 0,
        // and a modulo by zero would throw.
        if (entries == null || entries.size() == 0) {
            return;
        }
        // With 3 entries, position 7 gives 7 % 3 = 1, which is the second entry.
        int fixedPosition = position % entries.size();
        HomeTvDailySelectionEntity entry = entries.get(fixedPosition);
        // The wrapped index goes into the tag, so index reports stay between 0 and size minus 1.
        holder.itemView.setTag(fixedPosition);
        //显示图片
        holder.image.loadThumbnail(activity, entry.getImg_url());

        //标签
        ((HomeHorizonWidget) holder.itemView).setAlbumType(entry.getVip_movie());


        // TextUtils.isEmpty treats null and "" the same, and either one hides the title bar.
        if (TextUtils.isEmpty(entry.getAuthorName())) {
            ((HomeHorizonWidget) holder.itemView).hideTitleBar();
        } else {
            ((HomeHorizonWidget) holder.itemView).showTitleBar();
        }
        //设置标题
        holder.titleText.setText(entry.getAuthorName());
        // Overwrites the plain author title set above whenever an episode label applies.
        switch (entry.getType()) {
            // Types 1 and 4 append an episode label only when is_type is 2. Type 1 with any
            // is_type other than 1 or 2, and types outside 1 to 5, show the plain author name.
            case 1:
                if (entry.getIs_type() == 1) {
                    //非更新
                    holder.titleText.setText(entry.getAuthorName());
                } else if (entry.getIs_type() == 2) {
                    //更新
                    if (entry.getUpdateTvsetsnumber() == entry.getTvsetsnumber()) {
                        // Three spaces separate the author from the label. For example, author "A"
                        // with total 24 and updated 24 gives "A   24" followed by
                        // episode_count_title.
                        holder.titleText.setText(entry.getAuthorName() + "   " + entry.getTvsetsnumber() + activity.getString(R.string.episode_count_title));
                    } else {
                        holder.titleText.setText(entry.getAuthorName() + "   " + activity.getString(R.string.episode_update_position) + entry.getUpdateTvsetsnumber() + activity.getString(R.string.episode_position_title));
                    }
                }
                break;
            case 2:
                holder.titleText.setText(entry.getAuthorName());
                break;
            case 3:
                holder.titleText.setText(entry.getAuthorName());
                break;
            case 4:
                // Type 4 adds a label only for is_type 2. Every other is_type value falls to the
                // plain author name.
                if (entry.getIs_type() == 2) {
                    if (entry.getUpdateTvsetsnumber() == entry.getTvsetsnumber()) {
                        holder.titleText.setText(entry.getAuthorName() + "   " + entry.getTvsetsnumber() + activity.getString(R.string.episode_count_title));
                    } else {
                        holder.titleText.setText(entry.getAuthorName() + "   " + activity.getString(R.string.episode_update_position) + entry.getUpdateTvsetsnumber() + activity.getString(R.string.episode_position_title));
                    }
                } else {
                    //非更新
                    holder.titleText.setText(entry.getAuthorName());
                }
                break;
            case 5:
                holder.titleText.setText(entry.getAuthorName());
                break;
        }
        //获取焦点
        holder.itemView.setOnFocusChangeListener(this);
        //点击事件
        holder.itemView.setOnClickListener(this);
    }


    /**
     * Any non-empty list reports Integer.MAX_VALUE so forward scrolling loops
     * without reaching an end.
     */
    @Override
    public int getItemCount() {
        //首尾相连
        return entries == null || entries.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Each branch checks the listener on its own. A gain sends the index first and then the focus
     * change, while a loss sends only the focus change.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && itemListener != null) {
            itemListener.onViewIndexChanged(v, (int) v.getTag());
        }
        if (itemListener != null) {
            itemListener.onViewFocusChanged(v, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemListener == null) {
            return;
        }
        itemListener.onViewAction(v);
    }

    /**
     * vipImage is cached together with the image and title from the banner widget.
     */
    public class HorizonViewHolder extends RecyclerView.ViewHolder {
        private ImageLoadView image;
        private TextView titleText;
        private ImageView vipImage; //VIP标签

        public HorizonViewHolder(View itemView) {
            super(itemView);
            HomeHorizonWidget item = (HomeHorizonWidget) itemView;
            image = item.getImg();  //图片
            titleText = item.getTitle();          //标题
            vipImage =item.getVipImage();        //VIP标签
        }
    }
}
