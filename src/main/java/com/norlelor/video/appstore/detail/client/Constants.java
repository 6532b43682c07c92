/*
 * Holds the string constants that a client of several HTTP services shares: base addresses for the
 * recommendation, lookup, statistics, push-statistics and app-catalog services, field selectors,
 * platform and channel IDs, and pingback action names and status codes for the app backend.
 * Everything is static and read straight off the class. The endpoint fields are the only mutable
 * members, so any code can repoint them at runtime. The three TV channel IDs are the only values
 * computed from the device; they are built once, when the class is first loaded.
 */
package com.norlelor.video.appstore.detail.client;

import android.os.Build;

/**
 * Final, with a private constructor, so it can be neither subclassed nor instantiated.
 */
public final class Constants {
	
	
	public static final String UUID = ""; 
	
	/**
	 * These endpoints are not final, so they are not compile-time constants and are never inlined
	 * into callers. Reassigning one is seen by every later read, on any thread that observes the
	 * write.
	 */
	public static String QIYU_ENDPOINT = "http://recommend.example";
	public static String QISO_ENDPOINT = "http://lookup.example";
	public static String LONGYUAN_ENDPOINT = "http://stats-v2.example";
	public static String LONGYUAN4_ENDPOINT = "http://stats-v4.example";
	public static String APPBACKEND_ENDPOINT = "http://appcatalog.example";
	/** Application information fields */
	public static final String APP_INFO_ALL = "basic,game,res,rate";
	public static final String APP_INFO_BASIC = "basic";
	public static final String APP_INFO_RES = "res";
	public static final String APP_INFO_GAME = "game";
	public static final String APP_INFO_STAT = "stat";
	

	
	

	/** Pingback platform IDs */
	public static final String PINGBACK_3_0_PLATFORM_ANDROID_TABLET = "11";
	public static final String PINGBACK_3_0_PLATFORM_ANDROID_PHONE = "33";
    public static final String PINGBACK_3_0_PLATFORM_ANDROID_TV = "5201";
    
    /**
     * Codes are unique only within their own group. PF "201" and "202" reappear as the P1 HTML5
     * codes, and PC_APP "11" equals the 3.0 tablet platform, so a value must never be compared
     * outside its scheme.
     */
    public static final String PINGBACK_4_0_PF_Q_PC = "1";
    public static final String PINGBACK_4_0_PF_Q_MOBILE = "2";
    public static final String PINGBACK_4_0_PF_Q_TV = "3";
    public static final String PINGBACK_4_0_PF_PPS_PC = "201";
    public static final String PINGBACK_4_0_PF_PPS_MOBILE = "202";
    public static final String PINGBACK_4_0_PF_PPS_TV = "203";
    
    public static final String PINGBACK_4_0_P_PC_WEB = "10";
    public static final String PINGBACK_4_0_P_PC_APP = "11";
    public static final String PINGBACK_4_0_P_MOBILE_WEB = "20";
    public static final String PINGBACK_4_0_P_PHONE_APP = "22";
    public static final String PINGBACK_4_0_P_TABLET_APP = "21";
    public static final String PINGBACK_4_0_P_TV_WEB = "30";
    public static final String PINGBACK_4_0_P_TV_APP = "31";
    
    
    /**
     * Each Android app P1 code begins with its P code: 312 with TV app 31, 212 with tablet app 21,
     * and 222 with phone app 22.
     */
    public static final String PINGBACK_4_0_P1_ANDROID_TV_APP = "312";
    public static final String PINGBACK_4_0_P1_ANDROID_TABLET_APP = "212";
    public static final String PINGBACK_4_0_P1_ANDROID_PHONE_APP = "222";
    public static final String PINGBACK_4_0_P1_PHONE_HTML5 = "201";
    public static final String PINGBACK_4_0_P1_TABLET_HTML5 = "202";
    
	
	/** Platform ID for Search service */
	public static final String SEARCH_PLATFORM_ANDROID_PAD_APP = "5";
	public static final String SEARCH_PLATFORM_ANDROID_TV_APP = "9";
	public static final String SEARCH_PLATFORM_ANDROID_PHONE_APP = "7";

