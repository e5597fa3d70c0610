/*
 * Horizontal row of recommended albums: a HorizontalGridView fed by PlayAlbumAdapter, where a
 * clicked card is looked up by its tag in the current list and handed to OnItemClickListener with
 * its position. Children and padding are not clipped, so cards may draw past the row's bounds.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrafen.client.tv.adapter.PlayAlbumAdapter;
import com.belrafen.client.tv.service.entity.AlbumRecommendEntity;
import com.belrafen.client.tv.util.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页的相关推荐横向列表，点击交给OnItemClickListener
 */
public class NewAlbumRecommendWidget extends RelativeLayout {

    private HorizontalGridView gridView;
    private PlayAlbumAdapter adapter;
    /**
     * Starts as an empty list so the adapter has data before setDataSources is called.
     */
    private List<AlbumRecommendEntity> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public NewAlbumRecommendWidget(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        ResolutionUtil scaler = ResolutionUtil.getInstance(getContext());
        setClipChildren(false);
        setClipToPadding(false);

        gridView = new HorizontalGridView(getContext());
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        // The 40 padding lines the first card up with the section title.
        gridView.setPadding(scaler.toPxByWidth(40), 0, scaler.toPxByWidth(40), 0);
        gridView.setHorizontalMargin(scaler.toPxByWidth(40));
        gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(gridView);

        adapter = new PlayAlbumAdapter(getContext(), dataList);
        // itemListener is a field initialiser, which Java runs before the constructor body, so it
        // is already set when initViews passes it here.
        adapter.setItemListener(itemListener);
        gridView.setAdapter(adapter);
    }

    /**
     * The list is kept by reference; each item's tag is its position in it.
     */
    public void setDataSources(List<AlbumRecommendEntity> albums) {
        // Replacing dataList keeps the click lookup in step with the list the adapter shows.
        dataList = albums;
        adapter.setEntries(dataList);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private ViewEventListener itemListener = new ViewEventListener() {
        @Override
        public void onViewAction(View v) {
            if (onItemClickListener == null) {
                return;
            }
            // The tag unboxes to an int; a tag of 2 in a five-item list picks that list's third
            // entity.
            int position = (int) v.getTag();
            onItemClickListener.onItemClick(dataList.get(position), position);
        }

        @Override
        public void onViewIndexChanged(View v, int index) {
        }

        @Override
        public void onViewFocusChanged(View v, boolean hasFocus) {
        }
    };

    public interface OnItemClickListener {
        void onItemClick(AlbumRecommendEntity entity, int position);
    }
}
