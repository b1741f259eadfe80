/*
 * Shows albums as the groups of an expandable list, each with its tracks as children. Group rows
 * come from the header list in order. A group's children are found in the map under that album's
 * id, so getChild, getChildrenCount and getChildView all go from header to album id to track list.
 * Both row kinds reuse views through holders stored in the tag, reset the icon to the default
 * drawable, and load artwork through the shared Picasso instance with a rounded transform.
 */
package com.cyranex.activities.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.imagetransform.PicassoRoundedRectTransformer;
import com.cyranex.activities.models.AlbumListModel;
import com.cyranex.activities.models.AudioListModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private ArrayList<AlbumListModel> _listDataHeader; // album headers
    // child tracks keyed by album id
    private HashMap<Long, ArrayList<AudioListModel>> _listDataChild;
    private LayoutInflater inflater;

    public ExpandableListAdapter(Context context, ArrayList<AlbumListModel> listDataHeader, HashMap<Long, ArrayList<AudioListModel>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Reads the group's album id, then indexes that album's track list. For example, group 2
        // with album id 57 reads the list stored under key 57, so the map must hold a list for
        // every header's id.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getAlbum_id()).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its position within the group, and hasStableIds reports these ids as not
        // stable.
        return childPosition;
    }

    private static class ViewHolderChild {
        private TextView albumtitle;
        private TextView albumdata;
        private TextView albumdate;
        private ImageView listViewLeftIcon;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holder = null;
        // A recycled view with no tag is inflated again, because the holder is read from the tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.adapter_layout, null);
            holder = new ViewHolderChild();
            holder.albumtitle = (TextView) convertView.findViewById(R.id.albumtitle);
            holder.albumdata = (TextView) convertView.findViewById(R.id.albumdata);
            holder.listViewLeftIcon = (ImageView) convertView.findViewById(R.id.listViewLeftIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        // The icon is reset before binding, so a recycled row shows the default icon, not the
        // previous track's art, when the new track has no image.
        holder.listViewLeftIcon.setImageResource(R.drawable.record_default_icon);

        AudioListModel audioListModel = (AudioListModel) getChild(groupPosition, childPosition);

        if (audioListModel != null) {

            holder.albumtitle.setText(audioListModel.getTrack());

            // The placeholder shows until the load completes. The result is rounded and resized to
            // the two dimension resources. As in getGroupView, an empty path keeps the default
            // icon.
            if (!TextUtils.isEmpty(audioListModel.getImage())) {
                MyApplication.getPicasso().load(audioListModel.getImage()).transform(new PicassoRoundedRectTransformer(10,0)).placeholder(R.drawable.record_default_icon).resizeDimen(R.dimen.wine_image_on_winelist_new_width, R.dimen.wine_image_on_winelist_height).into(holder.listViewLeftIcon);
            }
        }


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same header-to-album-id lookup as getChild and returns that list's size.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getAlbum_id()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    private static class ViewHolder {
        private TextView albumtitle;
        private TextView albumdata;
        private TextView albumdate;
        private ImageView listViewLeftIcon;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.album_adapter_layout, null);
            holder = new ViewHolder();
            holder.albumtitle = (TextView) convertView.findViewById(R.id.albumtitle);
            holder.albumdata = (TextView) convertView.findViewById(R.id.albumdata);
            holder.listViewLeftIcon = (ImageView) convertView.findViewById(R.id.listViewLeftIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is reset before binding, so a recycled group row does not keep another album's
        // art.
        holder.listViewLeftIcon.setImageResource(R.drawable.record_default_icon);

        AlbumListModel albumListModel = this._listDataHeader.get(groupPosition);
        if (albumListModel != null) {
            // An empty album or artist clears the TextView, so a recycled row does not keep the
            // previous album's text.
            if (!TextUtils.isEmpty(albumListModel.getAlbum())) {
                holder.albumtitle.setText(albumListModel.getAlbum());
            } else {
                holder.albumtitle.setText("");
            }
            if (!TextUtils.isEmpty(albumListModel.getArtist())) {
                holder.albumdata.setText(albumListModel.getArtist());
            } else {
                holder.albumdata.setText("");
            }

            if (!TextUtils.isEmpty(albumListModel.getImage())) {

                MyApplication.getPicasso().load(albumListModel.getImage()).transform(new PicassoRoundedRectTransformer(10, 0)).placeholder(R.drawable.record_default_icon).resizeDimen(R.dimen.wine_image_on_winelist_new_width, R.dimen.wine_image_on_winelist_height).into(holder.listViewLeftIcon);
            }
        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, so the list can deliver clicks on individual tracks.
        return true;
    }

}
