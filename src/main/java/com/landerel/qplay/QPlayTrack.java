package com.landerel.qplay;

import java.util.List;

/**
 * One track of a QPlay queue, read and written by Gson: field names are those on the wire.
 */
public class QPlayTrack {
    public String songID;
    public String title;
    public String creator;
    public String album;
    public String albumArtURI;
    public String duration;
    public List<String> trackURIs;
}
