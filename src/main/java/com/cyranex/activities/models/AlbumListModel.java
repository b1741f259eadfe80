/*
 * Holder for one album's id, title, art path, artist and image string, written and read through
 * plain setters and getters.
 */
package com.cyranex.activities.models;

/**
 * One album of the media store.
 */
public class AlbumListModel {

    /**
     * A boxed Long, so getAlbum_id returns null until it is set; unboxing that null into a long
     * would throw.
     */
    private Long album_id;
    private String album;
    private String album_art;
    private String artist;
    private String image;

    public Long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(Long album_id) {
        this.album_id = album_id;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbum_art(String album_art) {
        this.album_art = album_art;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
