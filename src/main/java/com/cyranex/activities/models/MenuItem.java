package com.cyranex.activities.models;

/**
 * One row of the navigation drawer: its title, its icon (a state list that shows the selected row)
 * and the id that DrawerMenuFragment acts on. The drawer passes 0, 0 and null for the count, the
 * second icon and the tag, which no row shows.
 */
public class MenuItem {

    private final String title;
    public final int iconRes;
    public int menuId;

    public MenuItem(String title, int iconRes, int count, int secondIconRes, int menuId, Object tag) {
        this.title = title;
        this.iconRes = iconRes;
        this.menuId = menuId;
    }

    public String getTitle() {
        return title;
    }
}
