/*
 * Forwards playback state from this side to the phone through the PSCallbackInfoManager singleton,
 * tagging each message with the current session held by MultiScreenHelper. Play and purchase
 * notices first refresh the playing media in the helper and push its media info, so the info for a
 * session goes out ahead of those notices. The other notices only log and forward their values.
 */
package com.norlelor.multiscreen.dmr;

import com.norlelor.multiscreen.dmr.util.MSLog;
import com.landerel.gala.PSCallbackInfoManager;
import com.landerel.gala.util.MediaInfo;

import java.util.Arrays;

/**
 * 被动短信息回调接口
 *
 */
public class PSCallback {
	
	/**
	 * Session for which media info was last pushed; it is compared with the helper's session so
	 * the info is resent once per new session rather than on every play notice.
	 */
	private String session;
	
	/**
	 * 更新mediaInfo
	 * @param mediaInfo
	 * @param forceUpdate	是否强制更新
	 */
	public void updateMediaInfo(MediaInfo mediaInfo, boolean forceUpdate) {
		// Pushes when forced, on the first call (session still null), or when the helper's session
		// differs; e.g. cached "s1" with helper "s2" sends and caches "s2", while a second
		// unforced call under "s2" sends nothing.
		if (forceUpdate || session == null || !session.equals(MultiScreenHelper.getInstance().getSession())) {
			MSLog.log("updateMediaInfo: " + mediaInfo, MSLog.LogType.MS_TO_PHONE);
			session = MultiScreenHelper.getInstance().getSession();
			PSCallbackInfoManager.getInstance().updateMediaInfo(mediaInfo);
		}
	}

	/** 播放 */
	public void setMediaPlay(int time, String albumId, String tvQId, String title) {
		// The helper's return value serves as the force flag, so changed media is pushed even
		// within the same session.
		boolean forceUpadte = MultiScreenHelper.getInstance().updatePlayingMedia(albumId, tvQId, title);
		MediaInfo mediaInfo = MultiScreenHelper.getInstance().getPlayingMedia();
		updateMediaInfo(mediaInfo, forceUpadte);
		
		MSLog.log("setMediaPlay, position = " + time + ", session = " + MultiScreenHelper.getInstance().getSession(), MSLog.LogType.MS_TO_PHONE);
		PSCallbackInfoManager.getInstance().setMediaPlay(MultiScreenHelper.getInstance().getSession(), time);
	}
	
	/** 暂停 */
	public void setMediaPause(int time) {
		MSLog.log("setMediaPause, position = " + time, MSLog.LogType.MS_TO_PHONE);
		
		PSCallbackInfoManager.getInstance().setMediaPause(MultiScreenHelper.getInstance().getSession(), time);
	}
	
	/** 结束播放 */
	public void setMediaStop() {
		MSLog.log("setMediaStop", MSLog.LogType.MS_TO_PHONE);
		
		PSCallbackInfoManager.getInstance().setMediaStop(MultiScreenHelper.getInstance().getSession());
	}
	
	/** 完成播放 */
	public void setMediaFinish() {
		MSLog.log("setMediaFinish", MSLog.LogType.MS_TO_PHONE);
		
		PSCallbackInfoManager.getInstance().setMediaFinish(MultiScreenHelper.getInstance().getSession());
	}
	
	/** 杜比是否打开 */
	public void changeDolby(int time, boolean open) {
		MSLog.log("changeDolby, position = " + time + ", open = " + open, MSLog.LogType.MS_TO_PHONE);
		
		PSCallbackInfoManager.getInstance().changeDolby(MultiScreenHelper.getInstance().getSession(), time, open);
	}
	
	/** 时长 */
	public void changeDuration(int time, int duration) {
		MSLog.log("changeDuration, position = " + time + ", duration = " + duration, MSLog.LogType.MS_TO_PHONE);
		
		PSCallbackInfoManager.getInstance().changeDuration(MultiScreenHelper.getInstance().getSession(), time, duration);
	}
	
	/** 速率 */
	public void changeRate(int time, float rate) {
		MSLog.log("changeRate, position = " + time + ", rate = " + rate, MSLog.LogType.MS_TO_PHONE);
		
		PSCallbackInfoManager.getInstance().changeRate(MultiScreenHelper.getInstance().getSession(), time, rate);
	}
	
	/** 码流 */
	public void changeRes(int time, int res) {
		MSLog.log("changeRes, position = " + time + ", res = " + res, MSLog.LogType.MS_TO_PHONE);
		
		PSCallbackInfoManager.getInstance().changeRes(MultiScreenHelper.getInstance().getSession(), time, res);
	}
	
	/** 码流列表 */
	public void changeResList(int time, int[] resList) {
		// Arrays.toString renders the list readably in the log, and prints "null" for a null
		// array.
		MSLog.log("changeResList, position = " + time + ", resList = " + Arrays.toString(resList), MSLog.LogType.MS_TO_PHONE);
		
		PSCallbackInfoManager.getInstance().changeResList(MultiScreenHelper.getInstance().getSession(), time, resList);
	}
	
	/** 付费 */
	public void changePurchase(int time, boolean isPay, String albumId, String tvQId, String title) {
		// Same refresh as in setMediaPlay, so a purchase notice also carries fresh media info when
		// updatePlayingMedia reports a change for the given ids and title.
		boolean forceUpadte = MultiScreenHelper.getInstance().updatePlayingMedia(albumId, tvQId, title);
	    MediaInfo mediaInfo = MultiScreenHelper.getInstance().getPlayingMedia();
	    updateMediaInfo(mediaInfo, forceUpadte);
		
		MSLog.log("changePurchase, position = " + time + ", needPurchase= " + isPay, MSLog.LogType.MS_TO_PHONE);
		PSCallbackInfoManager.getInstance().changePurchase(MultiScreenHelper.getInstance().getSession(), time, isPay);
	}
	
	/** seek */
	public void changePosition(int time) {
		MSLog.log("changePosition, position = " + time, MSLog.LogType.MS_TO_PHONE);
		
		PSCallbackInfoManager.getInstance().changePosition(MultiScreenHelper.getInstance().getSession(), time);
	}
}
