/*
 * Checks TracksMetaDataList's index rules on its own, without a renderer. Insert, remove and set
 * answer how many tracks they took, and reads clamp their indices to the list. Lists are built
 * directly from song ids and compared as comma-joined ids.
 */
package com.landerel.qplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TracksMetaDataListTest {

    private static TracksMetaDataList list(String... songIds) {
        TracksMetaDataList list = new TracksMetaDataList();
        for (String id : songIds) {
            QPlayTrack track = new QPlayTrack();
            track.songID = id;
            list.TracksMetaData.add(track);
        }
        return list;
    }

    private static String ids(TracksMetaDataList list) {
        List<String> ids = new ArrayList<>();
        for (QPlayTrack track : list.TracksMetaData) {
            ids.add(track.songID);
        }
        return String.join(",", ids);
    }

    @Test
    public void insertAndRemoveAnswerHowManyTracksTheyTook() {
        TracksMetaDataList list = list("1", "2");
        // Inserting at index 2, which equals the size, appends both tracks. Index 5, past the end,
        // and index -1 each take 0 tracks and leave the list unchanged.
        assertEquals(2, list.insert(list("3", "4"), 2));
        assertEquals(0, list.insert(list("5"), 5));
        assertEquals(0, list.insert(list("5"), -1));
        assertEquals("1,2,3,4", ids(list));
        // remove(1, 2) drops ids 2 and 3 from 1,2,3,4. remove(3, 1) starts past the end of the
        // two-track list and takes nothing. A count of -1 removes from index 1 to the end, here
        // one track.
        assertEquals(2, list.remove(1, 2));
        assertEquals("1,4", ids(list));
        assertEquals(0, list.remove(3, 1));
        assertEquals(1, list.remove(1, -1));
        assertEquals("1", ids(list));
        list.clean();
        assertEquals(0, list.size());
    }

    @Test
    public void setReplacesTheWholeListOrOneTrack() {
        TracksMetaDataList list = list("1", "2", "3");
        // Setting at index 1 with offset 0 swaps track 2 for the two new tracks, giving 1,7,8,3
        // and answering 2. Index 4 is past the end and takes nothing. A negative index replaces
        // the whole list.
        assertEquals(2, list.set(list("7", "8"), 1, 0));
        assertEquals("1,7,8,3", ids(list));
        assertEquals(0, list.set(list("9"), 4, 0));
        assertEquals(1, list.set(list("9"), -2, 0));
        assertEquals("9", ids(list));
    }

    @Test
    public void readsAreClampedToTheList() {
        TracksMetaDataList list = list("1", "2", "3");
        // A count past the end is clamped, and -1 reads to the end. Starting at the size gives an
        // empty list. A single get clamps its index to the first or last track, and on an empty
        // list it gives null.
        assertEquals("2,3", ids(list.get(1, 5)));
        assertEquals("1,2,3", ids(list.get(0, -1)));
        assertEquals("", ids(list.get(3, 1)));
        assertEquals("1", list.get(-4).songID);
        assertEquals("3", list.get(9).songID);
        // The track is built in a separate list yet is still found at index 2, so matching does
        // not depend on identity alone.
        assertEquals(2, list.indexOf(list("3").TracksMetaData.get(0)));
        assertEquals(-1, list.indexOf(list("4").TracksMetaData.get(0)));
        assertNull(list().get(0));
    }
}
