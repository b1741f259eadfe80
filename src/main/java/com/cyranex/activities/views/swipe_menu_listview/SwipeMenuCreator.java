/*
 * A callback with one create method, which is handed a SwipeMenu instance.
 */
package com.cyranex.activities.views.swipe_menu_listview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);

}
