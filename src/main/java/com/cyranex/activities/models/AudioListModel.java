/*
 * Song record that can pass between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the nine fields in the same order. Android rebuilds instances through
 * CREATOR. A new field must go at the same position in both methods.
 */
package com.cyranex.activities.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song: the media store's columns for it, and its row id when it comes from the playlist table.
 */
public class AudioListModel implements Parcelable {

    private int id;
    private String artist;
    private String album;
    private String track;
    private String image;
    private String data;
    private long albumId;
    private int duration;
    private int audio_id;

    public AudioListModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A mismatch would shift
     * every later value, for example reading a string where the long albumId was written.
     */
    protected AudioListModel(Parcel in) {
        id = in.readInt();
        artist = in.readString();
        album = in.readString();
        track = in.readString();
        image = in.readString();
        data = in.readString();
        albumId = in.readLong();
        duration = in.readInt();
        audio_id = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR to unparcel single instances and arrays
     * of this class.
     */
    public static final Creator<AudioListModel> CREATOR = new Creator<AudioListModel>() {
        @Override
        public AudioListModel createFromParcel(Parcel in) {
            return new AudioListModel(in);
        }

        @Override
        public AudioListModel[] newArray(int size) {
            return new AudioListModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here, since writeString and readString carry null through
        // unchanged.
        dest.writeInt(id);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(track);
        dest.writeString(image);
        dest.writeString(data);
        dest.writeLong(albumId);
        dest.writeInt(duration);
        dest.writeInt(audio_id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(int audio_id) {
        this.audio_id = audio_id;
    }
}
