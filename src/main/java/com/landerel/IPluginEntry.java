package com.landerel;

import com.landerel.airplay.IAirplayController;
import com.landerel.airplay.IAirplayReceiver;
import com.landerel.dlna.IDLNAController;
import com.landerel.qimo.IQimoConnectionListener;
import com.landerel.qimo.IQimoListener;
import com.landerel.qimo.IQimoQuickListener;
import com.landerel.qimo.IQimoReceiver;
import com.landerel.qplay.IQPlayController;

/**
 * The entry of the plugin.
 * 
 */
public interface IPluginEntry {
	/**
	 * Load native shared library
	 */
    void loadNativeLibs(int timeout);

	/**
	 * Set qimo callback objects
	 */
	void setQimoCallback(IQimoListener qimo, IQimoQuickListener quickQimo, IQimoConnectionListener qimoConnectionListener);

    /**
     * Receiver for qimo callbacks
     */
    public IQimoReceiver getQimoReceiver();

	/**
	 * Set callback object for airplay
	 * 
	 * @param controller
	 */
	void setAirplayController(IAirplayController controller);

    /**
     * Receiver for airplay callbacks
     */
    public IAirplayReceiver getAirplayReceiver();

	/**
	 * Set callback object for DLNA service
	 * 
	 * @param controller
	 */
	void setDLNAController(IDLNAController controller);
	
	/**
	 * Set callback object for QPlay service
	 * 
	 * @param controller
	 */
	void setQPlayController(IQPlayController controller);
	
	/**
	 * iPhone/iPad
	 */
	public final static int MIRROR_SOURCE_IOS = 1;
	
	/**
	 * Android device
	 */
	public final static int MIRROR_SOURCE_ANDROID = 2;
	
	/**
	 * Default mirror quality
	 */
	public final static int MIRROR_QUALITY_DEFAULT = 0;
	
	/**
	 * Low quality for mirror
	 */
	public final static int MIRROR_QUALITY_LOW = 1;
	
	/**
	 * Middle quality for mirror
	 */
	public final static int MIRROR_QUALITY_MID = 2;
	
	/**
	 * High quality for mirror
	 */
	public final static int MIRROR_QUALITY_HIGH = 3;
	
	/**
	 * Play modes
	 */
	public enum PlayMode
	{ 
		/**
		 * Each mode's ordinal follows this order. Anything that stores or sends ordinal() values
		 * depends on it, so add new modes at the end instead of reordering.
		 */
		NORMAL, 
		SINGLE_LOOP, 
		LIST_LOOP,
		SHUFFLE 
	};
}
