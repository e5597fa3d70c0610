/*
 * Feeds a RecyclerView of album poster cells, each a HomeAlbumHorizonListItem built in code rather
 * than inflated. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder.
 * bindHolder fills the cell's poster, slogan, name and, for serials, episode text from the
 * AlbumEntity at that position. Every bound cell carries its position as a tag and reports focus
 * and clicks through this adapter to the single ViewEventListener, if one is set.
 */
package com.belrafen.client.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.widget.HomeAlbumHorizonListItem;
import com.belrafen.client.tv.widget.MarqueeText;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

/**
 * 横向滑动片单列表适配器
 */
public class AlbumAdapter extends RecyclerView.Adapter implements View.OnFocusChangeListener,
		View.OnClickListener {
	
	private Context context;
	private List<AlbumEntity> albums;
	private ViewEventListener listener;
	/**
	 * Shared scaler that turns the poster's design-width sizes into pixels for this screen.
	 */
	private ResolutionUtil imageScaler;
	
	public AlbumAdapter(Context context, List<AlbumEntity> albums) {
		this.context = context;
		this.albums = albums;
		imageScaler = ResolutionUtil.getInstance(context);
	}
	
	public void setAlbums(List<AlbumEntity> albums) {
		this.albums = albums;
		// Only the reference is replaced, so later changes to the caller's list show up only after
		// another notify call.
		notifyDataSetChanged();
	}
	
	public void setListener(ViewEventListener listener) {
		this.listener = listener;
	}
	
	public AlbumHolder createHolder(ViewGroup parent, int viewType) {
		return new AlbumHolder(new HomeAlbumHorizonListItem(context));
	}
	
	public void bindHolder(AlbumHolder holder, int position) {
		// onFocusChange unboxes this boxed position tag, so any view it receives must have been
		// bound first.
		holder.itemView.setTag(position);
		AlbumEntity album = albums.get(position);
		// When getIsMore() returns 2, the cell becomes the default placeholder with blank texts
		// instead of an album.
		if(album.getIsMore() != 2) {
			holder.albumImg.loadCornered(context, album.getMovieImageUrl(),
					imageScaler.toPxByWidth(256.0F), imageScaler.toPxByWidth(349.0F), imageScaler.toPxByWidth(12.0F), ImageLoadView.ImageCategory.POSTER);
			holder.slogan.setText(album.getLfadvert());
			holder.name.setText(album.getName());
			((HomeAlbumHorizonListItem)holder.itemView).setAlbumType(album.getVip_movie());
			((HomeAlbumHorizonListItem)holder.itemView).onDisappear();
			switch (album.getIs_type()) {
				case 2:
					//2是连续剧
					((HomeAlbumHorizonListItem)holder.itemView).onAppear();
					//设置当前剧集
					if(album.getUpdateTvsetsnumber() == album.getTvsetsnumber()) {
						holder.episodeInfo.setText(album.getTvsetsnumber() + context.getString(R.string.episode_count_title));
					} else {
						holder.episodeInfo.setText(context.getString(R.string.episode_update_position) + album.getUpdateTvsetsnumber() + context.getString(R.string.episode_position_title));
					}
					break;
				default:
					break;
			}
		} else {
			holder.albumImg.setSubjectDefaultMore(context);
			holder.slogan.setText("");
			holder.name.setText("");
			holder.episodeInfo.setText("");
			((HomeAlbumHorizonListItem)holder.itemView).onDisappear();
			holder.vipImage.setVisibility(View.GONE);
		}
		// The adapter itself handles every cell's focus and click events and forwards them to
		// listener.
		holder.itemView.setOnFocusChangeListener(this);
		holder.itemView.setOnClickListener(this);
	}
	
	@Override
	public int getItemCount() {
		return albums == null ? 0 : albums.size();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Without a listener, focus changes are dropped; the index is reported only on gaining
		// focus, before the focus change itself.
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
		bindHolder((AlbumHolder)holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
	
	public class AlbumHolder extends RecyclerView.ViewHolder {
		
		private ImageLoadView albumImg;
		private MarqueeText slogan;
		private MarqueeText name;
		private TextView episodeInfo;
		private ImageView vipImage;
		
		public AlbumHolder(View itemView) {
			super(itemView);
			// The cast assumes the HomeAlbumHorizonListItem that createHolder builds; any other
			// item view throws ClassCastException.
			HomeAlbumHorizonListItem item = (HomeAlbumHorizonListItem) itemView;
			this.albumImg = item.getAlbumImg();
			this.slogan = item.getSlogan();
			this.name = item.getName();
			this.episodeInfo = item.getEpisodeInfo();
			this.vipImage = item.getVipImage();
		}
	}
}
