/*
 * Lists playback history records in HomeAlbumHorizonListItem rows. Each row shows a poster, a
 * name, and a slogan line that gives either the watched duration or the finished state. For
 * series, an episode line shows the last played episode. The adapter is the shared focus and click
 * listener for every row and forwards both to one ViewEventListener, with positions carried in row
 * tags.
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
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.widget.HomeAlbumHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.MarqueeText;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

public class PlayRecordAdapter extends RecyclerView.Adapter<PlayRecordAdapter.PlayRecordViewHolder>
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 应用上下文
     */
    private Context context;

    /**
     * 数据项列表
     */
    private List<AlbumPlayRecordEntity> records;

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
    public PlayRecordAdapter(Context ctx, List<AlbumPlayRecordEntity> list) {
        context = ctx;
        records = list;
        // The scaler converts design-width values to pixels for the poster size and corner radius.
        scaler = ResolutionUtil.getInstance(context);
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (records == null) {
            return;
        }
        // This clears the caller's list object, not a copy.
        records.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置数据列表
     * @param items
     */
    public void setRecords(List<AlbumPlayRecordEntity> items) {
        records = items;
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
    public PlayRecordViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        return new PlayRecordViewHolder(new HomeAlbumHorizonListItem(context));
    }

    @Override
    public void onBindViewHolder(PlayRecordViewHolder holder, int position) {

        // 列表项位置
        holder.itemView.setTag(position);

        // 绑定数据
        AlbumPlayRecordEntity item = records.get(position);
        // 海报
        holder.albumImage.loadCornered(context, item.getMovieImageUrl(),
                scaler.toPxByWidth(256.0F), scaler.toPxByWidth(349.0F),
                scaler.toPxByWidth(12.0F), ImageLoadView.ImageCategory.POSTER);
        // 标题
        holder.title.setText(item.getName());

        // 播放时长
        if(Integer.valueOf(item.getPlayLength()) >= 0){
            holder.slogan.setText(context.getString(R.string.play_album_length_title) + " " + CommonUtils.formatDuration(Integer.valueOf(item.getPlayLength())));
        }else {
            holder.slogan.setText(context.getString(R.string.play_album_end_title));
        }

        // is_type 1 hides the episode area and 2 shows it. Any other value leaves the widget's
        // appear state and episode text as its previous bind set them.
        switch (item.getIs_type()){
            case 1://电影

                ((HomeAlbumHorizonListItem)holder.itemView).onDisappear();

                break;
            case 2://连续剧

                ((HomeAlbumHorizonListItem)holder.itemView).onAppear();

                // 集数信息
                holder.episodeInfo.setText(context.getString(R.string.play_episode_di) + item.getEpisode_playIndex() + context.getString(R.string.episode_position_title));
                break;
            default:
                break;
        }

        // 焦点事件
        holder.itemView.setOnFocusChangeListener(this);
        // 点击事件
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {

        // 如果没有数据, 返回0
        if (records == null) {
            return 0;
        }

        // 返回数据项的个数
        return records.size();

    }

    /**
     * 自定义的ViewHolder
     */
    public class PlayRecordViewHolder extends RecyclerView.ViewHolder {

        private ImageLoadView albumImage;
        private MarqueeText title;
        private MarqueeText slogan;
        private TextView episodeInfo;

        // vip 图标
        private ImageView vipImage;

        public PlayRecordViewHolder(View itemView) {
            super(itemView);
            // The cast needs onCreateViewHolder to supply a HomeAlbumHorizonListItem, and its
            // child views are cached for binding.
            final HomeAlbumHorizonListItem item = (HomeAlbumHorizonListItem) itemView;
            // 海报
            albumImage = item.getAlbumImg();
            // 标题
            title = item.getName();
            // Slogan
            slogan = item.getSlogan();
            // 集数信息
            episodeInfo = item.getEpisodeInfo();
            // vip图标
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
            // On gaining focus, the tag index goes to the listener before the focus change; losing
            // focus only reports the change.
            listener.onViewIndexChanged(v, (Integer) v.getTag());
        }

        // 通知监听器, 焦点发生改变
        listener.onViewFocusChanged(v, hasFocus);

    }

    @Override
    public void onClick(View view) {

        // 没有处理监听器时, 直接返回
        if (listener == null) {
            // A null listener drops clicks; the listener gets only the view and can read the
            // position from its tag.
            return;
        }

        // 通知监听器, 点击事件
        listener.onViewAction(view);

    }

}
