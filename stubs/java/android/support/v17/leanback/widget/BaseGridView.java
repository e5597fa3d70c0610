// Stand-in for leanback-v17's BaseGridView (leanback is not served by any registry): a RecyclerView
// that keeps one selected position. The D-pad moves it along the grid, the selected child takes
// the focus, and OnChildSelectedListener is told of each new selection once its view is laid out.
// At either end of the scrolling direction the D-pad key is kept; across it the key is passed on,
// so focus can leave the grid sideways. A selection of NO_POSITION is ignored, as leanback's grids do.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

public abstract class BaseGridView extends RecyclerView {

    /** The focused child is scrolled into view; the only strategy the app sets. */
    public static final int FOCUS_SCROLL_ALIGNED = 0;

    private int selectedPosition = 0;
    private int notifiedPosition = NO_POSITION;
    private OnChildSelectedListener onChildSelectedListener;
    private int horizontalMargin;
    private int verticalMargin;

    BaseGridView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // After a layout the selected child takes the focus (syncSelection), not the one RecyclerView recovers.
        setPreserveFocusAfterLayout(false);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(0, 0, horizontalMargin, verticalMargin);
            }
        });
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        onChildSelectedListener = listener;
    }

    public void setFocusScrollStrategy(int scrollStrategy) {
        // FOCUS_SCROLL_ALIGNED is what RecyclerView does already: the focused child is brought into view.
    }

    public void setHorizontalMargin(int margin) {
        horizontalMargin = margin;
        invalidateItemDecorations();
    }

    public void setVerticalMargin(int margin) {
        verticalMargin = margin;
        invalidateItemDecorations();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (position == NO_POSITION) {
            return;
        }
        selectedPosition = position;
        scrollToPosition(position);
    }

    public void setSelectedPositionSmooth(int position) {
        if (position == NO_POSITION) {
            return;
        }
        selectedPosition = position;
        smoothScrollToPosition(position);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            selectedPosition = position;
            syncSelection();
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View selected = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(selectedPosition);
        return (selected != null && selected.requestFocus(direction))
                || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int selected = selectedPosition;
        super.onLayout(changed, l, t, r, b);
        // A focused child attached again in the layout is no new selection.
        selectedPosition = selected;
        syncSelection();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE) {
            syncSelection();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN || getAdapter() == null) {
            return false;
        }
        int count = getAdapter().getItemCount();
        int columns = getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) getLayoutManager()).getSpanCount() : 1;
        boolean vertical = getLayoutManager().canScrollVertically();
        int along = 0;
        int across = 0;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (vertical) along = -columns; else across = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (vertical) along = columns; else across = 1;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (vertical) across = -1; else along = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (vertical) across = 1; else along = 1;
                break;
            default:
                return false;
        }
        int next = selectedPosition + along + across;
        if (across != 0) {
            // Within a row of the grid only; past its side the key goes on to the views beside the grid.
            if (next < 0 || next >= count || next / columns != selectedPosition / columns) {
                return false;
            }
        } else if (next >= count && (count - 1) / columns > selectedPosition / columns) {
            next = count - 1;
        } else if (next < 0 || next >= count) {
            return true;
        }
        View view = getLayoutManager().findViewByPosition(next);
        if (view != null && view.requestFocus()) {
            return true;
        }
        setSelectedPosition(next);
        return true;
    }

    /** Focuses the selected child when the grid has focus, and tells the listener of a new selection. */
    private void syncSelection() {
        if (getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null) {
            return;
        }
        selectedPosition = Math.min(selectedPosition, getAdapter().getItemCount() - 1);
        View view = getLayoutManager().findViewByPosition(selectedPosition);
        if (view == null) {
            return;
        }
        if (hasFocus() && !view.hasFocus()) {
            view.requestFocus();
        }
        if (notifiedPosition != selectedPosition) {
            notifiedPosition = selectedPosition;
            if (onChildSelectedListener != null) {
                onChildSelectedListener.onChildSelected(this, view, selectedPosition, getChildItemId(view));
            }
        }
    }
}
