/*
 * Backs a list of ranking rows, each a RankingHorticalListItem that gets the ranking's name as its
 * title and its album list to show. onCreateViewHolder, onBindViewHolder and onViewRecycled hand
 * off to createHolder, bindHolder and recycleHolder. Both binding and recycling hide the row's
 * episode count.
 */
package com.belrafen.client.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.service.entity.RankingEntity;
import com.belrafen.client.tv.widget.RankingHorticalListItem;

import java.util.List;

/**
 * 榜单列表适配器
 */
public class RankingAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<RankingEntity> rankings;

    public RankingAdapter(Context context, List<RankingEntity> rankings) {
        // The context must be an Activity, since this cast throws ClassCastException otherwise;
        // rows are built with it.
        this.activity = (Activity) context;
        this.rankings = rankings;
    }

    public void setRankings(List<RankingEntity> rankings) {
        // A null list is ignored, so the previous rankings stay shown.
        if(rankings == null) {
            return;
        }
        this.rankings = rankings;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RankingItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((RankingItemHolder) holder);
    }

    public RankingItemHolder createHolder(ViewGroup parent, int viewType) {
        return new RankingItemHolder(new RankingHorticalListItem(activity));
    }

    public void bindHolder(RankingItemHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.title.setText(rankings.get(position).getName());
        List<AlbumEntity> albums = rankings.get(position).getProductmovieList();
        ((RankingHorticalListItem)holder.itemView).setAlbums(albums, position);
        ((RankingHorticalListItem)holder.itemView).selectPosition(position);
        ((RankingHorticalListItem)holder.itemView).hideEpisodeCount();
    }

    public void recycleHolder(RankingItemHolder holder) {
        ((RankingHorticalListItem)holder.itemView).hideEpisodeCount();
    }

    @Override
    public int getItemCount() {
        return rankings == null ? 0 : rankings.size();
    }

    public class RankingItemHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public RankingItemHolder(View itemView) {
            super(itemView);
            title = ((RankingHorticalListItem)itemView).getTitle();
        }
    }
}
