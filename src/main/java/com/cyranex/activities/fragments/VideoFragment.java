/*
 * Lists the device's videos in a two-column grid and plays the one that is tapped. onCreateView
 * sets up the grid and starts GetVideoAsynkTask, whose background step runs initVideo. initVideo
 * queries the media store newest first, finds or makes a thumbnail for each video, fills
 * videoArrayList and publishes it to PlayerConstants.VIDEOSONGS_LIST. onPostExecute then shows the
 * grid behind a bottom-swing animation adapter, or the empty child. A tap pauses the shared player
 * and stops SongService, then starts VideoPlayerActivity with the video id and grid position.
 */
package com.cyranex.activities.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.VideoPlayerActivity;
import com.cyranex.activities.adapters.GridItemViewVideoAdapter;
import com.cyranex.activities.models.VideoListModel;
import com.cyranex.activities.utils.PlayerConstants;
import com.cyranex.activities.utils.SongService;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The home's Videos screen: the device's videos in a two-column grid, loaded as
 * MusicBrowserActivity's video page loads them; a tap plays the video in VideoPlayerActivity.
 */
public class VideoFragment extends Fragment {

    /**
     * initVideo fills this on the background thread and the main thread reads it afterwards. The
     * same object goes to the adapter and to PlayerConstants, so a grid position is also an index
     * into the player's list.
     */
    private final ArrayList<VideoListModel> videoArrayList = new ArrayList<VideoListModel>();
    private ViewFlipper rl_video;
    private GridView mGridViewnew;
    /**
     * Set only in onPostExecute when videos exist. The click listener reads items from it, and
     * taps can only come from a grid that already has this adapter.
     */
    private GridItemViewVideoAdapter mGridVideoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View pageView = inflater.inflate(R.layout.new_layout_three, container, false);
        rl_video = (ViewFlipper) pageView.findViewById(R.id.rl_video);
        mGridViewnew = (GridView) pageView.findViewById(R.id.generalGridView_video);
        mGridViewnew.setVerticalScrollBarEnabled(false);
        mGridViewnew.setNumColumns(2);
        mGridViewnew.setOnItemClickListener(onItemVideoClickListener);
        new GetVideoAsynkTask().execute(getActivity().getApplicationContext());
        return pageView;
    }

    /** Reads the videos off the main thread, then shows the grid or the empty text. */
    private class GetVideoAsynkTask extends AsyncTask<Context, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Child 2 shows while loading; onPostExecute then picks child 0 for the grid or child
            // 1 when no video was found.
            rl_video.setDisplayedChild(2);
        }

        @Override
        protected Void doInBackground(Context... context) {
            initVideo(context[0].getContentResolver());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (videoArrayList.size() > 0) {
                rl_video.setDisplayedChild(0);
                mGridVideoAdapter = new GridItemViewVideoAdapter(mGridViewnew.getContext(),
                        videoArrayList);
                SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
                        mGridVideoAdapter, 100, 150);
                // The animation adapter is given the grid it animates before being set as that
                // grid's adapter.
                animationAdapter.setAbsListView(mGridViewnew);
                mGridViewnew.setAdapter(animationAdapter);
            } else {
                rl_video.setDisplayedChild(1);
            }
        }
    }

    /**
     * Fills videoArrayList from the media store, newest first. A video without a stored thumbnail
     * gets one made and saved, as MusicBrowserActivity's GetImageVideo does.
     */
    private void initVideo(ContentResolver resolver) {
        // Cleared first so that a reload does not append duplicates to the list shared with the
        // player.
        videoArrayList.clear();
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
        String[] mediaColumns = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE};
        // DATE_TAKEN DESC puts the newest videos first, and grid positions follow this order.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns,
                null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        while (cursor.moveToNext()) {
            VideoListModel model = new VideoListModel();
            String videoname = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
            int videoId = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID));

            String thumbPath = "";
            // One extra query per video looks up a stored thumbnail row by VIDEO_ID, with the id
            // passed as a bound argument.
            Cursor thumbCursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    new String[]{String.valueOf(videoId)}, null);
            if (thumbCursor.moveToFirst()) {
                thumbPath = thumbCursor.getString(0);
            } else {
                // With no stored thumbnail, the media store is asked for a MINI_KIND bitmap
                // decoded as ARGB_8888. If that also returns null, thumbPath stays empty.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmapThumb = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId,
                        MediaStore.Video.Thumbnails.MINI_KIND, opt);
                if (bitmapThumb != null) {
                    // Gets the saved file's path, or an empty string when writing failed.
                    thumbPath = SaveImage(bitmapThumb, videoId, videoname);
                }
            }
            // Closed whichever branch ran, before the next video's query opens another cursor.
            thumbCursor.close();
            model.setSize(cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
            model.setVideoname(videoname);
            model.setThumbPath(thumbPath);
            model.setVideoId(videoId);
            videoArrayList.add(model);
        }
        cursor.close();
        // The player steps through this same list for prev and next.
        PlayerConstants.VIDEOSONGS_LIST = videoArrayList;
    }

    /** Writes the thumbnail to .saved_images/Image-<id><name>.jpg; "" if that fails. */
    private String SaveImage(Bitmap finalBitmap, long id, String name) {
        // The folder is created at the root of external storage when missing. If that fails,
        // opening the file throws and the method returns an empty string.
        File myDir = new File(Environment.getExternalStorageDirectory(), ".saved_images");
        myDir.mkdirs();
        // The name joins the id and the display name with no separator: id 42 and name clip.mp4
        // give Image-42clip.mp4.jpg. The id keeps the name distinct for each video.
        File file = new File(myDir, "Image-" + id + name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The absolute path is returned only after
            // the stream closes without error.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Pauses the music and stops SongService, then plays the tapped video. */
    private AdapterView.OnItemClickListener onItemVideoClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the unwrapped adapter at the tapped position, which matches
            // videoArrayList's order.
            VideoListModel video = (VideoListModel) mGridVideoAdapter.getItem(position);
            // Music is paused and SongService stopped only when the shared player exists and is
            // playing, so the two audio sources do not overlap.
            if (MyApplication.getMediaPlayer() != null
                    && MyApplication.getMediaPlayer().isPlaying()) {
                MyApplication.getMediaPlayer().pause();
                getActivity().stopService(new Intent(getActivity(), SongService.class));
            }
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("video_id", video.getVideoId());
            // The grid position also serves as the index into PlayerConstants.VIDEOSONGS_LIST,
            // because both refer to the same list.
            intent.putExtra("currentindex", position);
            startActivity(intent);
        }
    };
}
