/*
 * Helpers for DLNA renderer data: turning TYPE=TIME seek targets into milliseconds, formatting
 * millisecond counts as clock strings, classifying media as audio, video or image by object class
 * or URL suffix, and copying a DlnaMediaModel into a DLNAMedia. parseSeekTime splits the target
 * and passes REL_TIME and ABS_TIME values to convertSeekRelTimeToMs, which checks each field with
 * isNumeric.
 */
package com.landerel.dlna;

import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DlnaUtils 
{
    /**
     * String.contains is case sensitive, so each class is listed in both spellings and the checks
     * below test both.
     */
    public final static String DLNA_OBJECTCLASS_VIDEOID =  "object.item.videoItem";
    public final static String DLNA_OBJECTCLASS_VIDEOID_L =  "object.item.videoitem";
    public final static String DLNA_OBJECTCLASS_MUSICID = "object.item.audioItem";
    public final static String DLNA_OBJECTCLASS_MUSICID_L = "object.item.audioitem";
    public final static String DLNA_OBJECTCLASS_PHOTOID = "object.item.imageItem";
    public final static String DLNA_OBJECTCLASS_PHOTOID_L = "object.item.imageitem";
    /**
     * Used only as an exact match in isVideoItem, together with a "3gp" URL ending.
     */
    public final static String DLNA_OBJECTCLASS_VIDEO_LIKE = "object.item";

    /*
	{TIMETYPE}={TIME}
	{TIMETYPE}指的是 REL_TIME如2 = 0:0:0.000 (现在)、ABS_TIME如3 = 12:55:05.230 (当天)、ABS_COUNT如4 = 25(电影当前秒)。
	{TIME}是具体的那一刻，见上。
     */
    public static int convertSeekRelTimeToMs(String reltime)
    {
    	// Returns 0 for any non-numeric field. For example, "1:02:03.5" gives 3600000 + 120000 +
    	// 3000 + 500 = 3723500.
    	int time = 0;
    	//check slide[0]
    	int hour = 0,minute = 0,sec = 0,msec=0;
    	String[] slide = reltime.split(":");
    	// Input without exactly three colon-separated fields, such as "12:30", gives 0.
    	if(3==slide.length){
    		if(isNumeric(slide[0]))
    			hour = Integer.parseInt(slide[0]);
    		else return time;
    		
    		if(isNumeric(slide[1]))
    			minute = Integer.parseInt(slide[1]);
    		else return time;
    		
    		String[] slide2 = slide[2].split("\\.");
    		// With more than one dot, seconds and milliseconds stay 0, but hours and minutes still
    		// count.
    		if(2==slide2.length){
    			if(isNumeric(slide2[0]))
        			sec = Integer.parseInt(slide2[0]);
        		else return time;
    			
    			// The fraction is padded and cut to three digits, so ".5" gives 500, ".25" gives
    			// 250 and ".1234" gives 123.
    			if(isNumeric(slide2[1]))
    				msec = Integer.parseInt((slide2[1] + "00").substring(0, 3)); // a fraction of a second
    			else return time;
    		}
    		else if(1==slide2.length){
    			if(isNumeric(slide2[0]))
        			sec = Integer.parseInt(slide2[0]);
        		else return time;
    		}
    		
    		// The sum is int arithmetic, so hour values of 597 or more overflow.
    		time = ( 3600000*hour + 60000*minute +1000*sec + msec);
    	}
		return time;    		
	}
    
    public static boolean isNumeric(String str){ 
        boolean numeric = false; 
        // The empty string is rejected explicitly because "[0-9]*" would match it.
        if(!"".equals(str)){ 
            Pattern p = Pattern.compile("[0-9]*"); 
            Matcher m = p.matcher(str); 
            if( m.matches()){ 
            	numeric = true;
            }
        } 
        
        return numeric; 
     } 
    
    /**
     * Milliseconds are dropped and negative input gives "00:00:00". For example, 3723500 gives
     * "01:02:03".
     */
    public static String formatTimeFromMSInt(int ms)
	{
		int time=ms;
		String result = "00:00:00";
		String hour = "00";
		String min = "00";
		String sec = "00";
		String split = ":";
		if(time>=3600000)
			{
				int hun = time/3600000;
				time=time-3600000*hun;
				hour = formatHunToStr(hun);
			}
		if(time>=60000)
			{
				int hun = time/60000;
				time=time-60000*hun;
				min = formatHunToStr(hun);
			}
		if(time>=1000){
			int hun = time/1000;
			time=time-1000*hun;
			sec = formatHunToStr(hun);
		}

		result = hour + split + min + split + sec;
		return result;
	}
    
    private static String formatHunToStr(int hun)
    {
    	// Keeps the last two digits, so 7 becomes "07" and 125 becomes "25".
    	int tmp_hun = hun%100;
		String hunStr = (tmp_hun > 9 ) ? tmp_hun + "": "0" + tmp_hun;
		return hunStr;
    }

    /**
     * Leaves out the hour field under one hour: 125000 gives "02:05" and 3725000 gives "01:02:05".
     */
    public static String formateTime(long time) {
        time /= 1000;
        int second = (int) time % 60;
        int minute = (int) time / 60;
        String value;
        if (minute >= 60) {
            int hour = minute / 60;
            minute = minute % 60;
            value = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            value = String.format("%02d:%02d", minute, second);
        }
        return value;
    }    
    
    
    /**
     * A missing "=" or an unknown type gives 0. ABS_COUNT is read as whole seconds, so
     * "ABS_COUNT=25" gives 25000, and a non-numeric count throws NumberFormatException.
     */
    public static int parseSeekTime(String data) throws Exception {
    	int seekPos = 0;
		String[] seektime = data.split("=");
		if(2==seektime.length){
			String timetype = seektime[0];
			String position = seektime[1];
				
			if(timetype.equals("REL_TIME")){
				seekPos = convertSeekRelTimeToMs(position);
			}
			else if(timetype.equals("ABS_TIME")){
				seekPos = convertSeekRelTimeToMs(position);
			}
			else if(timetype.equals("ABS_COUNT")){
				seekPos = Integer.valueOf(position) * 1000;
			}
		}
		return seekPos;
    }
    
    /**
     * Uses a substring test, so derived classes such as "object.item.audioItem.musicTrack" also
     * match.
     */
    public static boolean isAudioItem(DlnaMediaModel item) {
    	String objectClass = item.getObjectClass();
    	
    	if (objectClass.contains(DLNA_OBJECTCLASS_MUSICID)  ||objectClass.contains(DLNA_OBJECTCLASS_MUSICID_L) ){
    		return true;
    	}
        return false;
    }
    
    public static boolean isVideoItem(DlnaMediaModel item) {
    	String objectClass = item.getObjectClass();
    	
    	if (objectClass.contains(DLNA_OBJECTCLASS_VIDEOID ) || objectClass.contains(DLNA_OBJECTCLASS_VIDEOID_L)
    			|| (objectClass.equals(DLNA_OBJECTCLASS_VIDEO_LIKE) && (item.getUrl().trim().toLowerCase()).endsWith("3gp"))){
    		return true;
    	}
        return false;
    }
   
    
    public static boolean isImageItem(DlnaMediaModel item) {
    	String objectClass = item.getObjectClass();
    	
    	if (objectClass.contains(DLNA_OBJECTCLASS_PHOTOID)  ||objectClass.contains(DLNA_OBJECTCLASS_PHOTOID_L) ){
    		return true;
    	}
        return false;
    }
    
    /**
     * The suffix checks are case sensitive, so "photo.JPG" is not treated as an image.
     */
    public static boolean isImageItem(String url) {
    	return url != null && (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png") || url.endsWith("bmp"));
    }
    
    public static boolean isAudioItem(String url) {
        return url != null && (url.endsWith("mp3") || url.endsWith("ape") || url.endsWith("flac")|| url.endsWith("aac"));
    }
    
    /**
     * Returns null for null input.
     */
    public static DLNAMedia convertModel(DlnaMediaModel dlnaMediaModel) {
        DLNAMedia dlnaMedia = null;
        if (dlnaMediaModel != null) {
        	dlnaMedia = new DLNAMedia();
            dlnaMedia.setTitle(dlnaMediaModel.getTitle());
            dlnaMedia.setArtist(dlnaMediaModel.getArtist());
            dlnaMedia.setUri(dlnaMediaModel.getUrl());
            dlnaMedia.setAlbum(dlnaMediaModel.getAlbum());
            dlnaMedia.setAlbumiconuri(dlnaMediaModel.getAlbumUri());
            dlnaMedia.setObjectclass(dlnaMediaModel.getObjectClass());
        }
        return dlnaMedia;
    }
}
