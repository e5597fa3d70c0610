// Stand-in for leanback-v17's VerticalGridView (leanback is not served by any registry): rows of
// setNumColumns children on the served RecyclerView, laid out by a vertical GridLayoutManager.
// As in leanback, a child's MATCH_PARENT height wraps its content, so the rows stack.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class VerticalGridView extends BaseGridView {

    public VerticalGridView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 1));
    }

    public void setNumColumns(int numColumns) {
        ((GridLayoutManager) getLayoutManager()).setSpanCount(numColumns);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // Attached children are measured right after, so the height takes effect in this layout.
        if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            child.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
