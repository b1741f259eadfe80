package com.cyranex.activities.views.swipe_menu_listview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items one row of a SwipeMenuListView reveals, in order from the row's edge.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
