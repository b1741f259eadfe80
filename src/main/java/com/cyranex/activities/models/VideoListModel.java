/*
 * Holder for one video's size, display name, thumbnail path and media store id, filled from a
 * media store row.
 */
package com.cyranex.activities.models;

/**
 * One video of the media store.
 */
public class VideoListModel {

    /**
     * Kept as the text the media store returned for SIZE, and only a setter exists for it here.
     */
    private String size;
    private String videoname;
    private String thumbPath;
    private int videoId;

    public void setSize(String size) {
        this.size = size;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
}
