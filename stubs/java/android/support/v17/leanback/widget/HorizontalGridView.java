// Stand-in for leanback-v17's HorizontalGridView (leanback is not served by any registry): one row of
// children on the served RecyclerView, laid out by a horizontal LinearLayoutManager.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalGridView extends BaseGridView {

    private int rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public HorizontalGridView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** Height given to every child, or WRAP_CONTENT to keep the children's own. */
    public void setRowHeight(int height) {
        rowHeight = height;
        requestLayout();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // Attached children are measured right after, so the height takes effect in this layout.
        if (rowHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            child.getLayoutParams().height = rowHeight;
        }
    }
}
