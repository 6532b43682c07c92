/*
 * Builds query-string URLs for the app store backend's category, detail, status-change, rating,
 * recommendation and search endpoints. Each URL goes to CommonUtils.getHttpResponseBean together
 * with the response class the caller gets back. Every method concatenates the base url, a fixed
 * path under /apis/app and its arguments in a fixed key order. The only shared state is the base
 * url, which each call reads fresh. Only the search key is URL-encoded; every other argument goes
 * into the query exactly as passed, so callers must supply values that already fit inside a URL.
 */
package com.norlelor.video.appstore.detail.rest;

import android.net.Uri;

import com.norlelor.video.appstore.detail.model.AppCategoriesResponse;
import com.norlelor.video.appstore.detail.model.AppDetailResponse;
import com.norlelor.video.appstore.detail.model.RecommendResponse;
import com.norlelor.video.appstore.detail.model.SearchResponse;
import com.norlelor.video.appstore.detail.model.StatusResponse;
import com.norlelor.video.appstore.detail.utils.CommonUtils;
import com.norlelor.video.appstore.detail.utils.LogUtils;

/**
 * 后台服务
 *
 */
public class AppBackendRest {

	/**
	 * Log tag used only by appDetail, the one method here that logs the URL it builds.
	 */
	private static final String TAG = "AppBackendRest";
	
	/**
	 * Base address for every request. Each path added below starts with "/", so the base should
	 * not end with a slash. Every argument but a search key (URL-encoded) is appended as given, and
	 * a null String argument shows up as the text "null" in the query.
	 */
	private String url;

	public AppBackendRest(String url) {
		this.url = url;
	}
	
	/**
	 * Each method reads url as it starts building, so only requests built after this call use the
	 * new base.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取应用商店的分类信息(盒子端)
	 * 
	 */
	public AppCategoriesResponse appCategories(int parent_id, String agent_type){
		// Keys keep a fixed order, parent_id first and then agent_type; for parent_id 5 and
		// agent_type tv the URL ends with categories.action?parent_id=5&agent_type=tv, the int
		// written in decimal.
		StringBuilder urlData = new StringBuilder();
		urlData.append(this.url).append("/apis/app/categories.action?")
		.append("parent_id=").append(parent_id).append("&agent_type=").append(agent_type);
		return CommonUtils.getHttpResponseBean(urlData,AppCategoriesResponse.class);
	}
	
	/**
	 * 获取应用商店的分类信息(推荐助手)
	 * 
	 */
	public AppCategoriesResponse appRecomCategories(String agent_type, int is_hot){
		// Returns the same response type as appCategories but uses a different action path and
		// filters by is_hot instead of a parent id; is_hot is written as a decimal int, for
		// example &is_hot=1.
		StringBuilder urlData = new StringBuilder();
		urlData.append(this.url).append("/apis/app/get_categories.action?").append("agent_type=").append(agent_type).append("&is_hot=").append(is_hot);
		return CommonUtils.getHttpResponseBean(urlData,AppCategoriesResponse.class);
	}
	
	public AppDetailResponse appDetail(String app_id, String app_package_name, String app_ver,
			String fields, String agent_type, String uuid){
		StringBuilder urlData = new StringBuilder();
		urlData.append(this.url).append("/apis/app/info.action?")
		.append("app_id=").append(app_id).append("&app_package_name=").append(app_package_name).append("&app_ver=")
		.append(app_ver).append("&fields=").append(fields).append("&agent_type=").append(agent_type)
		.append("&uuid=").append(uuid);
		// The full URL, uuid and every other argument included, is written to the log before the
		// request is handed off.
		LogUtils.i(TAG, "appDetail:" + urlData.toString());
		return CommonUtils.getHttpResponseBean(urlData,AppDetailResponse.class);
	}
	
	public StatusResponse updateAppsStatus(String authcookie, String device_id, String app_ids,
			String app_vers ,String op_type, String agent_type){
		// app_ids and app_vers are each appended as one string; this method neither joins nor
		// encodes them, so whatever separators they hold reach the query unchanged.
		StringBuilder urlData = new StringBuilder();
		urlData.append(this.url).append("/apis/app/modify.action?")
		.append("authcookie=").append(authcookie).append("&device_id=").append(device_id).append("&app_ids=").append(app_ids)
		.append("&app_vers=").append(app_vers).append("&op_type=")
		.append(op_type).append("&agent_type=").append(agent_type);
		return CommonUtils.getHttpResponseBean(urlData,StatusResponse.class);
	}
	
	public StatusResponse rank(String authcookie, String app_id, String app_ver, int rank, String agent_type){
		// rank is the only int here and is written in decimal; authcookie is appended unencoded
		// like the rest, so it appears in the URL as given.
		StringBuilder urlData = new StringBuilder();
		urlData.append(this.url).append("/apis/app/setrank.action?")
		.append("authcookie=").append(authcookie).append("&app_id=").append(app_id).append("&app_ver=")
		.append(app_ver).append("&rank=").append(rank).append("&agent_type=").append(agent_type);
		return CommonUtils.getHttpResponseBean(urlData,StatusResponse.class);
	}
	
