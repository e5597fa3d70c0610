/*
 * Builds the vertical home page from a list of sections. getItemViewType turns each section's
 * server type into a view type, onCreateViewHolder creates the matching widget, and
 * onBindViewHolder hands that section's nested list to the widget. Every bind reports the position
 * to an OnPositionBoundListener and tags the row with it, and the focus handler passes that tag to
 * an OnItemFocusListener. Rows whose view is a HomeTopWidget start auto-scrolling on bind and stop
 * when recycled. Both listeners are optional.
 */
package com.belrafen.client.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrafen.client.tv.service.entity.HomeTvDailySelectionEntity;
import com.belrafen.client.tv.service.entity.NewHomeAlbumEntity;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.service.entity.SubjectEntity;
import com.belrafen.client.tv.widget.HomeAlbumWidget;
import com.belrafen.client.tv.widget.HomeFeaturedModel;
import com.belrafen.client.tv.widget.HomeSubjectWidget;
import com.belrafen.client.tv.widget.HomeTopWidget;
import com.belrafen.client.tv.widget.HomeVerticalBottomWidget;

import java.util.List;

/**
 * 首页 adapter
 */
public class HomeMultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnFocusChangeListener {

    /**
     * Each entry is one row of the page, and its type decides which widget shows it.
     */
    private List<NewHomeEntity> entries;                          //实体
    private Context context;                                     //上下文
    /**
     * Told about every bind, so it sees each position as it scrolls into view.
     */
    private OnPositionBoundListener positionListener;           //位置监听
    /**
     * Gets the row view and its tagged position when focus changes.
     */
    private OnItemFocusListener itemFocusListener;  //焦点监听

    /**
     * The first list is only stored. Use setEntries later to trigger a redraw.
     */
    public HomeMultiTypeAdapter(Context context, List<NewHomeEntity> entries) {
        this.context = context;
        this.entries = entries;
    }

    /**
     * 接口
     */
    public interface OnItemFocusListener {
        /**
         * item 获取焦点
         *
         * @param view
         * @param hasFocus
         */
        void onItemFocusChanged(View view, boolean hasFocus);

        /**
         * item 选中
         *
         * @param view
         * @param position
         */
        void onItemSelected(View view, int position);
    }

    /**
     * 页面展示位置接口
     */
    public interface OnPositionBoundListener {
        /**
         * Called once per bind, which includes binding again when a row scrolls back into view.
         */
        void onPositionBound(int position);
    }

    /**
     * 设置数据
     *
     * @param entries
     */
    public void setEntries(List<NewHomeEntity> entries) {
        // Redraws all rows. View types are worked out again from the new list.
        this.entries = entries;
        notifyDataSetChanged();
    }

    /**
     * 焦点监听
     *
     * @param itemFocusListener
     */
    public void setItemFocusListener(OnItemFocusListener itemFocusListener) {
        this.itemFocusListener = itemFocusListener;
    }

    /**
     * 展示位置监听
     *
     * @param positionListener
     */
    public void setPositionListener(OnPositionBoundListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * 加载页面
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType, and each one needs a case here or it gets an empty
        // placeholder view. Types 2 and 5 build the same holder but remain separate view types, so
        // their holders are pooled apart.
        RecyclerView.ViewHolder holder = null;
        // Cases 2 and 5 both build a HomeSubjectWidget. Case 4 and the default both use
        // BottomViewHolder, but the default wraps a plain empty View.
        switch (viewType) {
            case 1: //精选
                holder = new FeaturedSectionViewHolder(new HomeFeaturedModel(context));
                break;
            case 3: //电影
                holder = new AlbumSectionViewHolder(new HomeAlbumWidget(context));
                break;
            case 2: //专辑
                holder = new SubjectSectionViewHolder(new HomeSubjectWidget(context));
                break;
            case 4: //底部
                holder = new BottomViewHolder(new HomeVerticalBottomWidget(context));
                break;
            case 5: //专辑
                holder = new SubjectSectionViewHolder(new HomeSubjectWidget(context));
                break;
            default:
                // A view type of -1 lands here. Its binding only sets the tag and the focus
                // listener, because the switch below has no case for it.
                holder = new BottomViewHolder(new View(context));
                break;
        }
        return holder;
    }

