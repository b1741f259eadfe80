/*
 * Binds a list of audio entries to rows that show a track title and a network image, and reuses
 * row views through a cached holder. It also tracks which positions are selected in a sparse
 * boolean map. Removing an item takes it out of the shared backing list, clears its playlist row
 * in the database by audio id, and refreshes the list. Selection is keyed by position rather than
 * by item, so once an item is removed the stored keys of later items point one row too far.
 */
package com.cyranex.activities.playlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.networkimageview.NetworkImageView;
import com.calnotro.managers.ImageCacheManager;

import java.util.ArrayList;

public class ListViewAdapter extends ArrayAdapter<AudioListModel> {


    /**
     * The same list object the caller passed in, so removals here also shrink the caller's list;
     * getItem and getView read from it directly.
     */
    ArrayList<AudioListModel> audiolist;
    Context context;
    LayoutInflater inflater;

    public ListViewAdapter(Context context, int resourceId,
                           ArrayList<AudioListModel> audiolist) {
        super(context, resourceId, audiolist);
        this.context = context;
        this.audiolist = audiolist;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public AudioListModel getItem(int position) {
        return audiolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever an item before it is
        // removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row is reused only if it carries a holder tag; otherwise a fresh row is
        // inflated and its child lookups are cached once in a new holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.adapternew_layout, null);

            holder = new ViewHolder();

            holder.tips_listitem = (RelativeLayout) convertView.findViewById(R.id.tips_listitem);
            holder.albumtitle = (TextView) convertView.findViewById(R.id.albumtitle);
            holder.albumdata = (TextView) convertView.findViewById(R.id.albumdata);
            holder.imageView = (NetworkImageView) convertView.findViewById(R.id.album_imageview);
            holder.imageView.setDefaultImageResId(R.drawable.new_defaulticon);
            convertView.setTag(holder);
        }
        // Runs on every bind, before the item's own URL is applied, so the image source of a
        // recycled row is replaced even when the new item has no image.
        holder.imageView.setImageUrl("", ImageCacheManager.getInstance().getImageLoader());

        AudioListModel model = audiolist.get(position);
        if (model != null) {
            holder.albumtitle.setText(model.getTrack());
            if (!TextUtils.isEmpty(model.getImage())) {
                holder.imageView.setImageUrl(model.getImage(), ImageCacheManager.getInstance().getImageLoader());
            }
        }
        return convertView;
    }

   @Override
    public void remove(AudioListModel object) {
        audiolist.remove(object);
       // The database row is cleared after the in-memory removal, matched by the item's audio id.
       PlaylistDAO.emptyPlaylistRow(MyApplication.getDb(),object.getAudio_id());
        notifyDataSetChanged();
    }

    public ArrayList<AudioListModel> getAudioList() {
        return audiolist;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {

        private RelativeLayout tips_listitem;
        private TextView albumtitle;
        private TextView albumdata;
        private TextView albumdate;
        private NetworkImageView imageView;
    }



    /**
     * Holds only selected positions, each mapped to true; unselected positions are deleted rather
     * than stored as false, so size() is the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public void toggleSelection(int position) {
        // An absent key reads as false, so toggling a position that was never selected selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the map instead of clearing it, so a map obtained earlier from getSelectedIds
        // keeps its old contents.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

}
