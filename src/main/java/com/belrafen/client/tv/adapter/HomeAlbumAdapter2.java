/*
 * Binds a list of movie entries to a horizontal row of HomeAlbumHorizonListItem cards and passes
 * focus and click events on to a single ViewEventListener. Each bound item view is tagged with its
 * adapter position, and onFocusChange reads that tag back to report which index gained focus. An
 * entry whose isMore is 2 is drawn as a "more" tile with empty texts in place of a poster. Until a
 * listener is set, focus changes and clicks are dropped.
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
import com.belrafen.client.tv.service.entity.NewHomeAlbumEntity;
import com.belrafen.client.tv.widget.HomeAlbumHorizonListItem;
import com.belrafen.client.tv.widget.MarqueeText;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

/**
 * 电影adapter
 */
public class HomeAlbumAdapter2 extends RecyclerView.Adapter implements View.OnFocusChangeListener, View.OnClickListener {

    private Context context; //上下文
    private List<NewHomeAlbumEntity> entries;  //电影实体类
    private ViewEventListener itemListener;   //事件监听
    /**
     * Poster sizes are written in design units and converted to pixels through this helper, so
     * they scale with the screen width.
     */
    private ResolutionUtil scaler;    //分辨率

    public HomeAlbumAdapter2(Context context, List<NewHomeAlbumEntity> entries) {
        this.context = context;
        this.entries = entries;
        // Uses the shared ResolutionUtil from getInstance instead of building one per adapter.
        scaler = ResolutionUtil.getInstance(context);
    }

    /**
     * set数据
     *
     * @param entries
     */
    public void setEntries(List<NewHomeAlbumEntity> entries) {
        // Only the list reference is replaced, so a later change to the caller's list also shows
        // here after the next notify.
        this.entries = entries;
        // Redraws every row; no per-item diff is computed.
        notifyDataSetChanged();
    }

    /**
     * set Listener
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

    /**
     * Every holder wraps a new HomeAlbumHorizonListItem built in code from the adapter context,
     * not inflated into the parent.
     */
    public AlbumViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        HomeAlbumHorizonListItem view = new HomeAlbumHorizonListItem(context);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AlbumViewHolder) holder, position);
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    public void bindViewHolder(AlbumViewHolder holder, int position) {
        // The position is boxed into an Integer tag, and onFocusChange unboxes it with (int)
        // v.getTag(), so the tag must be set before the view can take focus.
        holder.itemView.setTag(position);
        NewHomeAlbumEntity subject = entries.get(position);
        // isMore equal to 2 marks the "more" tile. Any other value, including 0, is treated as a
        // normal movie.
        if (subject.getIsMore() != 2) {
            // Loads the poster at 256 by 349 with a corner radius of 12, each value scaled by
            // screen width.
            holder.albumImage.loadCornered(context, subject.getMovieImageUrl(), scaler.toPxByWidth(256f), scaler.toPxByWidth(349f), scaler.toPxByWidth(12f), ImageLoadView.ImageCategory.POSTER);
            holder.sloganText.setText(subject.getLfadvert());  //电影的电子精灵语
            holder.sloganText.setVisibility(View.VISIBLE);
            holder.nameText.setText(subject.getName());    //电影名
            //标签
            ((HomeAlbumHorizonListItem) holder.itemView).setAlbumType(subject.getVip_movie());
            //清空标签状态
            ((HomeAlbumHorizonListItem) holder.itemView).onDisappear();
            //更新集数
            if (subject.getIs_type() == 2) {
                //显示更新集数标签
                ((HomeAlbumHorizonListItem) holder.itemView).onAppear();
                // If the updated count equals the total, the card shows the total. For example,
                // total 40 and updated 40 gives "40" plus episode_count_title, while total 40 and
                // updated 12 gives episode_update_position, then "12", then
                // episode_position_title.
                if (subject.getUpdateTvsetsnumber() == subject.getTvsetsnumber()) {
                    holder.episodeInfoText.setText(subject.getTvsetsnumber() + context.getString(R.string.episode_count_title));
                } else {
                    holder.episodeInfoText.setText(context.getString(R.string.episode_update_position) + subject.getUpdateTvsetsnumber() + context.getString(R.string.episode_position_title));
                }
            }
        } else {
            // The "more" tile uses the image view's own default picture, and its texts are blanked
            // so a recycled card shows no old title.
            holder.albumImage.setSubjectDefaultMore(context);
            holder.sloganText.setText("");
            holder.nameText.setText("");
            //清空标签状态
            ((HomeAlbumHorizonListItem) holder.itemView).onDisappear();
            //更多电影不显示VIP标签
            holder.vipImage.setVisibility(View.GONE);
            //隐藏电子精灵语
            ((HomeAlbumHorizonListItem) holder.itemView).hideSlogan();
        }
        //获取焦点
        holder.itemView.setOnFocusChangeListener(this);
        //点击事件
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so binding never indexes into it.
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
        // With no listener, both focus gain and focus loss are ignored.
        if (itemListener == null) {
            return;
        }
        if (hasFocus) {
            // Reports the tagged index only when focus is gained, and before the focus change
            // itself is reported.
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
        if (itemListener == null) {
            return;
        }
        itemListener.onViewAction(v);
    }

    /**
     * Caches the child views of the item widget once, so binding does not look them up again.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageLoadView albumImage;  //电影封面
        private MarqueeText sloganText;    //电影的电子精灵语
        private MarqueeText nameText;      //电影名
        private TextView episodeInfoText;//更新集数
        private ImageView vipImage;      //VIP标签

        public AlbumViewHolder(View itemView) {
            super(itemView);

            HomeAlbumHorizonListItem item = (HomeAlbumHorizonListItem) itemView;

            //下面五行为绑定控件
            albumImage = item.getAlbumImg();  //获取竖向力项目里面的电影图片
            sloganText = item.getSlogan();    //获取电子精灵语
            nameText = item.getName();        //获取名字
            episodeInfoText = item.getEpisodeInfo();//剧集数
            vipImage = item.getVipImage();         //获取vip提示符
        }
    }
}