	/** Channel ID */
	public static final String TV_CHANNEL_ID_JDTV = "jdtv"  + ((Build.PRODUCT != null && !Build.PRODUCT.isEmpty()) ? "_" + Build.PRODUCT : "");
	public static final String TV_CHANNEL_ID_GITV = "gitv"  + ((Build.PRODUCT != null && !Build.PRODUCT.isEmpty()) ? "_" + Build.PRODUCT : "");
	public static final String TV_CHANNEL_ID_QTV = "qytv"  + ((Build.PRODUCT != null && !Build.PRODUCT.isEmpty()) ? "_" + Build.PRODUCT : "");

	/** Recommend */
	public static final String RECOMMEND_RATING_GENERAL = "0";
	public static final String RECOMMEND_RATING_CHILDREN_PROCTECTED = "1";
	public static final String RECOMMEND_RATING_PARENT_GUIDED = "2";
	public static final String RECOMMEND_RATING_ADULT = "3";
	
	public static final String RECOMMEMD_PINGBACK_USERACT_FIRST_VISIT = "1";
	public static final String RECOMMEND_PINGBACK_USERACT_DOWNLOAD = "download";
	public static final String RECOMMEND_PINGBACK_USERACT_CLICK = "userclick";
	
	public static final String RECOMMEND_PINGBACK_TYPE_CLICK = "recctplay20121226";
	public static final String RECOMMEND_PINGBACK_TYPE_SHOW = "showlizard20130613";

	/**
	 * The t_ prefix marks TV and m_ marks mobile, and the same area keeps the same suffix on both
	 * platforms, for example orange for guess-you-like.
	 */
	public static final String RECOMMEND_AREA_GUEST_YOU_LIKE_TV = "t_orange";
	public static final String RECOMMEND_AREA_TOP_TV = "t_apple";
	public static final String RECOMMEND_AREA_HOME_TV = "t_watermelon";
	public static final String RECOMMEND_AREA_GUEST_YOU_LIKE_MOBILE = "m_orange";
	public static final String RECOMMEND_AREA_TOP_MOBILE = "m_apple";
	public static final String RECOMMEND_AREA_HOME_MOBILE = "m_watermelon";
	
	/**
	 * This field is mutable, while TV_RCV_APP_ENDPOINT below is final and holds the same address.
	 * Reassigning this one does not move the other.
	 */
	public static String CLOUD_PUSHED_PINGBACK_ENDPOINT = "http://pushstats.example";


	
	 /*******************************************************************
   * 奇云客户端推送信息接受页统计
   */
    public static final String TV_RCV_APP_ENDPOINT = "http://pushstats.example";
  
    //rpage
    public static final String TYPE_TV_SUCC_RCV = "20";   //接收成功
    //block
    public static final String BLOCK_TV_SUCC_RCV = "14101611_rcv";
    //rseat
    public static final String BSTP_TV_SUCC_RCV = "21_yunrcv";
    /**
     * 用户行为统计地址、参数、值
     */
	public static final String USERGAME_SORT_BY_DREDIT = "credit";
	public static final String USERGAME_SORT_BY_INSTALL_TIME = "installTime";
	public static final String USERGAME_SORT_BY_LOGIN_TIME = "lastLoginTime";
	
	public static final String USERGAME_ORDER_ASC = "asc";
	public static final String USERGAME_ORDER_DESC = "desc";
	
	public static final String USERGAME_APP_TYPE_GAME = "1";
	public static final String USERGAME_APP_TYPE_APP = "2";
	/**
	 * Unlike the game and app codes, "all types" is null rather than a string. Any code that takes
	 * an app type must accept null, and calling a method on this value throws
	 * NullPointerException.
	 */
	public static final String USERGAME_APP_TYPE_ALL = null;
	
