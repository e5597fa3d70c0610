/*
 * Shows recommended albums as poster cards with name, slogan, VIP mark and an optional episode
 * label, and passes focus and clicks on to a ViewEventListener. Unlike the home adapters, focus
 * changes are also pushed into the card itself through setOnFocusChanged, and no index is
 * reported. Each bind resets the card's state through recycle before its labels are set.
 */
package com.belrafen.client.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.AlbumRecommendEntity;
import com.belrafen.client.tv.widget.MarqueeText;
import com.belrafen.client.tv.widget.PlayAlbumHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

public class PlayAlbumAdapter extends RecyclerView.Adapter implements View.OnFocusChangeListener, View.OnClickListener {

    private Context context; //上下文
    private List<AlbumRecommendEntity> entries;  //电影实体类
    private ViewEventListener listener;   //事件监听
    /**
     * Turns poster sizes into pixels that scale with screen width.
     */
    private ResolutionUtil scaler;    //分辨率

    public PlayAlbumAdapter(Context context, List<AlbumRecommendEntity> entries) {
        this.context = context;
        this.entries = entries;
        scaler = ResolutionUtil.getInstance(context);
    }

    /**
     * set数据
     *
     * @param entries
     */
    public void setEntries(List<AlbumRecommendEntity> entries) {
        // Replaces the list reference and redraws every card.
        this.entries = entries;
        notifyDataSetChanged();
    }

    /**
     * set Listener
     *
     * @param listener
     */
    public void setItemListener(ViewEventListener listener) {
        // May stay null. Both handlers check it before calling.
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public PlayAlbumViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each holder wraps a new PlayAlbumHorizonListItem built from the adapter context.
        PlayAlbumHorizonListItem view = new PlayAlbumHorizonListItem(context);
        return new PlayAlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PlayAlbumViewHolder) holder, position);
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    public void bindViewHolder(PlayAlbumViewHolder holder, int position) {
        // Stores the position on the view, which is the object that handlers and the listener
        // receive.
        holder.itemView.setTag(position);
        // The position must be within the list, because get is called on it directly.
        AlbumRecommendEntity subject = entries.get(position);
        //名字
        holder.nameText.setText(subject.getName());
        //电子精灵语
        holder.sloganText.setText(subject.getLfadvert());
        //专页电影封面
        holder.albumImage.loadCornered(context, subject.getMovieImageUrl(), scaler.toPxByWidth(220f),
                scaler.toPxByWidth(300f), scaler.toPxByWidth(12f), ImageLoadView.ImageCategory.POSTER);
        //清空动画状态
        ((PlayAlbumHorizonListItem) holder.itemView).recycle();

        //标签
        if (subject.getVip_movie() == 1) {
            // Only vip_movie equal to 1 shows the mark. Every other value hides it, so a recycled
            // card never keeps an old mark.
            holder.vipImage.setVisibility(View.VISIBLE);
        } else {
            holder.vipImage.setVisibility(View.GONE);
        }
        //更新集数
        if (subject.getIs_type() == 2) {
            //显示更新集数标签
            ((PlayAlbumHorizonListItem) holder.itemView).clearState();
            // For example, total 30 and updated 30 gives "30" plus episode_count_title, while
            // updated 8 gives episode_update_position, then "8", then episode_position_title.
            if (subject.getTvsetsnumber() == subject.getUpdateTvsetsnumber()) {
                holder.episodeInfoText.setText(subject.getTvsetsnumber() + context.getString(R.string.episode_count_title));
            } else {
                holder.episodeInfoText.setText(context.getString(R.string.episode_update_position) + subject.getUpdateTvsetsnumber() + context.getString(R.string.episode_position_title));
            }
        }
        //获取焦点
        holder.itemView.setOnFocusChangeListener(this);
        //点击事件
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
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
        // Focus events from any other view type are ignored entirely, and the listener is not told
        // either.
        if (!(v instanceof PlayAlbumHorizonListItem)) {
            return;
        }
        ((PlayAlbumHorizonListItem) v).setOnFocusChanged(hasFocus);
        // The card's own focus effect runs first. The listener then hears about the change,
        // whether focus was gained or lost.
        if (listener != null) {
            listener.onViewFocusChanged(v, hasFocus);
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // A click with no listener set does nothing.
        if (listener != null) {
            listener.onViewAction(v);
        }
    }

    /**
     * Caches the five child views of the card once, when the holder is created.
     */
    public class PlayAlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageLoadView albumImage;  //电影封面
        private MarqueeText sloganText;    //电影的电子精灵语
        private MarqueeText nameText;      //电影名
        private TextView episodeInfoText;//更新集数
        private ImageView vipImage;      //VIP标签

        public PlayAlbumViewHolder(View itemView) {
            super(itemView);

            PlayAlbumHorizonListItem item = (PlayAlbumHorizonListItem) itemView;

            //下面五行为绑定控件
            albumImage = item.getAlbumImg();  //获取竖向力项目里面的电影图片
            sloganText = item.getSlogan();    //获取电子精灵语
            nameText = item.getName();        //获取名字
            episodeInfoText = item.getEpisodeInfo();//剧集数
            vipImage = item.getVipImage();         //获取vip提示符
        }
    }
}
