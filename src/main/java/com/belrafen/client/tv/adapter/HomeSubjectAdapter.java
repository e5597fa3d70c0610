/*
 * Shows subject cards as HomeSubjectHorizonListItem rows, each carrying only a rounded image
 * loaded from the entity's category image URL. Each row's tag holds its position, and the adapter
 * itself handles click and focus for every row, forwarding both to one ViewEventListener. clear
 * empties the list in place, setSubjects replaces it, and both redraw all rows.
 */
package com.belrafen.client.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.SubjectEntity;
import com.belrafen.client.tv.widget.HomeSubjectHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

public class HomeSubjectAdapter extends RecyclerView.Adapter<HomeSubjectAdapter.SubjectViewHolder>
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 应用上下文
     */
    private Context context;

    /**
     * 数据项列表
     */
    private List<SubjectEntity> subjects;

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
    public HomeSubjectAdapter(Context ctx, List<SubjectEntity> list) {
        context = ctx;
        subjects = list;
        // The scaler turns design-width values into pixels for this screen, which sets the image
        // size and corner radius at bind time.
        scaler = ResolutionUtil.getInstance(ctx);
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (subjects == null) {
            return;
        }
        // This clears the caller's list object itself, not a copy.
        subjects.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置数据列表
     *
     * @param items
     */
    public void setSubjects(List<SubjectEntity> items) {
        subjects = items;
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
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        return new SubjectViewHolder(new HomeSubjectHorizonListItem(context));
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {

        // 列表项位置
        holder.itemView.setTag(position);

        // 绑定数据
        SubjectEntity item = subjects.get(position);
        // 海报
        holder.albumImage.loadCornered(context, item.getCategoryImageUrl(),
                scaler.toPxByWidth(410.0F), scaler.toPxByWidth(253.0F),
                scaler.toPxByWidth(12.0F), ImageLoadView.ImageCategory.SUBJECT_465X288);


        // click事件
        holder.itemView.setOnClickListener(this);
        // 焦点事件
        holder.itemView.setOnFocusChangeListener(this);
    }

    @Override
    public int getItemCount() {

        // 如果没有数据, 返回0
        if (subjects == null) {
            return 0;
        }

        // 返回数据项的个数
        return subjects.size();

    }

    @Override
    public void onClick(View v) {
        // 不处理监听器时, 直接返回
        if (listener == null) {
            // With no listener, clicks are dropped; the listener is read at click time, so it can
            // be set after binding.
            return;
        }

        listener.onViewAction(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // 没有监听器时, 直接忽略
        if (listener == null) {
            return;
        }

        // 获取焦点的源对象是列表项
        if (hasFocus) {
            // On gaining focus, the row's tag index is sent before the focus change. Losing focus
            // only reports the change.
            listener.onViewIndexChanged(v, (Integer) v.getTag());
        }

        // 通知监听器, 焦点发生改变
        listener.onViewFocusChanged(v, hasFocus);

    }

    /**
     * 自定义的ViewHolder
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder {

        private ImageLoadView albumImage;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            // The cast needs onCreateViewHolder to supply a HomeSubjectHorizonListItem, and the
            // image view is cached so binding does not look it up again.
            final HomeSubjectHorizonListItem item = (HomeSubjectHorizonListItem) itemView;
            // 海报
            albumImage = item.getAlbumImg();
        }

    }

}
