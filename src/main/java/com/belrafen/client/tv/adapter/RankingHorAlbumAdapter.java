/*
 * Fills a horizontal list of RankingHorListItem cells from AlbumEntity objects: poster, name,
 * slogan, VIP type and, for type 2 items, an episode line. createHolder and bindHolder do the work
 * for the RecyclerView callbacks, and each cell is tagged with its position. The adapter relays
 * every cell's clicks and focus changes to one optional ViewEventListener.
 */
package com.belrafen.client.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.widget.MarqueeText;
import com.belrafen.client.tv.widget.RankingHorListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

/**
 * 横向滑动片单列表适配器
 */
public class RankingHorAlbumAdapter extends RecyclerView.Adapter implements View.OnClickListener,
		View.OnFocusChangeListener {
	
	private Activity activity;
	private List<AlbumEntity> albums;
	private ViewEventListener listener;
	
	public RankingHorAlbumAdapter(Context context, List<AlbumEntity> albums) {
		// Requires an Activity, because a plain Context makes this cast throw ClassCastException;
		// the Activity is used to build cells, load images and read strings.
		this.activity = (Activity) context;
		this.albums = albums;
	}
	
	public void setAlbums(List<AlbumEntity> albums) {
		this.albums = albums;
		notifyDataSetChanged();
	}
	
	public void setListener(ViewEventListener listener) {
		this.listener = listener;
	}
	
	public RankingHorItemHolder createHolder(ViewGroup parent, int viewType) {
		return new RankingHorItemHolder(new RankingHorListItem(activity));
	}
	
	public void bindHolder(RankingHorItemHolder holder, int position) {
		holder.itemView.setTag(position);
		AlbumEntity album = albums.get(position);
		// Loaded without an explicit pixel size or corner radius.
		holder.albumImg.loadImage(activity, album.getMovieImageUrl());
		holder.titleTv.setText(album.getName());
		holder.recommendTitle.setText(album.getLfadvert());
		switch (album.getIs_type()) {
			case 2:
				((RankingHorListItem)holder.itemView).showEpisodeInfo();
				// Visibility is set in both branches, so a recycled cell never keeps its previous
				// album's episode state.
				holder.episodeInfo.setVisibility(View.VISIBLE);
				// With 30 of 30 episodes out, the text is 30 plus episode_count_title; with 10 of
				// 30 it is episode_update_position, then 10, then episode_position_title.
				if(album.getUpdateTvsetsnumber() == album.getTvsetsnumber()) {
					holder.episodeInfo.setText(album.getTvsetsnumber() + activity.getString(R.string.episode_count_title));
				} else {
					holder.episodeInfo.setText(activity.getString(R.string.episode_update_position) + album.getUpdateTvsetsnumber() + activity.getString(R.string.episode_position_title));
				}
				break;
			default:
				holder.episodeInfo.setVisibility(View.GONE);
				break;
		}
		((RankingHorListItem)holder.itemView).setAlbumType(album.getVip_movie());
		
		holder.itemView.setOnClickListener(this);
		holder.itemView.setOnFocusChangeListener(this);
	}
	
	@Override
	public int getItemCount() {
		return albums == null ? 0 : albums.size();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// With no listener set, events are dropped; on gaining focus the tagged position is
		// unboxed and reported before the focus change.
		if(listener == null) {
			return;
		}
		if(hasFocus) {
			listener.onViewIndexChanged(v, (int)v.getTag());
		}
		listener.onViewFocusChanged(v, hasFocus);
	}
	
	@Override
	public void onClick(View v) {
		if(listener == null) {
			return;
		}
		listener.onViewAction(v);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((RankingHorItemHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
	
	public class RankingHorItemHolder extends RecyclerView.ViewHolder {
		
		private ImageLoadView albumImg;
		private TextView sourceTitle;
		private MarqueeText titleTv;
		private MarqueeText recommendTitle;
		private TextView episodeInfo;
		private ImageView vipImage;
		
		public RankingHorItemHolder(View itemView) {
			super(itemView);
			// Assumes the item view came from createHolder; any other view type fails this cast.
			RankingHorListItem item = (RankingHorListItem)itemView;
			this.albumImg = item.getAlbumImg();
			this.sourceTitle = item.getSourceTitle();
			this.titleTv = item.getTitleTv();
			this.recommendTitle = item.getRecommendTitle();
			this.episodeInfo = item.getEpisodeInfo();
			this.vipImage = item.getVipImage();
		}
	}
}
