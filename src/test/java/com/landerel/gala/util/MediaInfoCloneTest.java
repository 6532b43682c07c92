/*
 * Checks that MediaInfo.clone makes a copy whose info objects and lists can be changed without
 * touching the original, for video, audio and picture media.
 */
package com.landerel.gala.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class MediaInfoCloneTest {

    @Test
    public void videoCloneCopiesItsResolutionList() {
        MediaInfo media = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
        media.session = "gala1";
        media.videoInfo.name = "A";
        // VideoInfo is an inner class, so a resolution entry needs an outer MediaInfo instance to
        // be created.
        MediaInfo.VideoInfo res = media.new VideoInfo();
        res.res = "720";
        media.videoInfo.resList = new ArrayList<>(Arrays.asList(res));

        MediaInfo copy = media.clone();
        copy.videoInfo.name = "B";
        // Changing an entry and then clearing the copy's list checks that both the list and its
        // elements were copied.
        copy.videoInfo.resList.get(0).res = "1080";
        copy.videoInfo.resList.clear();
        assertEquals("A", media.videoInfo.name);
        assertEquals("720", media.videoInfo.resList.get(0).res);
        assertEquals("gala1", copy.session);
        // A video clone carries no audio or picture info.
        assertNull(copy.audioInfo);
        assertNull(copy.pictureInfo);
    }

    @Test
    public void audioAndPictureClonesAreIndependent() {
        MediaInfo audio = new MediaInfo(MediaInfo.MEDIA_TYPE_AUDIO);
        audio.audioInfo.name = "Song";
        audio.clone().audioInfo.name = "Other";
        assertEquals("Song", audio.audioInfo.name);

        MediaInfo picture = new MediaInfo(MediaInfo.MEDIA_TYPE_PICTURE);
        picture.pictureInfo.picture = new MediaInfo.PictureInfoItem();
        picture.pictureInfo.picture.url = "p";
        MediaInfo.PictureInfoItem before = new MediaInfo.PictureInfoItem();
        before.url = "b";
        picture.pictureInfo.before = new ArrayList<>(Arrays.asList(before));

        MediaInfo copy = picture.clone();
        copy.pictureInfo.picture.url = "q";
        // The items in the before list are copied as well, and an after list that was never set
        // stays null in the copy.
        copy.pictureInfo.before.get(0).url = "c";
        assertEquals("p", picture.pictureInfo.picture.url);
        assertEquals("b", picture.pictureInfo.before.get(0).url);
        assertNull(copy.pictureInfo.after);
    }
}
