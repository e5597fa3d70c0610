/*
 * Shows daily-selection entries as a horizontal row of rounded images and passes focus and click
 * events on to a ViewEventListener. Binding tags each item view with its position, and the focus
 * handler reads that tag to report the focused index.
 */
package com.belrafen.client.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.HomeTvDailySelectionEntity;
import com.belrafen.client.tv.widget.HomeFeaturedHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

/**
 *  精选模块的adapter
 */
public class HomeFeaturedAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnFocusChangeListener {

    private Context context;                                 //上下文
    private List<HomeTvDailySelectionEntity> entries;        //实体类
    private ViewEventListener itemListener;                //事件监听
    /**
     * Turns design sizes into pixels that scale with screen width.
     */
    private ResolutionUtil scaler;                        //分辨率

    public HomeFeaturedAdapter(Context context, List<HomeTvDailySelectionEntity> entries) {
        this.context = context;
        this.entries = entries;
        scaler = ResolutionUtil.getInstance(context);
    }

    public void setEntries(List<HomeTvDailySelectionEntity> entries) {
        // Replaces the list reference and redraws every row.
        this.entries = entries;
        notifyDataSetChanged();
    }

    public void setItemListener(ViewEventListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FeaturedViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each holder wraps a new HomeFeaturedHorizonListItem built from the adapter context.
        HomeFeaturedHorizonListItem view = new HomeFeaturedHorizonListItem(context);
        return new FeaturedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FeaturedViewHolder) holder, position);
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    public void bindViewHolder(FeaturedViewHolder holder, int position) {
        // onFocusChange casts this tag back to int, so it must be set on every bind.
        holder.itemView.setTag(position);
        HomeTvDailySelectionEntity subject = entries.get(position);
        // Loads the image at 410 by 211 with a corner radius of 12, scaled by width, in the
        // SUBJECT_465X240 image category.
        holder.albumImage.loadCornered(context, subject.getImg_url(),
                scaler.toPxByWidth(410f), scaler.toPxByWidth(211f), scaler.toPxByWidth(12f), ImageLoadView.ImageCategory.SUBJECT_465X240);
        //获取焦点
        holder.itemView.setOnFocusChangeListener(this);
        //点击事件
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return entries == null ? 0 : entries.size();
    }

    /**
     * 获取焦点
     *
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Without a listener, focus events are dropped whether focus is gained or lost.
        if (itemListener == null) {
            return;
        }
        if (hasFocus) {
            // The index is sent only when focus is gained, and before onViewFocusChanged.
            itemListener.onViewIndexChanged(v, (int) v.getTag());
        }
        itemListener.onViewFocusChanged(v, hasFocus);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if (itemListener == null) {
            return;
        }
        itemListener.onViewAction(v);
    }

    /**
     * Holds only the image view taken from the item widget.
     */
    public class FeaturedViewHolder extends RecyclerView.ViewHolder {
        private ImageLoadView albumImage;  //精选图片

        public FeaturedViewHolder(View itemView) {
            super(itemView);
            HomeFeaturedHorizonListItem item = (HomeFeaturedHorizonListItem) itemView;
            albumImage = item.getAlbumImg();
        }
    }
}
