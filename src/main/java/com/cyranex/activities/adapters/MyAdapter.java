/*
 * Binds a list of audio track models to recycled list rows that show track, artist and a rounded
 * cover image, and lets each row's share button hand the track's file to other apps. getView keeps
 * each row's child views in a ViewHolder stored in the row tag. On every bind it also writes the
 * row position into the share button's tag, so the single onClick on this adapter can find the
 * item again. setaudioList refills the list passed to the constructor in place, so adapter and
 * caller share one list object, and it does not call notifyDataSetChanged itself.
 */
package com.cyranex.activities.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.imagetransform.PicassoRoundedRectTransformer;
import com.cyranex.activities.models.AudioListModel;

import java.io.File;
import java.util.ArrayList;

public class MyAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String NULL = "(null)";
    private static final String TAG = MyAdapter.class.getSimpleName();

    private ArrayList<AudioListModel> myaudiofile;
    private Context mContext;
    private LayoutInflater inflater;
    private int density;
    private File thambDir;

    public MyAdapter(Context context, ArrayList<AudioListModel> myaudiofile) {
        this.myaudiofile = myaudiofile;
        this.mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder = null;
        // A recycled view that carries no ViewHolder tag is treated like no view at all, and a
        // fresh row is inflated; the null check on rowView short-circuits before
        // convertView.getTag is reached.
        if (rowView == null || convertView.getTag() == null) {
            rowView = inflater.inflate(R.layout.layout_adapter_new, null);
            viewHolder = new ViewHolder();
            viewHolder.albumtitle = (TextView) rowView
                    .findViewById(R.id.albumtitle);
            viewHolder.albumdata = (TextView) rowView
                    .findViewById(R.id.albumdata);
            viewHolder.listViewLeftIcon = (ImageView) rowView
                    .findViewById(R.id.listViewLeftIcon);
            viewHolder.shareButton = (ImageView) rowView
                    .findViewById(R.id.shareButton);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // The position is stored on every bind, not only at inflation, because a recycled row may
        // now show a different item; onClick reads it back to pick the track.
        viewHolder.shareButton.setTag(position);
        viewHolder.shareButton.setOnClickListener(this);
        // The icon is reset first so a recycled row does not keep the previous item's cover while
        // the new one loads, or when the position cannot be read.
        viewHolder.listViewLeftIcon.setImageResource(R.drawable.placeholder_large);
        // fill data
        if (myaudiofile != null && myaudiofile.size() > 0) {
            AudioListModel song = null;
            // An out-of-range position is caught and printed, leaving song null, so the row keeps
            // its old text and shows only the placeholder icon.
            try {
                song = myaudiofile.get(position);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (song != null) {
                viewHolder.albumtitle.setText(song.getTrack());
                viewHolder.albumdata.setText(song.getArtist());
                // Picasso loads the cover asynchronously into the ImageView through the
                // rounded-rect transform and shows the placeholder until the image arrives.
                MyApplication.getPicasso()
                        .load(song.getImage())
                        .transform(new PicassoRoundedRectTransformer(10, 0))
                        .placeholder(R.drawable.placeholder_large)
                        .into(viewHolder.listViewLeftIcon);
            }
        }
        return rowView;
    }

    /**
     * Copies fl into the existing list rather than swapping the reference, so callers holding that
     * list see the change; because of the clear, passing the adapter's own list as fl leaves it
     * empty.
     */
    public void setaudioList(ArrayList<AudioListModel> fl) {
        myaudiofile.clear();
        myaudiofile.addAll(fl);
    }

    private static class ViewHolder {
        private TextView albumtitle;
        private TextView albumdata;
        private ImageView listViewLeftIcon;
        private ImageView shareButton;
    }

    @Override
    public int getCount() {
        // The count comes straight from the constructor's list, so that list must not be null.
        return myaudiofile.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 give null instead of throwing.
        if (position >= 0 && position < myaudiofile.size()) {
            return myaudiofile.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id changes whenever the list is reordered or
        // refilled.
        return position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareButton:
                int pos = -1;
                // A keyed tag under R.id.shareButton is used when one is present; otherwise the
                // plain tag is used, which getView sets to the row position.
                if (((Integer) v.getTag(R.id.shareButton)) != null)
                    pos = (Integer) v.getTag(R.id.shareButton);
                else
                    pos = (Integer) v.getTag();
                String rawPath = myaudiofile.get(pos).getData();
                shareSong(mContext, rawPath);
                break;
            default:
                break;
        }
    }

    /**
     * Builds an ACTION_SEND for any audio type with a fixed text and subject, attaches the file as
     * EXTRA_STREAM and opens a chooser; FLAG_ACTIVITY_NEW_TASK allows starting it from a
     * non-Activity context. The mContext parameter shadows the field, and the start goes through
     * this.mContext.
     */
    private void shareSong(Context mContext, String src_path) {
        String shareBody = "Check out the song share @ via DG Player";
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "DG Player");
        sendIntent.setType("audio/*");
        Uri uri = null;
        try {
            uri = Uri.parse("file://" + src_path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri != null) {
            Log.e("Path", "" + uri);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // Any failure to start the chooser is only printed, so the click then has no visible
        // effect.
        try {
            this.mContext.startActivity(Intent.createChooser(sendIntent, "Share Audio via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
