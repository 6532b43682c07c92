/*
 * Routes renderer control callbacks to a standard listener or a QPlay listener, using a mode that
 * each SetAVTransportURI call resets. A URI starting with "qplay:" selects QPlay, any other URI of
 * two or more characters selects standard, and a null or shorter URI selects NONE. Only Play,
 * Seek, Stop and the playback-state callbacks depend on the mode. Volume, mute, next, previous and
 * next-URI calls always go to the standard listener, and SetPlayMode always goes to the QPlay one.
 */
package com.landerel.dlna;

import android.util.Log;

import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;
import com.norlelor.android.dlna.sdk.mediarenderer.StandardDLNAListener;
import com.landerel.gala.qimo.impl.QPlayController;
import com.landerel.gala.qimo.impl.StandardDLNAController;
import com.landerel.qplay.QPlayListenerImpl;

public class DLNAListenerHandler implements StandardDLNAListener
{
	private StandardDLNAListenerImpl mStandardDLNAListener;
	
	private QPlayListenerImpl mQPlayListener;
	
	private StandardDLNAController mDLNAController;
	public void setDLNAController(StandardDLNAController idlnaController)
	{
		mDLNAController = idlnaController;
	}
	
	private QPlayController mQPlayController;
	public void setQPlayController(QPlayController iqPlayController)
	{
		mQPlayController = iqPlayController;
	}
	
	private static DLNAListenerHandler mInstance;
	private DLNAListenerHandler(){}
	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public synchronized static DLNAListenerHandler getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new DLNAListenerHandler();
		}
		return mInstance;
	}
	
	/**
	 * Hands over the controller held at this moment, so setDLNAController must be called first; a
	 * later controller change does not reach a listener that is already set.
	 */
	public void setStandardDLNAListener(StandardDLNAListenerImpl standardDLNAListener)
	{
		mStandardDLNAListener = standardDLNAListener;
		mStandardDLNAListener.setController(mDLNAController);
	}
	
	/**
	 * Follows the same ordering rule, with setQPlayController called first.
	 */
	public void setQPlayDLNAListener(QPlayListenerImpl qplayListener)
	{
		mQPlayListener = qplayListener;
		mQPlayListener.setController(mQPlayController);
	}
	
	enum DLNAMode
	{
		StandardDLNA,
		QPlay,
		NONE
	}
	
	/**
	 * Standard until a URI arrives, so playback calls made before any SetAVTransportURI reach the
	 * standard listener.
	 */
	private DLNAMode mode = DLNAMode.StandardDLNA;
	
	@Override
	public boolean GetMute(int instanceID, String channel)
	{
		return mStandardDLNAListener.GetMute(instanceID, channel);
	}

	@Override
	public int GetVolume(int instanceID, String channel)
	{
		return mStandardDLNAListener.GetVolume(instanceID, channel);
	}

	@Override
	public void Next(int instanceID)
	{
		mStandardDLNAListener.Next(instanceID);
	}

	@Override
	public void Pause(int instanceID)
	{
		mStandardDLNAListener.Pause(instanceID);
	}

	@Override
	public void Play(int instanceID, String speed)
	{
		// In NONE mode neither branch runs and the call is ignored; Seek and Stop behave the same
		// way.
		if(mode == DLNAMode.StandardDLNA)
		{
			mStandardDLNAListener.Play(instanceID, speed);
		}else 
		if(mode == DLNAMode.QPlay)
		{
			mQPlayListener.Play(instanceID, speed);
		}
	}

	@Override
	public void Previous(int instanceID)
	{
		mStandardDLNAListener.Previous(instanceID);
	}

	@Override
	public void Seek(int instanceID, int unit, String target)
	{
		if(mode == DLNAMode.StandardDLNA)
		{
			mStandardDLNAListener.Seek(instanceID, unit, target);
		}else 
		if(mode == DLNAMode.QPlay)
		{
			mQPlayListener.Seek(instanceID, unit, target);
		}
	}

	@Override
	public void SetAVTransportURI(int instanceID, String currentURI,
			DlnaMediaModel currentURIMetaData)
	{
		if(currentURI != null && currentURI.length() >= 2)
		{
			// The chosen listener receives the URI first, and the other listener is told of the
			// switch afterwards.
			if(currentURI.startsWith("qplay:"))
			{
				mode = DLNAMode.QPlay;
				mQPlayListener.SetAVTransportURI(instanceID, currentURI, currentURIMetaData);
				mStandardDLNAListener.switchDLNAMode();
			}else
			{
				mode = DLNAMode.StandardDLNA;
				mStandardDLNAListener.SetAVTransportURI(instanceID, currentURI, currentURIMetaData);
				mQPlayListener.switchDLNAMode();
			}
		}else
		{
			// Only the QPlay listener hears about a rejected URI, such as an empty or
			// one-character string.
			Log.e("DLNAListener", "url = " + currentURI + ", it's invalid...");
			mQPlayListener.onURIInvalid();
			mode = DLNAMode.NONE;
		}
	}

	@Override
	public void SetMute(int instanceID, String channel, boolean desiredMute)
	{
		mStandardDLNAListener.SetMute(instanceID, channel, desiredMute);
	}

	@Override
	public void SetNextAVTransportURI(int instanceID, String nextURI,
			DlnaMediaModel nextURIMetaData)
	{
		mStandardDLNAListener.SetNextAVTransportURI(instanceID, nextURI, nextURIMetaData);
	}

	@Override
	public void SetPlayMode(int instanceID, String newPlayMode)
	{
		mQPlayListener.SetPlayMode(instanceID, newPlayMode);
	}

	@Override
	public void SetVolume(int instanceID, String channel, int desiredVolume)
	{
		mStandardDLNAListener.SetVolume(instanceID, channel, desiredVolume);
	}

	@Override
	public void Stop(int instanceID)
	{
		if(mode == DLNAMode.StandardDLNA)
		{
			mStandardDLNAListener.Stop(instanceID);
		}else
		if(mode == DLNAMode.QPlay)
		{
			mQPlayListener.Stop(instanceID);
		}
	}
	
	public void onPlaying()
	{
		// Any mode other than StandardDLNA, including NONE, goes to the QPlay listener, unlike
		// Play, Seek and Stop; onPaused and onStoped follow the same rule.
		if(mode == DLNAMode.StandardDLNA)
		{
			mStandardDLNAListener.onPlaying();
		}else
		{
			mQPlayListener.onPlaying();
		}
	}
	
	public void onPaused()
	{
		if(mode == DLNAMode.StandardDLNA)
		{
			mStandardDLNAListener.onPaused();
		}else
		{
			mQPlayListener.onPaused();
		}
	}
	
	public void onStoped()
	{
		if(mode == DLNAMode.StandardDLNA)
		{
			mStandardDLNAListener.onStoped();
		}else
		{
			mQPlayListener.onStoped();
		}
	}
	
	/**
	 * Unlike onStoped, forwards only when the mode matches, so a stop for one protocol never
	 * reaches the other listener; onStopQplay mirrors this.
	 */
	public void onStopDLNA(){
		if(mode == DLNAMode.StandardDLNA)
		{
			mStandardDLNAListener.onStoped();
		}
	}
	
	public void onStopQplay(){
		if(mode == DLNAMode.QPlay)
		{
			mQPlayListener.onStoped();
		}
	}
	
	/**
	 * Has no standard-mode counterpart, so outside QPlay mode it does nothing.
	 */
	public void onContinued(){
		if(mode == DLNAMode.QPlay){
			mQPlayListener.audioContinued();
		}
	}
}
