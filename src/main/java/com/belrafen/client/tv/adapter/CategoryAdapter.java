/*
 * Binds a list of CategoryEntity objects to a RecyclerView, one AlbumCategoryListItem per row,
 * with the entity's name written into the row's MarqueeText title. Each bound row gets a new click
 * listener. That listener forwards the position captured at bind time, plus the clicked view, to
 * the CategoryClickListener if one is set when the click happens. setCategories swaps in a new
 * list and rebinds every row, and a null list shows zero rows.
 */
package com.belrafen.client.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belrafen.client.tv.service.entity.CategoryEntity;
import com.belrafen.client.tv.widget.AlbumCategoryListItem;
import com.belrafen.client.tv.widget.MarqueeText;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * 应用上下文
     */
    private Context context;

    private List<CategoryEntity> categories;

    private CategoryClickListener clickListener;

    /**
     * 点击回调
     */
    public interface CategoryClickListener {

        void onItemClick(int position, View view);

    }

    /**
     * 构造方法
     */
    public CategoryAdapter(Context ctx, List<CategoryEntity> cates) {
        context = ctx;
        categories = cates;
    }

    /**
     * 更新数据
     * @param cates
     */
    public void setCategories(List<CategoryEntity> cates) {
        categories = cates;
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        // Every row is built from the same widget class whatever the second argument is, which
        // RecyclerView supplies as the view type.
        return new CategoryViewHolder(new AlbumCategoryListItem(context));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        // The tag stores the position this holder was bound to, so code that only has the view can
        // recover the row's index.
        holder.itemView.setTag(position);

        CategoryEntity item = categories.get(position);

        // 标题
        holder.title.setText(item.getName());

        // 点击回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 回调
                if (clickListener != null) {
                    // The reported position is the one captured when this row was bound. Because
                    // setCategories rebinds every row, the value matches the current list after
                    // each swap.
                    clickListener.onItemClick(position, view);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        // 如果没有数据, 返回0
        if (categories == null) {
            return 0;
        }

        // 返回数据项的个数
        return categories.size();

    }

    /**
     * 自定义的ViewHolder
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private MarqueeText title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // The cast relies on onCreateViewHolder always passing an AlbumCategoryListItem; any
            // other view type here would throw ClassCastException.
            final AlbumCategoryListItem item = (AlbumCategoryListItem) itemView;
            // 标题
            title = item.getTitle();
        }

    }

    /**
     * 设置回调
     * @param listener
     */
    public void setClickListener(CategoryClickListener listener) {
        // The click handler reads this field at click time, so the listener may be set or replaced
        // after rows are bound; null makes clicks do nothing.
        clickListener = listener;
    }

}
