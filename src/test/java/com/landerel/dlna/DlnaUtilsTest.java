/*
 * Unit tests for DlnaUtils: seek targets parsed into milliseconds, milliseconds formatted as clock
 * text, media classified by object class and URL, and DlnaMediaModel converted into DLNAMedia. The
 * model helper sets only the object class and URL, so each classification case depends on those
 * two values alone.
 */
package com.landerel.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;

import org.junit.Test;

public class DlnaUtilsTest {

    private static DlnaMediaModel model(String objectClass, String url) {
        DlnaMediaModel model = new DlnaMediaModel();
        model.setObjectClass(objectClass);
        model.setUrl(url);
        return model;
    }

    @Test
    public void seekTargetsParseToMilliseconds() throws Exception {
        // 1 h 2 min 3 s and 4 ms: 3600000 + 120000 + 3000 + 4 = 3723004.
        assertEquals(3723004, DlnaUtils.parseSeekTime("REL_TIME=01:02:03.004"));
        // ABS_TIME is read like REL_TIME, and a one-digit hour is accepted: 62 s gives 62000.
        assertEquals(62000, DlnaUtils.parseSeekTime("ABS_TIME=0:01:02"));
        // ABS_COUNT is taken as seconds: 25 gives 25000.
        assertEquals(25000, DlnaUtils.parseSeekTime("ABS_COUNT=25"));
        // An unsupported unit, a missing value, a time with only two fields or a negative field
        // all give 0 instead of throwing.
        assertEquals(0, DlnaUtils.parseSeekTime("TRACK_NR=3"));
        assertEquals(0, DlnaUtils.parseSeekTime("REL_TIME"));
        assertEquals(0, DlnaUtils.parseSeekTime("REL_TIME=01:02"));
        assertEquals(0, DlnaUtils.parseSeekTime("REL_TIME=01:-2:03"));
        // isNumeric rejects the empty string and a leading plus sign.
        assertFalse(DlnaUtils.isNumeric(""));
        assertFalse(DlnaUtils.isNumeric("+1"));
    }

    /**
     * Unlike the time forms, a count that is not a number lets NumberFormatException escape.
     */
    @Test(expected = NumberFormatException.class)
    public void aCountThatIsNoNumberThrows() throws Exception {
        DlnaUtils.parseSeekTime("ABS_COUNT=2x");
    }

    @Test
    public void timesFormatAsClockText() {
        // Leftover milliseconds are dropped (3723999 gives 01:02:03), a negative time gives zeros,
        // and 101 hours shows only as 01.
        assertEquals("01:02:03", DlnaUtils.formatTimeFromMSInt(3723999));
        assertEquals("00:00:00", DlnaUtils.formatTimeFromMSInt(-1));
        assertEquals("01:00:00", DlnaUtils.formatTimeFromMSInt(101 * 3600000));
        // formateTime leaves out the hour field below one hour: 125999 ms gives 02:05.
        assertEquals("01:02:05", DlnaUtils.formateTime(3725000));
        assertEquals("02:05", DlnaUtils.formateTime(125999));
    }

    @Test
    public void mediaIsClassifiedByObjectClassAndUrl() {
        // The object class is matched without regard to case, as "imageitem" shows.
        assertTrue(DlnaUtils.isAudioItem(model("object.item.audioItem.musicTrack", "")));
        assertTrue(DlnaUtils.isImageItem(model("object.item.imageitem", "")));
        assertTrue(DlnaUtils.isVideoItem(model("object.item.videoItem", "")));
        // A bare object.item counts as video when its trimmed URL ends in .3gp in any case; .mp4
        // does not, and an audio class wins over a .3gp URL.
        assertTrue(DlnaUtils.isVideoItem(model("object.item", " http://h/CLIP.3GP ")));
        assertFalse(DlnaUtils.isVideoItem(model("object.item", "http://h/clip.mp4")));
        assertFalse(DlnaUtils.isVideoItem(model("object.item.audioItem", "http://h/a.3gp")));
        // URL checks alone: .png is an image but upper-case .JPG is not, null is no image, .flac
        // and .aac are audio and .mp4 is not.
        assertTrue(DlnaUtils.isImageItem("http://h/photo.png"));
        assertFalse(DlnaUtils.isImageItem("http://h/photo.JPG"));
        assertFalse(DlnaUtils.isImageItem((String) null));
        assertTrue(DlnaUtils.isAudioItem("http://h/song.flac"));
        assertTrue(DlnaUtils.isAudioItem("http://h/song.aac"));
        assertFalse(DlnaUtils.isAudioItem("http://h/movie.mp4"));
    }

    @Test
    public void modelConvertsFieldForField() {
        DlnaMediaModel model = model("object.item.videoItem", "http://h/v.mp4");
        model.setTitle("T");
        model.setArtist("Ar");
        model.setAlbum("Al");
        model.setAlbumUri("http://h/a.png");
        DLNAMedia media = DlnaUtils.convertModel(model);
        // All six fields are copied one to one; a null model converts to null.
        assertEquals("T|Ar|http://h/v.mp4|Al|http://h/a.png|object.item.videoItem", media.getTitle() + "|" + media.getArtist()
                + "|" + media.getUri() + "|" + media.getAlbum() + "|" + media.getAlbumiconuri() + "|" + media.getObjectclass());
        assertNull(DlnaUtils.convertModel(null));
    }
}