	/**
	 * The operations are numbered in lifecycle order: download 1, install 2, uninstall 3, launch
	 * 4.
	 */
	public static final String USERGAME_OPERATION_DOWNLOAD = "1";
	public static final String USERGAME_OPERATION_INSTALL = "2";
	public static final String USERGAME_OPERATION_UNINSTALL = "3";
	public static final String USERGAME_OPERATION_LAUNCH = "4";
	
	//我的游戏：电视版平台
	public static final String USERGAME_PLATFORM_TV = "9";
	/**
	 * The TV platform code "9" matches SEARCH_PLATFORM_ANDROID_TV_APP, but the two belong to
	 * different services.
	 */
	public static final String USERGAME_RETURN_ALL = "1";
	
	/**
	 * 应用上报接口中的应用数据
	 */
	public static final String PINGBACK_ACTION_VISIT = "visit";
	public static final String PINGBACK_ACTION_CLICK = "click";
	public static final String PINGBACK_ACTION_EXIT = "exit";
	/**
	 * The value sent is "boot", not "launch", and REMOVE sends "dedonegame". Always use the value,
	 * never the constant name.
	 */
	public static final String PINGBACK_ACTION_LAUNCH = "boot";
	
	public static final String PINGBACK_ACTION_UNINSTALL = "uninstall";
	public static final String PINGBACK_ACTION_REMOVE = "dedonegame";
	public static final String PINGBACK_ACTION_START_DOWNLOAD = "startdown";
	public static final String PINGBACK_ACTION_DOWNLOAD_DONE = "enddown";
	public static final String PINGBACK_ACTION_DOWNLOAD_PAUSED = "pausedown";
	public static final String PINGBACK_ACTION_DOWNLOAD_CANCELED = "canceldown";
	public static final String PINGBACK_ACTION_DOWNLOAD_FAILED = "downfail";
	
	public static final String PINGBACK_ACTION_START_UPDATE = "startupdate";
	public static final String PINGBACK_ACTION_UPDATE_DONE = "updateend";
	public static final String PINGBACK_ACTION_UPDATE_FAILED = "updatefail";
	
	public static final String PINGBACK_ACTION_START_INSTALL = "install";
	public static final String PINGBACK_ACTION_INSTALL_DONE = "installed";
	public static final String PINGBACK_ACTION_INSTALL_FAILED = "installedfail";
	
	public static final String PINGBACK_ACTION_UNINSTALL_DONE = "uninstalled";
	public static final String PINGBACK_ACTION_UNINSTALL_FAILED = "uninstallfail";
	
	public static final String PINGBACK_ACTION_QR_LOGIN = "QRcodelogin";
	public static final String PINGBACK_ACTION_COMMON_LOGIN = "commonlogin";
	public static final String PINGBACK_ACTION_SHORT_LOGIN = "shortlinklogin";
	public static final String PINGBACK_ACTION_SIGNUP = "signup";
	
	public static final String PINGBACK_ACTION_LOGOUT = "logout";
	
	/**
	 * backend 接口中的常量
	 */
	//AppInfo
	public static final String APPBACKEND_APP_INSTALLED = "1";
	/**
	 * The app states are numbered 1 for installed, 2 for updated and 3 for uninstalled.
	 */
	public static final String APPBACKEND_APP_UPDATED = "2";
	public static final String APPBACKEND_APP_UNINSTALLED = "3";
	//MyAppInfo
	public static final String APPBACKEND_MY_APPS_INSTALLED_AND_UPDATABLE = "1";
	public static final String APPBACKEND_MY_APPS_INSTALLED_AND_LATEST = "2";
	public static final String APPBACKEND_MY_APPS_INSTALLED_IN_OTHER_DEVICES = "3";
	/**
	 * "All" is the comma-joined list of the three single codes above. Adding a new state means
	 * extending this string too.
	 */
	public static final String APPBACKEND_MY_APPS_ALL = "1,2,3";
	
	
	/**
	 * Blocks instantiation; members are reached only through the class name.
	 */
	private Constants() {}
	
}