    /**
     * 数据绑定
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs before any binding, so the position is reported even when the section's list is
        // empty and binding returns early.
        if (positionListener != null) {
            positionListener.onPositionBound(position);
        }
        // onFocusChange casts this tag back to int.
        holder.itemView.setTag(position);
        // Auto-scroll is started on each bind and stopped in onViewRecycled.
        if (holder.itemView instanceof HomeTopWidget) {
            ((HomeTopWidget) holder.itemView).startAutoScroll();
        }
        switch (getItemViewType(position)) {
            case 1:
                FeaturedSectionViewHolder host = ((FeaturedSectionViewHolder) holder);
                NewHomeEntity entity = entries.get(position);
                List<HomeTvDailySelectionEntity> sample = entries.get(position).getHomeTvDailySelectionList();
                // A null or empty selection list returns at once. The row then gets no fresh data,
                // and no focus listener is attached at the end of the method.
                if (sample == null || sample.size() == 0) {
                    return;
                }
                ((HomeFeaturedModel) host.itemView).bindData(sample, entity, position);
                break;
            // Type 5 binds exactly like type 2. The view type given to setTypeValue is the only
            // difference.
            case 5:
                NewHomeEntity entity5 = entries.get(position);
                SubjectSectionViewHolder host5 = (SubjectSectionViewHolder) holder;
                ((HomeSubjectWidget) host5.itemView).selectPosition(position);
                // The title is set before the empty check, so it shows even when the album list is
                // empty.
                host5.titleText.setText(entity5.getCategoryzdName());
                //精选专辑
                List<SubjectEntity> sample5 = entries.get(position).getProductcategoryList();
                if (sample5 == null || sample5.size() == 0) {
                    return;
                }
                ((HomeSubjectWidget) host5.itemView).bindData(sample5, entity5, position);
                ((HomeSubjectWidget) host5.itemView).setTypeValue(getItemViewType(position));
                break;
            // Movie sections come from server types 1 and 11. They use setAlbums with the movie
            // list rather than bindData.
            case 3:
                NewHomeEntity entity3 = entries.get(position);
                AlbumSectionViewHolder host3 = (AlbumSectionViewHolder) holder;
                ((HomeAlbumWidget) host3.itemView).selectPosition(position);
                host3.titleText.setText(entity3.getCategoryzdName());
                //电影
                List<NewHomeAlbumEntity> sample3 = entries.get(position).getProductmovieList();
                if (sample3 == null || sample3.size() == 0) {
                    return;
                }
                ((HomeAlbumWidget) host3.itemView).setAlbums(sample3, entity3, position);
                break;
            case 2:
                NewHomeEntity entity2 = entries.get(position);
                SubjectSectionViewHolder host2 = (SubjectSectionViewHolder) holder;
                ((HomeSubjectWidget) host2.itemView).selectPosition(position);
                // The title is set before the empty check, as in case 5.
                host2.titleText.setText(entity2.getCategoryzdName());
                //精选专辑
                List<SubjectEntity> sample2 = entries.get(position).getProductcategoryList();
                if (sample2 == null || sample2.size() == 0) {
                    return;
                }
                ((HomeSubjectWidget) host2.itemView).bindData(sample2, entity2, position);
                ((HomeSubjectWidget) host2.itemView).setTypeValue(getItemViewType(position));
                break;
            // The bottom section receives the whole entity, with no check on a nested list.
            case 4:
                BottomViewHolder host4 = (BottomViewHolder) holder;
                NewHomeEntity entity4 = entries.get(position);
                ((HomeVerticalBottomWidget) host4.itemView).setDatas(entity4);
                break;
        }
        //获取焦点
        holder.itemView.setOnFocusChangeListener(this);
    }

    /**
     * Stops the carousel so a recycled row does not go on scrolling while off screen.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        //停止轮播
        if (holder.itemView instanceof HomeTopWidget) {
            ((HomeTopWidget) holder.itemView).stopAutoScroll();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so getItemViewType is never called on it.
        return entries == null ? 0 : entries.size();
    }

    /**
     * Gaining focus first reports the row index, and then every gain or loss reports the focus
     * change.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //获取焦点
        if (hasFocus && itemFocusListener != null) {
            itemFocusListener.onItemSelected(v, (int) v.getTag());
        }

        if (itemFocusListener != null) {
            itemFocusListener.onItemFocusChanged(v, hasFocus);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the server section type to a view type: 7 featured to 1, 1 and 11 movies to 3, 3
        // albums to 2, 5 albums to 5, and 99 bottom to 4. Any other type gives -1, which gets an
        // empty placeholder row in onCreateViewHolder.
        int type = entries.get(position).getType();
        switch (type) {
            case 7:
                return 1;  //精选
            case 1:
                return 3;  //电影
            case 3:
                return 2;  //专辑
            case 11:
                return 3;  //电影
            case 5:
                return 5;   //专辑
            case 99:
                return 4;//底部
        }
        return -1;
    }

    /**
     * Also wraps the empty placeholder View used for unknown section types.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Keeps no child views. Binding casts itemView to HomeFeaturedModel directly.
     */
    public class FeaturedSectionViewHolder extends RecyclerView.ViewHolder {
        public FeaturedSectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the section title view from HomeAlbumWidget.
     */
    public class AlbumSectionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public AlbumSectionViewHolder(View itemView) {
            super(itemView);
            HomeAlbumWidget host = (HomeAlbumWidget) itemView;
            titleText = host.getTitle();
        }
    }

    /**
     * Shared by view types 2 and 5. It caches the section title from HomeSubjectWidget.
     */
    public class SubjectSectionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText; //标题

        public SubjectSectionViewHolder(View itemView) {
            super(itemView);
            HomeSubjectWidget host = (HomeSubjectWidget) itemView;
            titleText = host.getTitle();
        }
    }
}
