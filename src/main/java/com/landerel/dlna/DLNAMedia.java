/*
 * Holds the title, artist, URI, album, album icon URI and object class of one cast media item as
 * plain mutable fields, each with a getter and setter. No setter checks, trims or converts its
 * argument, so null and empty values are stored and returned exactly as given.
 */
package com.landerel.dlna;

/**
 * A media item cast by DLNA, as DlnaUtils.convertModel copies it from the renderer's model.
 */
public class DLNAMedia {
    private String title;
    private String artist;
    private String uri;
    private String album;
    private String albumiconuri;
    private String objectclass;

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

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumiconuri() {
        return albumiconuri;
    }

    public void setAlbumiconuri(String albumiconuri) {
        this.albumiconuri = albumiconuri;
    }

    public String getObjectclass() {
        return objectclass;
    }

    public void setObjectclass(String objectclass) {
        this.objectclass = objectclass;
    }
}
