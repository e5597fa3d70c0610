// Stand-in for leanback-v17's VerticalGridView (leanback is not served by any registry): rows of
// setNumColumns children on the served RecyclerView, laid out by a vertical GridLayoutManager.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class VerticalGridView extends BaseGridView {

    public VerticalGridView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 1));
    }

    public void setNumColumns(int numColumns) {
        ((GridLayoutManager) getLayoutManager()).setSpanCount(numColumns);
    }
}
