/*
 * Adapter for the album grid over a list of AlbumListModel owned by the caller. getView reuses or
 * inflates a cell and fills its title, artist and art from the album at that position.
 */
package com.cyranex.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.models.AlbumListModel;

import java.util.ArrayList;

/**
 * The album grid: each cell shows the album art (default art until it loads or when there is
 * none), the album title and the artist.
 */
public class GridViewItemAdapter extends BaseAdapter {

    private final ArrayList<AlbumListModel> albums;
    private final LayoutInflater inflater;

    public GridViewItemAdapter(Context context, ArrayList<AlbumListModel> albums) {
        this.albums = albums;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an album only while the list
        // order doesn't change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and every view in it is set again below.
        View cell = convertView != null ? convertView
                : inflater.inflate(R.layout.album_grid_item, parent, false);
        AlbumListModel album = albums.get(position);
        ((TextView) cell.findViewById(R.id.album_title)).setText(album.getAlbum());
        ((TextView) cell.findViewById(R.id.album_artist)).setText(album.getArtist());
        // Loading through Picasso on each bind into the same ImageView replaces any earlier
        // request for that view, so a recycled cell doesn't show the previous album's image. The
        // placeholder shows until the new image arrives.
        MyApplication.getPicasso().load(album.getImage())
                .placeholder(R.drawable.default_album_art)
                .into((ImageView) cell.findViewById(R.id.album_art));
        return cell;
    }
}
