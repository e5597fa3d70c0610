/*
 * Shows album entries as a horizontal row of rounded images and passes focus and click events on
 * to a ViewEventListener. An entry whose isMore is 2 shows a default "more" picture instead of its
 * image. Binding tags each item view with its position so the focus handler can report the focused
 * index.
 */
package com.belrafen.client.tv.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.SubjectEntity;
import com.belrafen.client.tv.widget.HomeSubjectHorizonListItem;
import com.belrafen.client.tv.widget.MarqueeText;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

/**
 * 精选专辑 adapter
 */
public class HomeSubjectAdapter2 extends RecyclerView.Adapter implements View.OnFocusChangeListener, View.OnClickListener {

    private Context context;                        //上下文
    private List<SubjectEntity> entries;           //实体类
    private ViewEventListener itemListener;       //事件监听
    /**
     * Turns design sizes into pixels that scale with screen width.
     */
    private ResolutionUtil scaler;               //分辨率


    public HomeSubjectAdapter2(Context context, List<SubjectEntity> entries) {
        this.context = context;
        this.entries = entries;
        scaler = ResolutionUtil.getInstance(context);
    }

    public void setEntries(List<SubjectEntity> entries) {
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

    public SubjectViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each holder wraps a new HomeSubjectHorizonListItem built from the adapter context.
        HomeSubjectHorizonListItem view = new HomeSubjectHorizonListItem(context);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SubjectViewHolder) holder, position);
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    public void bindViewHolder(SubjectViewHolder holder, int position) {
        // onFocusChange casts this tag back to int, so it is set before anything else.
        holder.itemView.setTag(position);
        SubjectEntity subject = entries.get(position);
        //清空图片和背景
        holder.albumImage.setImageDrawable(new ColorDrawable(0));
        holder.albumImage.setBackgroundDrawable(new ColorDrawable(0));
        // Any isMore other than 2 loads the album image at 410 by 253, radius 12, scaled by width,
        // in the SUBJECT_465X288 category.
        if (subject.getIsMore() != 2) {
            //精选图片
            holder.albumImage.loadCornered(context, subject.getCategoryImageUrl(),
                    scaler.toPxByWidth(410f), scaler.toPxByWidth(253f),
                    scaler.toPxByWidth(12f), ImageLoadView.ImageCategory.SUBJECT_465X288);
            //描述有值的时候
            if (!TextUtils.isEmpty(subject.getDescription())) {

            }
        } else {
            // The "more" tile gets the image view's own default picture.
            holder.albumImage.setHomeSubjectDefaultMore(context);
        }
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
        // Without a listener, all focus events are dropped.
        if (itemListener == null) {
            return;
        }
        if (hasFocus) {
            // The index is sent only on focus gain, and before onViewFocusChanged.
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
     * albumImage is looked up once from the item widget.
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder {
        private MarqueeText nameText; //更新标题
        private ImageLoadView albumImage;   //精选内容图片


        public SubjectViewHolder(View itemView) {
            super(itemView);

            HomeSubjectHorizonListItem item = (HomeSubjectHorizonListItem) itemView;
            albumImage = item.getAlbumImg();  //专辑图片

        }
    }
}
