/*
 * Lets each list row slide sideways to uncover menu buttons built by a SwipeMenuCreator.
 * setAdapter wraps the caller's adapter in MenuAdapter, whose getView puts each adapter view
 * inside a Row that also holds one ImageView per menu item, laid out past the content's edge.
 * dispatchTouchEvent sees every gesture before the ListView does: at ACTION_DOWN it picks the
 * touched Row, it turns a mostly sideways drag into scrollTo calls on that Row, and on release
 * Row.settle animates the row fully open or closed. The touched, open and flag fields carry one
 * gesture's state across its events.
 */
package com.cyranex.activities.views.swipe_menu_listview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide sideways under a finger to reveal the menu the SwipeMenuCreator
 * builds for them. Each row holds the adapter's view with the menu buttons laid out beyond its
 * edge, and sliding scrolls the row.
 */
public class SwipeMenuListView extends ListView {

    /** Called when a revealed menu item is tapped; returning false closes the menu. */
    public interface OnMenuItemClickListener {
        /**
         * index counts the row's menu items from 0, in the order the creator added them; returning
         * true leaves the menu open.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    /** 1: a left swipe reveals the menu on the right; -1: a right swipe reveals it on the left. */
    private int direction = 1;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    /**
     * Row under the finger at ACTION_DOWN, or null when the touch is not on a Row; it is kept for
     * the rest of the gesture.
     */
    private Row touched;
    /**
     * The row whose menu is open or animating open; Row.settle and MenuAdapter.getView keep it
     * current.
     */
    private Row open;
    private float downX, downY;
    private int startScroll;
    /**
     * swiping marks a gesture taken over as a swipe; swallow marks a gesture that only closes
     * another row and is consumed to its end.
     */
    private boolean swiping, swallow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * A null adapter is passed on unwrapped, because MenuAdapter forwards every call to the
     * adapter it wraps.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Off the rows pointToPosition gives -1, so the index is negative, getChildAt
                // returns null and touched becomes null.
                View child = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
                touched = child instanceof Row ? (Row) child : null;
                downX = x;
                downY = y;
                swiping = false;
                // A touch outside the open row only closes it.
                swallow = open != null && open != touched;
                // Returning without calling super keeps this whole gesture from the list, so it
                // neither scrolls nor clicks a row.
                if (swallow) {
                    open.settle(false);
                    return true;
                }
                if (touched != null) {
                    // Stopping a running snap first makes getScrollX the row's real position, so
                    // the drag starts from where an open or half-animated row sits.
                    touched.snap.cancel();
                    startScroll = touched.getScrollX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallow) {
                    return true;
                }
                float dx = x - downX;
                // A swipe starts only on a row that has a menu, once the finger has moved past the
                // slop and more sideways than up or down.
                if (!swiping && touched != null && touched.menuWidth > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                    swiping = true;
                    cancel(ev);
                }
                if (swiping) {
                    // The scroll is clamped between 0 and end. With direction 1, a 200px menu,
                    // startScroll 0 and dx -150, scroll is 150, inside 0..200. With direction -1
                    // the range is -200..0.
                    int end = direction * touched.menuWidth;
                    int scroll = (int) (startScroll - dx);
                    touched.scrollTo(Math.max(Math.min(0, end), Math.min(Math.max(0, end), scroll)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallow) {
                    return true;
                }
                if (swiping) {
                    // The row opens when scrolled past half the menu: for a 200px menu, 101 opens
                    // it and 100 closes it.
                    touched.settle(Math.abs(touched.getScrollX()) > touched.menuWidth / 2);
                    return true;
                }
                if (touched != null && touched == open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on an open row hits a menu item or closes the menu.
                    cancel(ev);
                    // A tap on the content rather than on a button gives -1. The menu then closes,
                    // as it also does with no listener or a listener that returns false.
                    int index = touched.itemAt(x);
                    if (index < 0 || menuItemClickListener == null
                            || !menuItemClickListener.onMenuItemClick(touched.position, touched.menu, index)) {
                        touched.settle(false);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Ends the list's own handling of this gesture, so it neither clicks nor long-presses. */
    private void cancel(MotionEvent ev) {
        // The copy keeps the event's coordinates and is recycled once super has handled it.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /** A row: child 0 is the adapter's view, then one ImageView per menu item beyond its edge. */
    private class Row extends ViewGroup {
        /**
         * Each Row asks menuCreator for its own menu when it is constructed, so a creator set
         * later only reaches rows built afterwards.
         */
        final SwipeMenu menu = new SwipeMenu();
        final ObjectAnimator snap = ObjectAnimator.ofInt(this, "scrollX", 0).setDuration(200);
        int menuWidth;
        int position;

        Row(Context context) {
            super(context);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            addView(new View(context));
            for (SwipeMenuItem item : menu.getMenuItems()) {
                ImageView button = new ImageView(context);
                button.setBackground(item.getBackground());
                button.setImageDrawable(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                addView(button);
                menuWidth += item.getWidth();
            }
        }

        void settle(boolean opened) {
            // Animates from the current scroll to fully open (direction times menuWidth) or to 0.
            // The result goes into open at once, before the animation ends.
            snap.setIntValues(getScrollX(), opened ? direction * menuWidth : 0);
            snap.start();
            if (opened) {
                open = this;
            } else if (open == this) {
                open = null;
            }
        }

        /** The index of the menu item under x (in list coordinates), or -1. */
        int itemAt(float x) {
            // Converts list x to row content coordinates. With left 0, scrollX 150 and x 400, rowX
            // is 550, which falls inside a button laid out from 480 to 580 on a 480px row.
            int rowX = (int) x - getLeft() + getScrollX();
            for (int i = 1; i < getChildCount(); i++) {
                View button = getChildAt(i);
                if (rowX >= button.getLeft() && rowX < button.getRight()) {
                    return i - 1;
                }
            }
            return -1;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            View content = getChildAt(0);
            // The content gets the row's full width exactly and its own height rule. The row takes
            // the content's measured height, and each button is forced to its item's width and
            // that height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(menu.getMenuItems().get(i - 1).getWidth(),
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            getChildAt(0).layout(0, 0, width, b - t);
            // With direction 1 the buttons start at the content's right edge. With -1 they start
            // at -menuWidth, so the last one ends at 0, left of the content.
            int x = direction == 1 ? width : -menuWidth;
            for (int i = 1; i < getChildCount(); i++) {
                View button = getChildAt(i);
                button.layout(x, 0, x + button.getMeasuredWidth(), b - t);
                x += button.getMeasuredWidth();
            }
        }
    }

    /** Hands the wrapped adapter's rows out inside Rows and passes everything else through. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            // A recycled row may still be open or mid-animation from its old position. Without the
            // reset below, it would show that state for a new item, and open would keep pointing
            // at it.
            if (convertView instanceof Row) {
                row = (Row) convertView;
                // A recycled row starts closed.
                row.snap.cancel();
                row.scrollTo(0, 0);
                if (open == row) {
                    open = null;
                }
            } else {
                row = new Row(getContext());
            }
            // The row's current content is offered to the wrapped adapter for reuse, and is
            // swapped out only if the adapter returns a different view. A new row passes null.
            View content = adapter.getView(position, convertView == null ? null : row.getChildAt(0), parent);
            if (row.getChildAt(0) != content) {
                row.removeViewAt(0);
                row.addView(content, 0);
            }
            // Stored so a menu click reports the list position this row now shows.
            row.position = position;
            return row;
        }

        @Override public ListAdapter getWrappedAdapter() { return adapter; }
        @Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
        @Override public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }
        @Override public int getCount() { return adapter.getCount(); }
        @Override public Object getItem(int position) { return adapter.getItem(position); }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }
        @Override public boolean hasStableIds() { return adapter.hasStableIds(); }
        @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
        @Override public boolean isEmpty() { return adapter.isEmpty(); }
    }
}
