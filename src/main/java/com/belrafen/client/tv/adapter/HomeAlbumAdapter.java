/*
 * Binds AlbumEntity items to HomeAlbumHorizonListItem rows showing a poster, name, slogan and
 * album type. For items whose is_type is 2, each bind also fills an episode line showing either
 * the full episode count or the latest updated episode. Recycling is routed from onViewRecycled
 * through the public recycleHolder to the base adapter.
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
import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.widget.HomeAlbumHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.MarqueeText;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

/**
 * Home row of album posters. Focus and click on every item go to one ViewEventListener, and the
 * item's position travels in the view tag.
 */
public class HomeAlbumAdapter extends RecyclerView.Adapter<HomeAlbumAdapter.AlbumViewHolder>
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 应用上下文
     */
    private Context context;

    /**
     * 数据项列表
     */
    private List<AlbumEntity> albums;

    /**
     * 数据绑定监听器
     */
    private ViewEventListener listener;

    /**
     * dp转换工具
     */
    private ResolutionUtil scaler;

    /**
     * 构造方法
     *
     * @param ctx
     * @param list
     */
    public HomeAlbumAdapter(Context ctx, List<AlbumEntity> list) {
        context = ctx;
        albums = list;
        // The scaler converts design-width values into pixels for this screen; the poster size and
        // corner radius in onBindViewHolder depend on it.
        scaler = ResolutionUtil.getInstance(context);
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (albums == null) {
            return;
        }
        // This clears the list object the caller supplied, so the caller sees it emptied too.
        albums.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置数据列表
     *
     * @param items
     */
    public void setAlbums(List<AlbumEntity> items) {
        albums = items;
        notifyDataSetChanged();
    }

    /**
     * 设置数据绑定监听器
     *
     * @param l
     */
    public void setListener(ViewEventListener l) {
        listener = l;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        return new AlbumViewHolder(new HomeAlbumHorizonListItem(context));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        // 列表项位置
        holder.itemView.setTag(position);

        // 绑定数据
        AlbumEntity item = albums.get(position);
        // 海报
        holder.albumImage.loadCornered(context, item.getMovieImageUrl(),
                scaler.toPxByWidth(256.0F), scaler.toPxByWidth(349.0F),
                scaler.toPxByWidth(12.0F), ImageLoadView.ImageCategory.POSTER);
        // 标题
        holder.title.setText(item.getName());

        // Slogan
        holder.slogan.setText(item.getLfadvert());

        // vip标志
        ((HomeAlbumHorizonListItem)holder.itemView).setAlbumType(item.getVip_movie());

        ((HomeAlbumHorizonListItem)holder.itemView).onDisappear();

        //集数信息
        if (item.getIs_type() == 2) {

            ((HomeAlbumHorizonListItem)holder.itemView).onAppear();

            // The line shows the total when the update count has reached it, otherwise the latest
            // episode. For example, 24 updated of 24 gives "24" plus episode_count_title, while 12
            // of 24 gives episode_update_position, "12" and episode_position_title.
            if (item.getUpdateTvsetsnumber() == item.getTvsetsnumber()) {
                holder.episodeInfo.setText(item.getTvsetsnumber() + context.getString(R.string.episode_count_title));
            } else {
                holder.episodeInfo.setText(context.getString(R.string.episode_update_position) + item.getUpdateTvsetsnumber() + context.getString(R.string.episode_position_title));
            }

        }

        // 焦点事件
        holder.itemView.setOnFocusChangeListener(this);
        // click事件
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {

        // 如果没有数据, 返回0
        if (albums == null) {
            return 0;
        }

        // 返回数据项的个数
        return albums.size();

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // 没有监听器时, 直接忽略
        if (listener == null) {
            return;
        }

        // 获取焦点的源对象是列表项
        if (hasFocus) {
            // On gaining focus, the tag index is reported before the focus change so the listener
            // knows the current item first. Losing focus only reports the change.
            listener.onViewIndexChanged(v, (Integer) v.getTag());
        }

        // 通知监听器, 焦点发生改变
        listener.onViewFocusChanged(v, hasFocus);

    }

    @Override
    public void onClick(View view) {

        // 没有处理监听器时, 直接返回
        if (listener == null) {
            return;
        }

        // 通知监听器, 点击事件
        listener.onViewAction(view);

    }

    @Override
    public void onViewRecycled(AlbumViewHolder holder) {
        // Recycling goes through the public recycleHolder, which only calls the base
        // implementation.
        recycleHolder(holder);
    }

    /**
     * 自定义的ViewHolder
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        private ImageLoadView albumImage;
        private MarqueeText title;
        private MarqueeText slogan;
        private TextView episodeInfo;

        // vip标志
        private ImageView vipImage;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            final HomeAlbumHorizonListItem item = (HomeAlbumHorizonListItem) itemView;
            // 海报
            albumImage = item.getAlbumImg();
            // 标题
            title = item.getName();
            // Slogan
            slogan = item.getSlogan();
            // 集数信息
            episodeInfo = item.getEpisodeInfo();
            // vip标志
            vipImage = item.getVipImage();
        }

    }

    /**
     * 回收处理动作
     *
     * @param views
     */
    public void recycleHolder(AlbumViewHolder views) {
        // This calls the base-class onViewRecycled directly rather than this class's override, so
        // the two methods do not call each other in a loop.
        super.onViewRecycled(views);
    }

}
