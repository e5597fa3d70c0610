/*
 * Binds HotAlbumEntity items to the same HomeAlbumHorizonListItem widget used for home poster
 * rows. Each row shows a poster, movie name, slogan and VIP badge, plus an episode line when the
 * item is a series. The adapter itself is the click and focus listener for all rows and forwards
 * both to one ViewEventListener. The focus handler reads the position from each row's tag.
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
import com.belrafen.client.tv.service.entity.HotAlbumEntity;
import com.belrafen.client.tv.widget.HomeAlbumHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.MarqueeText;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

public class HotAlbumAdapter extends RecyclerView.Adapter<HotAlbumAdapter.HotAlbumViewHolder>
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 应用上下文
     */
    private Context context;

    /**
     * 数据项列表
     */
    private List<HotAlbumEntity> hotAlbums;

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
    public HotAlbumAdapter(Context ctx, List<HotAlbumEntity> list) {
        context = ctx;
        hotAlbums = list;
        // The scaler converts design-width values to pixels; the poster size and radius below
        // depend on it.
        scaler = ResolutionUtil.getInstance(ctx);
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (hotAlbums == null) {
            return;
        }
        // This empties the caller's list object in place.
        hotAlbums.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置数据列表
     * @param items
     */
    public void setHotAlbums(List<HotAlbumEntity> items) {
        hotAlbums = items;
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
    public HotAlbumViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        return new HotAlbumViewHolder(new HomeAlbumHorizonListItem(context));
    }

    @Override
    public void onBindViewHolder(HotAlbumViewHolder holder, int position) {

        // 列表项位置
        holder.itemView.setTag(position);

        // 绑定数据
        HotAlbumEntity item = hotAlbums.get(position);
        // 海报
        holder.albumImage.loadCornered(context, item.getMovieImageUrl(),
                scaler.toPxByWidth(256.0F), scaler.toPxByWidth(349.0F),
                scaler.toPxByWidth(12.0F), ImageLoadView.ImageCategory.POSTER);
        // 标题
        holder.title.setText(item.getMovieName());
        // Slogan
        holder.slogan.setText(item.getLfadvert());
        //VIP标志
        if(item.getVip_movie() == 1){
            // The badge shows only when getVip_movie is exactly 1, and any other value hides it
            // with GONE. Both branches set visibility, so a recycled row never keeps the badge
            // from its previous item.
            holder.vipImage.setVisibility(View.VISIBLE);
        }else {
            holder.vipImage.setVisibility(View.GONE);
        }

        ((HomeAlbumHorizonListItem)holder.itemView).onDisappear();
        //集数信息
        if(item.getIs_type()==2){

            ((HomeAlbumHorizonListItem)holder.itemView).onAppear();

            // Equal counts show the total, such as 30 of 30 giving "30" plus episode_count_title.
            // Otherwise the latest episode is shown, such as 18 giving episode_update_position,
            // "18" and episode_position_title.
            if(item.getUpdateTvsetsnumber() == item.getTvsetsnumber()){
                holder.episodeInfo.setText(item.getTvsetsnumber() + context.getString(R.string.episode_count_title));
            }else{
                holder.episodeInfo.setText(context.getString(R.string.episode_update_position) + item.getUpdateTvsetsnumber()+context.getString(R.string.episode_position_title));
            }

        }

        // 点击事件
        holder.itemView.setOnClickListener(this);
        // 焦点事件
        holder.itemView.setOnFocusChangeListener(this);
    }

    @Override
    public int getItemCount() {

        // 如果没有数据, 返回0
        if (hotAlbums == null) {
            return 0;
        }

        // 返回数据项的个数
        return hotAlbums.size();

    }

    /**
     * 自定义的ViewHolder
     */
    public class HotAlbumViewHolder extends RecyclerView.ViewHolder {

        private ImageLoadView albumImage;
        private MarqueeText title;
        private MarqueeText slogan;
        private TextView episodeInfo;

        // vip图标
        private ImageView vipImage;

        public HotAlbumViewHolder(View itemView) {
            super(itemView);
            // The cast relies on onCreateViewHolder always creating a HomeAlbumHorizonListItem,
            // whose child views are cached here for binding.
            final HomeAlbumHorizonListItem item = (HomeAlbumHorizonListItem) itemView;
            // 海报
            albumImage = item.getAlbumImg();
            // 标题
            title = item.getName();
            // Slogan
            slogan = item.getSlogan();
            // 集数信息
            episodeInfo = item.getEpisodeInfo();

            //vip图标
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
            // On gaining focus, the index from the tag is reported first, then the focus change;
            // losing focus only reports the change.
            listener.onViewIndexChanged(v, (Integer) v.getTag());
        }

        // 通知监听器, 焦点发生改变
        listener.onViewFocusChanged(v, hasFocus);

    }

    @Override
    public void onClick(View view) {

        // 没有处理监听器时, 直接返回
        if (listener == null) {
            // Clicks are ignored when no listener is set; otherwise only the view is passed, and
            // its tag holds the position.
            return;
        }

        // 通知监听器, 点击事件
        listener.onViewAction(view);

    }

}
