/*
 * Moves a single thumb view along its own length and scrolls a linked RecyclerView to match. A
 * touch on the thumb becomes a ratio along the track, the thumb is placed at that ratio, and its
 * new coordinate is mapped onto a pixel offset that scrollToOffset splits into an adapter position
 * and an in-item offset. Each layout reinstalls the touch listener and, once setRecyclerView has
 * run, passes the list to the FastScrollListener. The visibility field keeps the caller's request;
 * the view is shown only when that request is VISIBLE and the list's items don't fit in the list.
 */
package utility;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlario.twentynine.BaseActivity;
import com.dorlario.twentynine.R;

public class FastScroller extends LinearLayout {

    private RecyclerView recyclerView;
    private final FastScrollListener scrollListener;
    private View thumb;
    /**
     * 1 makes the scroller vertical; any other value, including the default 0, makes it
     * horizontal.
     */
    private int orientation;
    private final Rect trackBounds;
    private boolean isDragging;
    private String logTag;
    private int visibility;

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scrollListener = new FastScrollListener(this);
        this.trackBounds = new Rect();
        this.logTag = "FastScroller_";
        this.setClipChildren(false);
        this.visibility = this.getVisibility();
        this.createThumb();
    }

    /**
     * Gives the touch position as a fraction of the track: with this view at window x 100, a raw x
     * of 400, width 600 and thumb width 100, it returns 300 / 500 = 0.6, clamped later.
     */
    private float getDragPosition(MotionEvent event) {
        float delta;
        int scrollbarLength;
        if (this.isVertical()) {
            delta = event.getRawY() - this.getViewY(this.thumb);
            scrollbarLength = this.getHeight() - this.thumb.getHeight();
        } else {
            delta = event.getRawX() - this.getViewX(this.thumb);
            scrollbarLength = this.getWidth() - this.thumb.getWidth();
        }

        return delta / scrollbarLength;
    }

    private float clamp(float min, float max, float value) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * Measures only the first attached child, decorations and margins included, and treats it as
     * the width of every item; returns 0 when nothing is attached.
     */
    private int getItemWidth() {
        if (this.recyclerView.getChildCount() == 0) {
            return 0;
        } else {
            View child = this.recyclerView.getChildAt(0);
            this.recyclerView.getDecoratedBoundsWithMargins(child, this.trackBounds);
            return this.trackBounds.width();
        }
    }

    private int getScrollOffsetRange() {
        if (this.recyclerView == null || this.recyclerView.getAdapter() == null) {
            return 0;
        }

        // Example: items 200 wide and 6 in the adapter give 1200, scaled below to 1200 / 1.5 =
        // 800; an adapter with 0 to 4 items takes the first branch.
        int totalItemWidth = this.getItemWidth() * this.recyclerView.getAdapter().getItemCount();

        // Scale the scroll range by the number of items
        if (this.recyclerView.getAdapter().getItemCount() <= 4) {
            return (int) (totalItemWidth / 3.2);
        } else if (this.recyclerView.getAdapter().getItemCount() == 5) {
            return (int) (totalItemWidth / 1.8);
        } else if (this.recyclerView.getAdapter().getItemCount() == 6) {
            return (int) (totalItemWidth / 1.5);
        } else if (this.recyclerView.getAdapter().getItemCount() == 7) {
            return (int) (totalItemWidth / 1.3);
        } else if (this.recyclerView.getAdapter().getItemCount() == 8) {
            return (int) (totalItemWidth * 0.85);
        } else if (this.recyclerView.getAdapter().getItemCount() == 9) {
            return (int) (totalItemWidth * 0.85);
        } else if (this.recyclerView.getAdapter().getItemCount() == 10) {
            return (int) (totalItemWidth * 0.9);
        } else if (this.recyclerView.getAdapter().getItemCount() == 11) {
            return (int) (totalItemWidth * 0.95);
        } else {
            return totalItemWidth;
        }
    }

    /**
     * getLocationInWindow overwrites both slots, so the preset view.getX() is replaced and the
     * result is the window x of the view's parent.
     */
    private float getViewX(View view) {
        int[] location = new int[]{(int) view.getX(), 0};
        ((View) view.getParent()).getLocationInWindow(location);
        return location[0];
    }

    private float getViewY(View view) {
        int[] location = new int[]{0, (int) view.getY()};
        ((View) view.getParent()).getLocationInWindow(location);
        return location[1];
    }

    private void setupTouchListener() {
        this.thumb.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                FastScroller.this.requestDisallowInterceptTouchEvent(true);
                // Action 0 is ACTION_DOWN, 2 ACTION_MOVE and 1 ACTION_UP; any other action returns
                // false and leaves isDragging as it was.
                if (motionEvent.getAction() == 0 || motionEvent.getAction() == 2) {
                    FastScroller.this.isDragging = true;
                    float pos = FastScroller.this.getDragPosition(motionEvent);
                    // Must run before setRecyclerViewPosition, which reads the thumb's new
                    // coordinate rather than pos.
                    FastScroller.this.setScrollerPosition(pos);
                    FastScroller.this.setRecyclerViewPosition(pos);
                    return true;
                } else if (motionEvent.getAction() == 1) {
                    FastScroller.this.isDragging = false;
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void updateVisibility() {
        // The null and empty checks come first because isContentFitting reads the first child and
        // adapter count unchecked.
        if (this.recyclerView.getAdapter() == null || this.recyclerView.getAdapter().getItemCount() == 0 || this.recyclerView.getChildAt(0) == null || this.isContentFitting() || this.visibility != 0) {
            // Goes through the superclass so the requested visibility kept in the field survives.
            super.setVisibility(View.GONE);
        } else {
            super.setVisibility(View.VISIBLE);
        }
    }

    private boolean isContentFitting() {
        // Treats every item as the first child's size: a 100-pixel child, 5 items and a 600-pixel
        // list give 500 <= 600, so the scroller is hidden.
        return this.isVertical() ? this.recyclerView.getChildAt(0).getHeight() * this.recyclerView.getAdapter().getItemCount() <= this.recyclerView.getHeight() : this.recyclerView.getChildAt(0).getWidth() * this.recyclerView.getAdapter().getItemCount() <= this.recyclerView.getWidth();
    }

    /**
     * Needs a LinearLayoutManager; any other layout manager throws ClassCastException at the cast.
     */
    private void scrollToPositionWithOffset(int position, int offset) {
        ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
    }

    private void setRecyclerViewPosition(float y) {
        if (this.recyclerView != null) {
            // Maps the thumb's x over this view's width (y over height when vertical) onto the
            // scroll range: range 1000, x 150 and width 600 give 250.
            int rv = this.isVertical()
                    ? (int) ((long) this.getScrollOffsetRange() * this.thumb.getY() / (long) this.getHeight())
                    : (int) ((long) this.getScrollOffsetRange() * this.thumb.getX() / (long) this.getWidth());

            this.scrollToOffset(rv);
        }
    }

    /**
     * Needs at least one attached child, since an itemWidth of 0 makes the division throw
     * ArithmeticException.
     */
    void scrollToOffset(int offset) {
        this.recyclerView.stopScroll();
        int itemWidth = this.getItemWidth();
        int position = Math.max(0, offset / itemWidth);
        // Items 200 wide and offset 450 give position 2 and posOffset 400 - 450 = -50, so item 2
        // starts 50 pixels before the list's start.
        int posOffset = itemWidth * position - offset;
        this.scrollToPositionWithOffset(position, posOffset);
    }

    public boolean isVertical() {
        return this.orientation == 1;
    }

    public void createThumb() {
        this.removeAllViews();
        this.thumb = new View(this.getContext());
        this.thumb.setBackgroundResource(R.drawable.icn_thumb_profile);
        int height = BaseActivity.scaleByHeight(20);
        // Keeps a 48:20 ratio in integer arithmetic: a height of 30 gives a width of 72.
        int width = height * 48 / 20;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        this.thumb.setLayoutParams(params);
        this.addView(this.thumb);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.setupTouchListener();
        // The list is attached by setRecyclerView, which may come after the first layout.
        if (!this.isInEditMode() && this.recyclerView != null) {
            this.scrollListener.updateScroller(this.recyclerView);
        }

    }

    boolean isScrollable() {
        return this.thumb != null && !this.isDragging && this.recyclerView.getChildCount() > 0;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // LinearLayout gets the opposite axis: a vertical scroller (1) lays out horizontally (0)
        // and any other value lays out vertically.
        super.setOrientation(orientation == 0 ? 1 : 0);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.updateVisibility();
        // Recomputes visibility whenever the list gains or loses a child view; this replaces any
        // hierarchy listener the list already had.
        recyclerView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                FastScroller.this.updateVisibility();
            }

            public void onChildViewRemoved(View parent, View child) {
                FastScroller.this.updateVisibility();
            }
        });
    }

    void setScrollerPosition(float offsetRatio) {
        if (this.isVertical()) {
            // Ratio 0.6, height 600 and thumb height 100 give 300; ratio 1.3 gives 650, held at
            // 500.
            this.thumb.setY(this.clamp(0.0F, this.getHeight() - this.thumb.getHeight(), offsetRatio * (float) (this.getHeight() - this.thumb.getHeight())));
        } else {
            this.thumb.setX(this.clamp(0.0F, this.getWidth() - this.thumb.getWidth(), offsetRatio * (float) (this.getWidth() - this.thumb.getWidth())));
        }

    }

    /**
     * Must follow setRecyclerView, because updateVisibility reads the list without a null check.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        this.updateVisibility();
    }
}
