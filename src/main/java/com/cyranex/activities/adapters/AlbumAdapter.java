/*
 * Backs a list of albums from an ArrayList of AlbumListModel, inflating album_adapter_layout rows
 * and reusing them through a ViewHolder kept in each row's tag. The adapter keeps the caller's
 * list itself, so setAlbumList clears and refills that same list and then notifies the view.
 */
package com.cyranex.activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyranex.activities.R;
import com.cyranex.activities.models.AlbumListModel;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter implements View.OnClickListener {


    private static final String NULL = "(null)";
    private static final String TAG = AlbumAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    private int density;

    private static class ViewHolder {
        private TextView albumtitle;
        private TextView albumdata;
        private TextView albumdate;

    }

    private File thambDir;
    private ArrayList<AlbumListModel> albums;


    public AlbumAdapter(Context context, ArrayList<AlbumListModel> items) {
        this.albums = items;
        this.mContext = context;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return (position >= 0 && position < albums.size()) ? albums.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift whenever the list changes.
        return position;
    }

    /**
     * Clears the list before copying, so passing the adapter's own list leaves it empty: clear
     * empties fl too, and addAll then adds nothing.
     */
    public void setAlbumList(ArrayList<AlbumListModel> fl) {
        albums.clear();
        albums.addAll(fl);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view with no tag is inflated again, because the holder is read from the tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.album_adapter_layout, null);
            holder = new ViewHolder();
            holder.albumtitle = (TextView) convertView.findViewById(R.id.albumtitle);
            holder.albumdata = (TextView) convertView.findViewById(R.id.albumdata);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlbumListModel albumListModel = albums.get(position);

        if (albumListModel != null) {

            // Only the album title is bound on each row.
            holder.albumtitle.setText(albumListModel.getAlbum());

            if (!TextUtils.isEmpty(albumListModel.getImage())) {
            }
        }

        return convertView;
    }

    /**
     * Decodes a Base64 string into a bitmap and returns null if decoding throws. BitmapFactory
     * also returns null when the bytes are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }




    @Override
    public void onClick(View v) {

    }
}
