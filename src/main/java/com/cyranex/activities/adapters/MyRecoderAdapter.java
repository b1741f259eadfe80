/*
 * Shows recorded audio files as list rows with a name and a share button, keeps track of which
 * positions are selected, and builds share intents for a recording. getView reuses rows through a
 * ViewHolder kept in the row tag and gives each share button a new listener that finds its item by
 * the position stored in the button's tag. Selection is a SparseBooleanArray keyed by position
 * that holds only true entries, so its size is the selected count; toggleSelection, selectView and
 * removeSelection each refresh the list. postData gathers one targeted ACTION_SEND_MULTIPLE intent
 * per app that accepts audio, plus up to two from getShareIntent, and offers them all in one
 * chooser.
 */
package com.cyranex.activities.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyranex.activities.R;
import com.cyranex.activities.models.RecordAudioModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyRecoderAdapter extends BaseAdapter {

    private static final String TAG = MyRecoderAdapter.class.getSimpleName();

    /**
     * Held by reference; setList swaps this reference instead of refilling the list.
     */
    private ArrayList<RecordAudioModel> myaudiofile;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Positions the user has selected; only true values are ever stored, because selectView
     * deletes the key when deselecting.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private File thambDir;

    public MyRecoderAdapter(Context context,
                            ArrayList<RecordAudioModel> myaudiofile) {
        this.myaudiofile = myaudiofile;
        this.mContext = context;
        mSelectedItemsIds = new SparseBooleanArray();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return myaudiofile.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < myaudiofile.size()) {
            return myaudiofile.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in the new list without calling notifyDataSetChanged, so visible rows change only
     * after that is called.
     */
    public void setList(ArrayList<RecordAudioModel> myupdatefile) {
        this.myaudiofile = myupdatefile;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        RecordAudioModel aim = null;
        // A recycled view without a ViewHolder tag is handled like a missing view and a new row is
        // inflated.
        if (rowView == null || convertView.getTag() == null) {
            rowView = inflater.inflate(R.layout.layout_recorder_new, null);
            viewHolder = new ViewHolder();
            viewHolder.albumtitle = (TextView) rowView
                    .findViewById(R.id.albumtitle);
            viewHolder.listViewRightSubText = (TextView) rowView
                    .findViewById(R.id.listViewRightSubText);
            viewHolder.listViewLeftIcon = (ImageView) rowView
                    .findViewById(R.id.listViewLeftIcon);
            viewHolder.shareButton = (ImageView) rowView
                    .findViewById(R.id.shareButton);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // The default icon is set on every bind, since this adapter loads no per-item image.
        viewHolder.listViewLeftIcon.setImageResource(R.drawable.default_icon_nobg);
        // Unlike getItem there is no range check here, so position must lie within the list.
        aim = myaudiofile.get(position);
        // A new listener is attached on every bind; at click time it reads the position from the
        // button's tag, which is set just below, rather than using the captured position.
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int pos = -1;
                // A keyed tag under R.id.shareButton takes priority; otherwise the plain tag set
                // in getView gives the position.
                if (((Integer) arg0.getTag(R.id.shareButton)) != null)
                    pos = (Integer) arg0.getTag(R.id.shareButton);
                else
                    pos = (Integer) arg0.getTag();
                String path = myaudiofile.get(pos).getPath();
                shareRecording(mContext, path);
            }
        });
        // Set on every bind so a recycled row's button always carries its current position.
        viewHolder.shareButton.setTag(position);
        // fill data

        if (aim != null) {
            // Only the name is bound; the null check skips entries in the list that are null.
            viewHolder.albumtitle.setText(aim.getName());
        }
        return rowView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {
        private TextView albumtitle;
        private TextView albumdata;
        private TextView listViewRightSubText;
        private ImageView listViewLeftIcon;
        private ImageView shareButton;
    }

    /**
     * Removes only the file on disk; the boolean from File.delete is not checked and the list is
     * left unchanged.
     */
    public void deleteFile(String path) {
        new File(path).delete();
    }

    private void shareRecording(Context context, String src_path) {
        String shareBody = "Check out My Recorded Audio @ via DG Player";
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
        try {
            mContext.startActivity(Intent.createChooser(sendIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SparseBooleanArray.get returns false for a missing key, so an unselected position becomes
     * selected and a selected one is removed.
     */
    public void toggleSelection(int position) {
        this.selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A new array is created instead of calling clear, so an array obtained earlier from
        // getSelectedIds keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Storing only true keeps size equal to the number of selected rows; selecting 2 and 5, then
     * deselecting 2, leaves a size of 1.
     */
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

    /**
     * Returns the live array rather than a copy, until removeSelection replaces it.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * Offers the file to every app that takes ACTION_SEND_MULTIPLE with audio, plus the intents
     * getShareIntent returns for the two Facebook package names. Uses the adapter's context;
     * the context parameter is not read.
     */
    public void postData(Context context, String src_path) {
        // The first intent in this list becomes the chooser's main intent, and the rest are shown
        // as extra initial intents.
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("audio/*");
        Uri uri = null;

        uri = Uri.parse("file://" + src_path);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        PackageManager pm = mContext.getPackageManager();

        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo app : activityList) {
            final String packageName = app.activityInfo.packageName;
            Log.d(TAG, "packageName(" + packageName + ")");

            // Each target gets its own intent, restricted with setPackage and carrying the
            // one-element URI list as EXTRA_STREAM.
            Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            targetedShareIntent.setType("audio/*");

            targetedShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, "DG Player");

            // The two email package names also get a two-element EXTRA_EMAIL array and the stream
            // list put again; the messaging package only gets a log line.
            if (TextUtils.equals(packageName, "com.google.android.gm")) {
                Log.d(TAG, "gmail: " + app.activityInfo.name);

                targetedShareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"", ""});
                targetedShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            } else if (TextUtils.equals(packageName, "com.android.email")) {
                Log.d(TAG, "email: " + app.activityInfo.name);

                targetedShareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"", ""});
                targetedShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else if (TextUtils.equals(packageName, "com.android.mms")) {
                Log.d(TAG, "text msg: " + app.activityInfo.name);
            }
            targetedShareIntent.setPackage(packageName);
            targetedShareIntents.add(targetedShareIntent);
        }
        // Each lookup has its own try, so an exception from the first does not skip the second;
        // null results are left out.
        Intent fbIntent = null;
        try {
            if ((fbIntent = getShareIntent("com.facebook.katana", "DG Player",
                    src_path)) != null) {
                targetedShareIntents.add(fbIntent);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }

        try {
            if ((fbIntent = getShareIntent("com.facebook.orca", "DG Player",
                    src_path)) != null) {
                targetedShareIntents.add(fbIntent);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }
        try {
            // When no target was found, remove(0) throws; the catch only logs it and no chooser is
            // shown.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share via");
            // The remaining targeted intents appear next to the main one in the same chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
            mContext.startActivity(chooserIntent);
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }
    }

    /**
     * Builds a send intent for tmpfile aimed at the com.android.mms compose activity, and returns
     * it only when a resolved activity's lowercased package or class name contains type; otherwise
     * it returns null. Because setClassName names one component, the query lists at most that
     * activity. type is not lowercased, so a match needs it written in lowercase, as the package
     * names postData passes are.
     */
    private Intent getShareIntent(String type, String subject, String tmpfile) {
        boolean found = false;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra("sms_body", "bod of sms");
        sendIntent.setType("video/mp4");
        sendIntent.setClassName("com.android.mms",
                "com.android.mms.ui.ComposeMessageActivity");
        Uri uri = Uri.fromFile(new File(tmpfile));
        Log.e("Path", "" + uri);
        PackageManager packManager = mContext.getPackageManager();
        List<ResolveInfo> resInfo = packManager
                .queryIntentActivities(sendIntent, 0);
        if (!resInfo.isEmpty())
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type)
                        || info.activityInfo.name.toLowerCase().contains(type)) {
                    // The stream and target package are added only on a match, and the first match
                    // ends the loop.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
        if (!found)
            return null;

        return sendIntent;
    }

}
