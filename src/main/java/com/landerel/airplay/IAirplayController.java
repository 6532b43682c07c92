package com.landerel.airplay;

import java.io.ByteArrayOutputStream;

/**
 * The callbacks from IAirplayReceiver to GalaLandeRel app.
 * 
 */
public interface IAirplayController {

	/**
	 * Call this method to launch video player
	 * @param videoURL - video url
	 * @param playerTitle - player title
	 * @param refer -  referer,set null if not defined.
	 * 					
	 */
	void launchVideoPlayer(final String videoURL, final String playerTitle, final String refer, final boolean withInitCommand);
	
	/**
	 * Call this method to exit video player
	 * @param info - exit reason or something,nullable
	 */
	void exitVideoPlayer(String info);
	
	/**
	 * Call this method to launch image player
	 * @param slideshowName - Slide show name,set null if not defined
	 */
	void launchImagePlayer(final String slideshowName, final boolean withInitCommand);
	
	/**
	 * indicate that image loading
	 */
	void imageLoading();
	
	/**
	 * Play slide show
	 * 
	 * @param intervalMs - auto play interval between every image ,
	 *                  if intervalMs is 0 , stay current image
	 * @param imagePathList - image paths
	 */
	void startSlideShow(final int intervalMs, final String imagePathList);
	
	/**
	 * Store image to cache,so can replay it
	 * @param imagePath
	 * @param imageCache
	 */
	void storeImage(final String imagePath, final ByteArrayOutputStream imageCache);
	
    /**
     * Call this method to launch audio player
     */
    void launchAudioPlayer();

	/**
	 * Call this method to exit audio player
	 */
	void exitAudioPlayer(); 

	void exitImagePlayer();

	/**
	 * Call this method to update audio information for displaying
	 * @param videoName - video name
	 * @param artistName - artist name
	 */
	void updateAudioInfo(final String videoName, final String artistName, final String coverName);

	/**
	 * Called this method to update album pic
	 * @param imageCoverArt
	 */
	void updateAlbumPicture(ByteArrayOutputStream imageCoverArt);
	
	/**
	 * Call this method to update audio progress for displaying
	 * @param progress
	 * @param duration
	 */
	void updateAudioProgress(final float progress, final float duration);

    /**
     * Get current volume
     */
    int getCurVolume();

    /**********control operations*******************/

    void videoPlayerSeek(String second);

    /**
     * The rate arrives here as text but is read back as a float through getRate.
     */
    void videoPlayerSetRate(String rate);

    /**
     * Volume values arrive as text; parsing and range checks belong to the implementation.
     */
    void setVolume(String volume);

    void setVideoVolumn(String percent);

    void volumeUp();

    void volumeDown();

    /************************/

    /**********for mirror service***************/

    void startMirrorMode(int source);

    void notifyMirrorResolution(int width, int height);

    /**
     * The meaning of what and extra is not defined by this interface.
     */
    void notifyMirrorInfo(int what, int extra);

	void mirrorException(Throwable e);

	void notifyMirrorMediaCodecUnsupported();

	void notifyMirrorStreamInfo(int type);

	/**
	 * Ends the mode entered through startMirrorMode.
	 */
	void stopMirrorMode();

	/**
	 * Control operations
	 * 
	 * @param operator
	 * @param parameters
	 */
	Object controlCommand(String operator, Object... parameters);

	/** player command **/

	public boolean getReadyToPlay();

	public float getRate();

	/**
	 * Position and duration are returned as text here, while updateAudioProgress takes floats.
	 */
	public String getCurrPos();

	public String getDuration();
}