	public RecommendResponse appsForUser(String area, String platform, int rltnum,
			String uid, String ppuid, String rating, String agent_type) {
		StringBuilder urlData = new StringBuilder();
		// The path already carries rltfmt=json, so every later key starts with &; rltnum 10, for
		// example, gives &rltnum=10.
		urlData.append(this.url).append("/apis/app/recommand/byuser.action?rltfmt=json")
		.append("&area=").append(area).append("&platform=").append(platform)
		.append("&rltnum=").append(rltnum).append("&uid=").append(uid)
		.append("&ppuid=").append(ppuid).append("&rating=").append(rating)
		.append("&agent_type=").append(agent_type);
		return CommonUtils.getHttpResponseBean(urlData,RecommendResponse.class);
	}
	
	public RecommendResponse associatedApps(String area, String platform, int rltnum, String uid,
			String ppuid, String qipu_id, String rating, String agent_type) {
		StringBuilder urlData = new StringBuilder();
		// Uses the same keys and order as appsForUser, with qipu_id inserted between ppuid and
		// rating, on the byapp path instead of byuser.
		urlData.append(this.url).append("/apis/app/recommand/byapp.action?rltfmt=json")
		.append("&area=").append(area).append("&platform=").append(platform)
		.append("&rltnum=").append(rltnum).append("&uid=").append(uid)
		.append("&ppuid=").append(ppuid).append("&qipu_id=").append(qipu_id)
		.append("&rating=").append(rating).append("&agent_type=").append(agent_type);
		return CommonUtils.getHttpResponseBean(urlData,RecommendResponse.class);
	}
	
	public RecommendResponse topApps(String area, String platform, int rltnum,
			String rating, String category, String agent_type) {
		StringBuilder urlData = new StringBuilder();
		// Like appsForUser but without uid and ppuid, adding category just before agent_type.
		urlData.append(this.url).append("/apis/app/recommand/top.action?rltfmt=json")
		.append("&area=").append(area).append("&platform=").append(platform)
		.append("&rltnum=").append(rltnum)
		.append("&rating=").append(rating)
		.append("&category=").append(category).append("&agent_type=").append(agent_type);
		return CommonUtils.getHttpResponseBean(urlData,RecommendResponse.class);
	}
	
	public SearchResponse searchApps(String key, String mode, String app_type,
			String game_type, String running_platform, int pageSize, int pageNum, String agent_type, String uuid) {
		StringBuilder urlData = new StringBuilder();
		// Only key passes through Uri.encode, which percent-escapes spaces and reserved
		// characters, so a key of "a b&c" becomes a%20b%26c and cannot split the query. The other
		// values go in raw after the fixed if=app.
		urlData.append(this.url).append("/apis/app/search/normal.action?if=app")
		.append("&key=").append(Uri.encode(key)).append("&mode=").append(mode)
		.append("&app_type=").append(app_type).append("&game_type=").append(game_type)
		.append("&running_platform=").append(running_platform).append("&pageSize=").append(pageSize)
		.append("&pageNum=").append(pageNum).append("&agent_type=").append(agent_type).append("&uuid=").append(uuid);
		return CommonUtils.getHttpResponseBean(urlData,SearchResponse.class);
	}
	
	public SearchResponse listApps(String mode, String app_type,
			String game_type, String price_id, String total_rating, String platform,
			String package_size_id, String game_style, String painting_style_id,
			String status, String top_category_id, int page_size,
			int page_num, String agent_type, String uuid) {
		StringBuilder urlData = new StringBuilder();
		// Shares the list.action path with searchAppsByPingyin, with a fixed if=app&type=list.
		// Paging keys here are page_size and page_num, while searchApps sends pageSize and
		// pageNum.
		urlData.append(this.url).append("/apis/app/search/list.action?if=app&type=list")
		.append("&mode=").append(mode).append("&app_type=").append(app_type).append("&game_type=").append(game_type)
		.append("&price_id=").append(price_id).append("&total_rating=").append(total_rating).append("&platform=").append(platform)
		.append("&package_size_id=").append(package_size_id).append("&game_style=").append(game_style).append("&painting_style_id=").append(painting_style_id)
		.append("&status=").append(status).append("&top_category_id=").append(top_category_id)
		.append("&page_size=").append(page_size).append("&page_num=").append(page_num).append("&agent_type=").append(agent_type).append("&uuid=").append(uuid);
		
		return CommonUtils.getHttpResponseBean(urlData,SearchResponse.class);
	}

	public SearchResponse searchAppsByPingyin(String key, String agent_type,String is_app_suggest, String uuid) {
		StringBuilder urlData = new StringBuilder();
		// Shares the list path with listApps but sends only the encoded key, agent_type,
		// is_app_suggest and uuid, with no paging keys.
		urlData.append(this.url).append("/apis/app/search/list.action?if=app&type=list")
		.append("&key=").append(Uri.encode(key)).append("&agent_type=").append(agent_type)
		.append("&is_app_suggest=").append(is_app_suggest).append("&uuid=").append(uuid);
		return CommonUtils.getHttpResponseBean(urlData,SearchResponse.class);
	}
}
