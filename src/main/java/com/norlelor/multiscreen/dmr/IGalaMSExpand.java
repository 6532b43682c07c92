/*
 * Extends IGalaMSCallback with callbacks for pushed videos, playlists, actions, keys, seeks and
 * resolution changes, plus duration and position queries.
 */
package com.norlelor.multiscreen.dmr;

import com.norlelor.multiscreen.dmr.model.msg.PushVideo;
import com.norlelor.multiscreen.dmr.model.type.Action;

import java.util.List;

public interface IGalaMSExpand extends IGalaMSCallback
{
    void onPushVideoEvent(PushVideo video);
    void onPushPlayList(List<PushVideo> playList);
    boolean onActionChanged(Action action);
    boolean onKeyChanged(int key);
	boolean onSeekChanged(long msec);
	boolean onResolutionChanged(String resolution);
	/**
	 * Duration comes back as an int, while the position query below returns a long.
	 */
	int onGetDuration();
	long getPlayPosition();
}
