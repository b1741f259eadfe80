/*
 * Plays one MediaStore video full screen and steps through the shared video list in
 * PlayerConstants.VIDEOSONGS_LIST. onCreate reads the video id and list index from the launching
 * intent, then getInit binds the VideoView, attaches a MediaController and loads the content URI
 * built by setVideoUri. Playback begins in preparedListener, which hides the progress overlay and
 * seeks to the field position: zero starts playing, and any other value leaves the video paused
 * there. onPause and onSaveInstanceState record the current position. onClick handles the
 * previous, next and share buttons, moving songCurrentPosition and finishing the activity at
 * either end of the list.
 */
package com.cyranex.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyranex.activities.models.VideoListModel;
import com.cyranex.activities.utils.PlayerConstants;
import com.cyranex.activities.views.MediaController;
import com.cyranex.activities.views.VideoView;

import java.io.File;

public class VideoPlayerActivity extends Activity implements View.OnClickListener {

    private FrameLayout.LayoutParams mRootParam;
    private ScaleGestureDetector mScaleGestureDetector;

    VideoView video_player_view;
    SurfaceView sur_View;
    /**
     * MediaStore id of the current video, appended to the external video content path by
     * setVideoUri and by the share case.
     */
    int video_id;

    private GestureDetector mGestureDetector;

    private ProgressBar video_Progress;


    MediaController media_Controller;


