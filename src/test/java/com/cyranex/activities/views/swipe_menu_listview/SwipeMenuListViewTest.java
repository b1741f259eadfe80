/*
 * Checks SwipeMenuListView on a 320 by 400 list of three plain rows, each given one 80 px menu
 * item by the menu creator. Touch events are dispatched to the list by hand and the looper idled
 * between gestures. A right-to-left drag opens the row's menu without counting as a row click; a
 * tap on the opened menu reaches the menu listener with row, menu and item index, then closes the
 * menu because the listener returns false. Afterwards a row tap still reaches the item click
 * listener and a long press still starts the list's multi-choice mode.
 */
package com.cyranex.activities.views.swipe_menu_listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Swiping a row open and tapping its menu item, with row taps and long presses still the list's.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the event is recycled after dispatch
        // because obtain draws from a shared pool.
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void idle() {
        // One second is longer than the long-press timeout, so idling after a lone ACTION_DOWN
        // turns it into a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeOpensMenuWhoseTapReachesListenerWhileRowTapsAndLongPressWork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row gets one 80 px wide item with a red background and the system delete icon, so
        // an open menu shifts the row by 80 px.
        SwipeMenuListView list = new SwipeMenuListView(activity, null);
        list.setSwipeDirection(1);
        list.setMenuCreator(menu -> {
            SwipeMenuItem item = new SwipeMenuItem(activity);
            item.setBackground(new ColorDrawable(0xFFC60515));
            item.setWidth(80);
            item.setIcon(android.R.drawable.ic_delete);
            menu.addMenuItem(item);
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        List<Object> calls = new ArrayList<>();
        // Records the row position, the SwipeMenu and the item index, and returns false so the
        // menu closes after the tap.
        list.setOnMenuItemClickListener((position, menu, index) -> {
            calls.addAll(Arrays.asList(position, menu, index));
            return false;
        });
        List<Integer> clicks = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
        activity.setContentView(list);
        // Measuring and laying out by hand gives the rows real positions, since the test's touches
        // depend on them.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        idle();

        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag moves left from x 300 to 150, 50 px and then a further 100 px, which opens row
        // 1's menu by its full 80 px width without firing a row click.
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 250, y);
        touch(list, MotionEvent.ACTION_MOVE, 150, y);
        touch(list, MotionEvent.ACTION_UP, 150, y);
        idle();
        assertEquals(80, row.getScrollX());
        assertEquals(0, clicks.size());

        // x 280 falls within the rightmost 80 px, from 240 to 320, where the opened menu item
        // sits.
        touch(list, MotionEvent.ACTION_DOWN, 280, y);
        touch(list, MotionEvent.ACTION_UP, 280, y);
        idle();
        assertEquals(3, calls.size());
        assertEquals(1, calls.get(0));
        assertSame(SwipeMenu.class, calls.get(1).getClass());
        assertEquals(0, calls.get(2));
        // The listener returned false, so the menu closed and the row is a plain row again.
        assertEquals(0, row.getScrollX());
        assertEquals(0, clicks.size());

        // With the menu closed, a tap at x 100 is a plain row click on position 1.
        touch(list, MotionEvent.ACTION_DOWN, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        idle();
        assertEquals(Arrays.asList(1), clicks);

        // A long press still starts the list's multi-choice mode and checks the row.
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override public void onItemCheckedStateChanged(ActionMode m, int p, long id, boolean c) { }
            @Override public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            @Override public boolean onPrepareActionMode(ActionMode m, Menu menu) { return false; }
            @Override public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            @Override public void onDestroyActionMode(ActionMode m) { }
        });
        // The row is pressed, the looper idled past the long-press timeout, and only then
        // released, so the press is taken as a long press.
        touch(list, MotionEvent.ACTION_DOWN, 100, y);
        idle();
        touch(list, MotionEvent.ACTION_UP, 100, y);
        assertTrue(list.isItemChecked(1));
        assertEquals(1, list.getCheckedItemCount());
    }
}
