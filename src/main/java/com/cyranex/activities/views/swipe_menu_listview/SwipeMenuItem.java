/*
 * Holds one swipe-menu button's look and width; SwipeMenuListView's Row reads these getters once,
 * when it builds the button's ImageView, and adds the widths up into the row's menu width.
 */
package com.cyranex.activities.views.swipe_menu_listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a SwipeMenu: its background, width in pixels and icon.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private Drawable icon;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Resolves the drawable at once through the context given to the constructor, so that context
     * must be able to load resId; setBackground, by contrast, takes a ready drawable.
     */
    public void setIcon(int resId) {
        icon = ContextCompat.getDrawable(context, resId);
    }

    public Drawable getIcon() {
        return icon;
    }
}
