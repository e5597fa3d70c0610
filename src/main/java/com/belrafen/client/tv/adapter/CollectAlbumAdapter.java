/*
 * Shows collected entries as CollectAlbumHorizonListItem rows, each with a rounded poster and a
 * name. The adapter instance is itself the click and focus listener for every row, and it forwards
 * both events to one ViewEventListener. Each row's tag carries its position, and the focus handler
 * reads it back to report which item gained focus. clear empties the current list in place, while
 * setCollections replaces the reference, and both redraw all rows.
 */
package com.belrafen.client.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.widget.CollectAlbumHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.MarqueeText;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

public class CollectAlbumAdapter extends RecyclerView.Adapter<CollectAlbumAdapter.CollectAlbumViewHolder>
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 应用上下文
     */
    private Context context;

    /**
     * 数据项列表
     */
    private List<CollectionEntity> collections;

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
     * @param ctx
     * @param list
     */
    public CollectAlbumAdapter(Context ctx, List<CollectionEntity> list) {
        context = ctx;
        collections = list;
        // The scaler turns design-width values into pixels for the current screen;
        // onBindViewHolder uses it for the poster size and corner radius.
        scaler = ResolutionUtil.getInstance(ctx);
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (collections == null) {
            return;
        }
        // This clears the same list object the caller passed in, so the caller's list is emptied
        // too, not just the adapter's view of it.
        collections.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置数据列表
     * @param items
     */
    public void setCollections(List<CollectionEntity> items) {
        collections = items;
        notifyDataSetChanged();
    }

    /**
     * 设置数据绑定监听器
     * @param l
     */
    public void setListener(ViewEventListener l) {
        listener = l;
    }

    @Override
    public CollectAlbumViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        return new CollectAlbumViewHolder(new CollectAlbumHorizonListItem(context));
    }

    @Override
    public void onBindViewHolder(CollectAlbumViewHolder holder, int position) {

        // 列表项位置
        holder.itemView.setTag(position);

        // 绑定数据
        CollectionEntity item = collections.get(position);
        // 海报
        holder.albumImage.loadCornered(context, item.getMovieImageUrl(),
                scaler.toPxByWidth(256.0F), scaler.toPxByWidth(349.0F),
                scaler.toPxByWidth(12.0F), ImageLoadView.ImageCategory.POSTER);
        // 标题
        holder.title.setText(item.getName());

        // 焦点事件
        holder.itemView.setOnFocusChangeListener(this);
        // 点击事件
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {

        // 如果没有数据, 返回0
        if (collections == null) {
            return 0;
        }

        // 返回数据项的个数
        return collections.size();

    }

    /**
     * 自定义的ViewHolder
     */
    public class CollectAlbumViewHolder extends RecyclerView.ViewHolder {

        private ImageLoadView albumImage;
        private MarqueeText title;
        private MarqueeText slogan;
        private TextView episodeInfo;

        // vip标志
        private ImageView vipImage;

        public CollectAlbumViewHolder(View itemView) {
            super(itemView);
            // The cast requires onCreateViewHolder to supply a CollectAlbumHorizonListItem; the
            // holder then keeps direct references to its child views so binding does not look them
            // up each time.
            final CollectAlbumHorizonListItem item = (CollectAlbumHorizonListItem) itemView;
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

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // 没有监听器时, 直接忽略
        if (listener == null) {
            return;
        }

        // 获取焦点的源对象是列表项
        if (hasFocus) {
            // On gaining focus, the index is reported before the focus change itself, so the
            // listener already knows which item is current when it handles focus. Losing focus
            // only reports the focus change.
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

}
