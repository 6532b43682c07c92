/*
 * Holds the play queue and the zero-based edits the listener applies to it: insert, remove, set
 * and ranged get, each reporting how many tracks were affected. The field name TracksMetaData is
 * the JSON key Gson reads and writes, which is why the name must stay. Some operations keep or
 * return subList views, so a ranged get result shares storage with this list.
 */
package com.landerel.qplay;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// don't rename inner var name
public class TracksMetaDataList{
    List<QPlayTrack> TracksMetaData;

    public TracksMetaDataList() {
        TracksMetaData = new ArrayList<QPlayTrack>();
    }

    /**
     * Inserts at targetIndex, where 0 through size inclusive is valid and size appends, and
     * returns the number inserted. An out-of-range index returns 0 and changes nothing.
     */
    public int insert(TracksMetaDataList insertion, int targetIndex) {
        int len = this.TracksMetaData.size();
        if (targetIndex >= 0 && targetIndex <= len) {
            this.TracksMetaData.addAll(targetIndex, insertion.TracksMetaData);
            len = insertion.TracksMetaData.size();
        } else {
            len = 0;
        }
        return len;
    }

    public int remove(int targetIndex, int removalNumber) {
        int len = this.TracksMetaData.size();
        int result = 0;
        if (targetIndex >= 0 && targetIndex <= len) {
            // -1 truncates from targetIndex onward by keeping a subList view of the prefix; for
            // example size 6 and targetIndex 2 returns 4.
            if (removalNumber == -1) {
                this.TracksMetaData = this.TracksMetaData.subList(0, targetIndex);
                result = len - this.TracksMetaData.size();
            } else {
                // Otherwise removes repeatedly at the same index until the end is reached: size 5,
                // targetIndex 3 and count 4 removes 2.
                for (int i = 0; i < removalNumber; i++) {
                    if (targetIndex < this.TracksMetaData.size()) {
                        this.TracksMetaData.remove(targetIndex);
                        result++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * remove(0, -1) leaves an empty subList(0, 0) view.
     */
    public void clean() {
        remove(0, -1);
    }

    public int set(TracksMetaDataList tracks, int targetIndex, int nextIndex) {
        // -2 replaces the whole list
        if (targetIndex == -2) {
            // Adopts the incoming list object itself. The other branch replaces the single entry
            // at targetIndex with all incoming tracks, so replacing 1 with 3 grows the list by 2.
            this.TracksMetaData = tracks.TracksMetaData;
            return tracks.TracksMetaData.size();
        } else {
            if (targetIndex < 0 || targetIndex >= this.TracksMetaData.size()) {
                return 0;
            }
            this.TracksMetaData.remove(targetIndex);
            this.TracksMetaData.addAll(targetIndex, tracks.TracksMetaData);
            return tracks.TracksMetaData.size();
        }
    }

    /**
     * Keeps the first track per songID, compared as integers, so a non-numeric songID throws.
     */
    public void removeDuplicate() {
        List<QPlayTrack> cleanTrackList = new ArrayList<QPlayTrack>();
        Set<Integer> songIds = new HashSet<Integer>();
        for (QPlayTrack item : TracksMetaData) {
            if (!songIds.contains(Integer.parseInt(item.songID))) {
                songIds.add(Integer.parseInt(item.songID));
                cleanTrackList.add(item);
            }
        }
        TracksMetaData = cleanTrackList;
    }

    public TracksMetaDataList get(int startingIndex, int numberTracks) {
        int len = TracksMetaData.size();
        // An out-of-range start returns an empty list, and the count is clamped: size 5, start 3
        // and count 10 returns 2 tracks.
        if (startingIndex < 0 || startingIndex >= len) {
            return new TracksMetaDataList();
        }
        TracksMetaDataList result = new TracksMetaDataList();

        if (numberTracks == -1) {
            // -1 returns everything from startingIndex to the end
            result.TracksMetaData = TracksMetaData.subList(startingIndex, TracksMetaData.size());

        } else {
            if (numberTracks > (len - startingIndex)) {
                numberTracks = len - startingIndex;
            }
            result.TracksMetaData = TracksMetaData.subList(startingIndex, startingIndex + numberTracks);
        }
        return result;
    }

    /**
     * Clamps the index into range, logging when it is too large; index 9 of 4 returns the last
     * track, and an empty list returns null.
     */
    public QPlayTrack get(int index) {
        int len = TracksMetaData.size();
        if (index < 0) {
            index = 0;
        }
        if (index > len - 1) {
            Log.e("QPlay", "getMediaIndex outOfBounds, index: " + index + " of " + TracksMetaData.size());
            index = len - 1;
        }
        return len == 0 ? null : TracksMetaData.get(index);
    }

    /**
     * Matches on songID equality rather than object identity; the first match wins and -1 means no
     * match.
     */
    public int indexOf(QPlayTrack track) {
        int len = TracksMetaData.size();
        for (int i = 0; i < len; i++) {
            if (TracksMetaData.get(i).songID.equals(track.songID)) {
                return i;
            }
        }
        return -1;
    }

    public int size() {
        return TracksMetaData.size();
    }

}
