/*
 * Renders the drawer's menu as rows of icon and title taken from each MenuItem, reusing recycled
 * row views.
 */
package com.cyranex.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyranex.activities.R;
import com.cyranex.activities.models.MenuItem;

import java.util.ArrayList;

/**
 * The navigation drawer's rows: each menu item's icon and title. DrawerMenuFragment marks the
 * current screen's row by selecting both views.
 */
public class DrawerListAdapter extends ArrayAdapter<MenuItem> {

    public DrawerListAdapter(Context context, ArrayList<MenuItem> menuItems) {
        super(context, R.layout.drawer_list_item, menuItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a new row is inflated. A recycled row keeps its views, and both views are
        // overwritten below, so no old title or icon shows.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
        }
        MenuItem menuItem = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(menuItem.getTitle());
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(menuItem.iconRes);
        return view;
    }
}
