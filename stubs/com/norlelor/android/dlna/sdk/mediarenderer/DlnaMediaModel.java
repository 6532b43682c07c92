// Stand-in for the DLNA SDK's media model parsed from DIDL-Lite metadata (missing fields are empty).
package com.norlelor.android.dlna.sdk.mediarenderer;

public class DlnaMediaModel {
    private String title = "";
    private String artist = "";
    private String album = "";
    private String albumUri = "";
    private String url = "";
    private String objectClass = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getAlbumUri() {
        return albumUri;
    }

    public void setAlbumUri(String albumUri) {
        this.albumUri = albumUri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(String objectClass) {
        this.objectClass = objectClass;
    }

    @Override
    public String toString() {
        return "DlnaMediaModel{title=" + title + ", objectClass=" + objectClass + ", url=" + url + "}";
    }
}
