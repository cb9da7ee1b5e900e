/*
 * Keeps a fast scroller in step with a RecyclerView: on every scroll event it reads the list's
 * offset, extent and range along the scroller's axis and turns them into a fraction. It moves the
 * scroller thumb to that fraction, then passes the same value to each registered PositionListener
 * in insertion order. Scroll-state changes are only logged.
 */
package utility;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FastScrollListener extends RecyclerView.OnScrollListener {

    private final FastScroller scroller;
    List<PositionListener> listeners = new ArrayList<>();


    public FastScrollListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Only changes between idle and moving are logged; a change from dragging to settling
        // matches neither branch.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollState != RecyclerView.SCROLL_STATE_IDLE) {

            Log.d(logTag, "onScrollStateChanged: " + "onScrollFinished");

        } else if (newState != RecyclerView.SCROLL_STATE_IDLE && lastScrollState == RecyclerView.SCROLL_STATE_IDLE) {

            Log.d(logTag, "onScrollStateChanged: " + "onScrollStarted");
        }

        lastScrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i1) {

        // Position updates are skipped while the scroller reports it cannot scroll.
        if (scroller.isScrollable()) {
            updateScroller(recyclerView);
        }
    }

    public void notifyListeners(float position) {
        for (final PositionListener listener : listeners) {
            listener.onPositionChanged(position);
        }
    }

    void updateScroller(RecyclerView recyclerView) {
        int offset, extent, range;
        if (scroller.isVertical()) {
            offset = recyclerView.computeVerticalScrollOffset();
            extent = recyclerView.computeVerticalScrollExtent();
            range = recyclerView.computeVerticalScrollRange();
        } else {
            offset = recyclerView.computeHorizontalScrollOffset();
            extent = recyclerView.computeHorizontalScrollExtent();
            range = recyclerView.computeHorizontalScrollRange();
        }

        // Divides by the scrollable distance, not the full range: offset 500, extent 1000 and
        // range 3000 give 500 / 2000 = 0.25, and at the bottom offset 2000 gives 1.0.
        float position = offset / (float) (range - extent);
        scroller.setScrollerPosition(position);
        notifyListeners(position);
    }

    /**
     * Starts idle so the first movement is logged as a start.
     */
    int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;
    private String logTag = "RecyclerViewScrollListener";


    public interface PositionListener {
        void onPositionChanged(float position);
    }

}