    DisplayMetrics dm;
    private LinearLayout llForProgressBarList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_player);

        // A missing extra defaults to 0 for both the id and the list index.
        video_id = getIntent().getIntExtra("video_id", 0);
        // The field initializer of songCurrentPosition runs when the object is constructed, before
        // onCreate, so this intent value is not overwritten.
        songCurrentPosition = getIntent().getIntExtra("currentindex", 0);
        getInit();
    }

    public void getInit() {

        mRootParam = (FrameLayout.LayoutParams) findViewById(R.id.frame_video).getLayoutParams();

        video_player_view = (VideoView) findViewById(R.id.video_view);

        video_Progress = (ProgressBar) findViewById(R.id.video_Progress);

        VideoView videoview = new VideoView(this);
        videoview.setActivity(this);

        llForProgressBarList = (LinearLayout) findViewById(R.id.llForProgressBarList);
        // The loading overlay stays visible until preparedListener hides it once the source is
        // prepared.
        llForProgressBarList.setVisibility(View.VISIBLE);


        if (media_Controller == null) {
            media_Controller = new MediaController(this);
        }

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        // Holds the display width in pixels as read from the window's default display.
        MIN_WIDTH = screenWidth;


        // The minimum size is the full display in pixels, so the view is at least as large as the
        // screen.
        video_player_view.setMinimumWidth(screenWidth);
        video_player_view.setMinimumHeight(screenHeight);

        // Any exception from attaching the controller or setting the URI is printed, and the
        // activity stays open with no source loaded.
        try {
            video_player_view.setMediaController(media_Controller);
            setVideoUri(video_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        video_player_view.requestFocus();
        // The listener is attached after the URI is set, and the prev and next cases attach it
        // again after each source change.
        video_player_view.setOnPreparedListener(preparedListener);

    }


    /**
     * Builds the content URI by appending the id to the external video media path, so id 42 ends
     * in "/media/42". The File made from the same string only feeds the log line, which reports
     * whether such a path exists on the file system.
     */
    private void setVideoUri(int videoid) {
        String str = "content://media/external/video/media/" + videoid;
        Uri uri = Uri.parse(str);
        File mVideoFile = new File(str);
        Log.v("testpfad", mVideoFile.getAbsolutePath() + " " + mVideoFile.getParentFile().getAbsolutePath() + " " + mVideoFile.exists());
        video_player_view.setVideoURI(uri);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saves the position under "Position" and pauses, so onRestoreInstanceState can read the
        // same key and seek back.
        savedInstanceState.putInt("Position", video_player_view.getCurrentPosition());
        video_player_view.pause();
    }

    /**
     * The seek target read by preparedListener. onPause and onRestoreInstanceState set it, and
     * prev and next reset it to zero so a newly chosen video plays from its start.
     */
    private int position = 0;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Get the position  
        position = savedInstanceState.getInt("Position");
        // Seeks right away. preparedListener also seeks to the same position when the source
        // finishes preparing.
        video_player_view.seekTo(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.prev:
                // Does nothing when the shared list is null or empty.
                if (PlayerConstants.VIDEOSONGS_LIST != null && PlayerConstants.VIDEOSONGS_LIST.size() > 0) {
                    // At the first entry, previous stops playback and closes the player instead of
                    // wrapping to the last video.
                    if (songCurrentPosition == 0) {
                        if (video_player_view.isPlaying()) {
                            video_player_view.stopPlayback();
                        }
                        finish();
                    } else {


                        // Steps back one index, for example from 3 to 2, and plays that entry's
                        // id.
                        songCurrentPosition = songCurrentPosition - 1;
                        VideoListModel video = PlayerConstants.VIDEOSONGS_LIST.get(songCurrentPosition);
                        video_id = video.getVideoId();
                        if (video_player_view.isPlaying()) {
                            video_player_view.stopPlayback();
                        }
                        setVideoUri(video_id);
                        // Zero makes preparedListener start playback, not pause at the old offset.
                        position = 0;
                        video_player_view.setOnPreparedListener(preparedListener);

                    }
                }

                break;

            case R.id.next:
                if (PlayerConstants.VIDEOSONGS_LIST != null && PlayerConstants.VIDEOSONGS_LIST.size() > 0) {
                    // At the last index, for example 4 in a list of 5, next stops playback and
                    // closes the player.
                    if (songCurrentPosition == PlayerConstants.VIDEOSONGS_LIST.size() - 1) {
                        if (video_player_view.isPlaying()) {
                            video_player_view.stopPlayback();
                        }
                        finish();
                    } else {

                        songCurrentPosition = songCurrentPosition + 1;
                        VideoListModel video = PlayerConstants.VIDEOSONGS_LIST.get(songCurrentPosition);
                        video_id = video.getVideoId();
                        if (video_player_view.isPlaying()) {
                            video_player_view.stopPlayback();
                        }
                        setVideoUri(video_id);
                        if (llForProgressBarList != null) {
                            // Shows the loading overlay again until preparedListener hides it for
                            // the new video.
                            llForProgressBarList.setVisibility(View.VISIBLE);
                        }
                        position = 0;
                        video_player_view.setOnPreparedListener(preparedListener);

                    }
                }

                break;


            case R.id.shareButtonBackground:


                // The shared URI is the external MediaStore video URI plus "/" and the current id.
                // The file name stays empty when the list has no entry there or the entry is null.
                Uri videosUri = MediaStore.Video.Media.getContentUri("external");
                String uri = videosUri.toString() + "/" + video_id;
                VideoListModel video = (PlayerConstants.VIDEOSONGS_LIST != null && songCurrentPosition < PlayerConstants.VIDEOSONGS_LIST.size()) ? PlayerConstants.VIDEOSONGS_LIST.get(songCurrentPosition) : null;
                String file_name = "";
                if (video != null) {
                    file_name = video.getVideoname();
                }

                shareVideo(this, uri, file_name);
                break;

            default:
                break;
        }

    }

    private void shareVideo(Context mContext, String path, String file_name) {
        Intent intSend = new Intent(Intent.ACTION_SEND);
        intSend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intSend.setType("text/plain");
        intSend.putExtra(Intent.EXTRA_TEXT, "Check out the " + file_name + " song share @ via DG Player" + " " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
        intSend.putExtra(Intent.EXTRA_SUBJECT, "DG Player");
        intSend.putExtra(Intent.EXTRA_TITLE, "#CYRANEX #AWESOME");

        intSend.setType("video/*");
        intSend.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        try {
            startActivity(Intent.createChooser(intSend, "Share video via:"));
        } catch (ActivityNotFoundException ex) {

        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {


        @Override
        public void onPrepared(MediaPlayer mp) {

            // The overlay is hidden first, so it goes away whether playback then starts or stays
            // paused.
            llForProgressBarList.setVisibility(View.GONE);

            video_player_view.seekTo(position);

            if (position == 0) {
                video_player_view.start();

            } else {
                video_player_view.pause();
            }


        }
    };

    /**
     * Index into VIDEOSONGS_LIST of the current video. Prev and next keep it within 0 to size
     * minus 1 by finishing the activity at either end.
     */
    private int songCurrentPosition = 0;


    @Override
    protected void onPause() {
        super.onPause();

        if (video_player_view != null) {
            // Records the position before suspending, so a later prepare seeks back to it and
            // stays paused unless the value is zero.
            position = video_player_view.getCurrentPosition();
            video_player_view.suspend();
        }
    }


    int MIN_WIDTH = 0;

    /**
     * Toggles between pause and play on a confirmed single tap, and returns false without acting
     * when there is no video view.
     */
    private class MySimpleOnGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (video_player_view == null) {
                return false;
            }

            if (video_player_view.isPlaying()) {
                video_player_view.pause();

            } else {
                video_player_view.start();
            }
            return true;
        }


    }


}
