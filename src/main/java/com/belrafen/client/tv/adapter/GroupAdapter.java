/*
 * Lists group names as GroupElementItemWidget rows in a RecyclerView. Binding writes the name into
 * the widget's title, stores the position in the row's tag, and attaches a new click listener.
 * That listener forwards the row view and its bind-time position to the GroupClickListener, if one
 * is set at click time. setGroups swaps the list and clear empties it in place, and both redraw
 * every row.
 */
package com.belrafen.client.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belrafen.client.tv.widget.episode.GroupElementItemWidget;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

    /**
     * 应用上下文
     */
    private Context context;

    private List<String> groups;

    /**
     * 点击事件回调
     */
    private GroupClickListener clickListener;

    /**
     * 列表项的点击事件回调接口
     */
    public interface GroupClickListener {

        /**
         * 列表项的点击事件
         *
         * @param view
         * @param position
         */
        void onItemClick(final View view, final int position);

    }

    public GroupAdapter(Context ctx, List<String> gs) {
        context = ctx;
        groups = gs;
    }

    /**
     * 设置分组列表
     *
     * @param groups
     */
    public void setGroups(List<String> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * 清空分组列表数据
     */
    public void clear() {
        // Unlike getItemCount, this does not check for null, so it needs a non-null list; it
        // empties the caller's own list as well.
        groups.clear();
        notifyDataSetChanged();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        return new GroupViewHolder(new GroupElementItemWidget(context));
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, final int position) {

        // 列表项位置
        holder.itemView.setTag(position);

        // 绑定数据
        GroupElementItemWidget item = (GroupElementItemWidget) holder.itemView;
        // 设置组名
        item.setTitle(groups.get(position));

        // click事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 调用回调
                if (clickListener != null) {
                    // holder.itemView is the view this listener is attached to, so it equals the
                    // clicked view. The position is the value captured at bind time.
                    clickListener.onItemClick(holder.itemView, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        // 如果没有数据, 返回0
        if (groups == null) {
            return 0;
        }

        // 返回数据项的个数
        return groups.size();

    }

    /**
     * 自定义的ViewHolder
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {

        public GroupViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * 设置列表项的点击事件回调监听器
     *
     * @param listener
     */
    public void setClickListener(GroupClickListener listener) {
        // The click handler reads this field when the click happens, so setting it after binding
        // still takes effect, and null disables callbacks.
        clickListener = listener;
    }

}
