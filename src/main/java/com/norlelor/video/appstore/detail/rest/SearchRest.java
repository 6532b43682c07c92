/*
 * Builds search URLs on a base set only in the constructor, since this class has no setter. Each
 * URL goes to CommonUtils.getHttpResponseBean to get a SearchResponse. Only the search key is
 * URL-encoded through Uri.encode; every other value is appended as given.
 */
package com.norlelor.video.appstore.detail.rest;

import android.net.Uri;

import com.norlelor.video.appstore.detail.model.SearchResponse;
import com.norlelor.video.appstore.detail.utils.CommonUtils;

/**
 * 后台搜索服务
 *
 */
public class SearchRest {

	private String url;

	public SearchRest(String url) {
		this.url = url;
	}

	public SearchResponse searchApps(String key,
			String mode, String app_type,
			String game_type,String running_platform,
			int page_size,int pageNum) {
		StringBuilder urlData = new StringBuilder();
		// Paging goes out as pageSize and pageNum even though the argument is named page_size. The
		// ints are written in decimal, so page 2 gives &pageNum=2.
		urlData.append(this.url).append("/qiso3/?if=app")
		.append("&key=").append(Uri.encode(key)).append("&mode=").append(mode)
		.append("&app_type=").append(app_type).append("&game_type=").append(game_type)
		.append("&running_platform=").append(running_platform).append("&pageSize=").append(page_size)
		.append("&pageNum=").append(pageNum);

		return CommonUtils.getHttpResponseBean(urlData,SearchResponse.class);
	}
	
	public SearchResponse listApps(String mode, String app_type,
			String game_type, String price_id, String total_rating, String platform,
			String package_size_id, String game_style, String painting_style_id,
			String status, String top_category_id, int page_size,
			int page_num) {
		StringBuilder urlData = new StringBuilder();
		// Several arguments go out under other keys: price_id as price, platform as
		// running_platform, package_size_id as package_size, painting_style_id as painting_style
		// and status as available_status.
		urlData.append(this.url).append("/qiso3?if=app&type=list")
		.append("&mode=").append(mode).append("&app_type=").append(app_type).append("&game_type=").append(game_type)
		.append("&price=").append(price_id).append("&total_rating=").append(total_rating).append("&running_platform=").append(platform)
		.append("&package_size=").append(package_size_id).append("&game_style=").append(game_style).append("&painting_style=").append(painting_style_id)
		.append("&available_status=").append(status).append("&top_category_id=").append(top_category_id)
		.append("&pageSize=").append(page_size).append("&pageNum=").append(page_num);
		return CommonUtils.getHttpResponseBean(urlData,SearchResponse.class);
	}
	public SearchResponse searchAppsByPingyin(String key) {
		StringBuilder urlData = new StringBuilder();
		// Sends only the encoded key after the fixed if=app_py, with no paging.
		urlData.append(this.url).append("/m?if=app_py")
		.append("&key=").append(Uri.encode(key));
		return CommonUtils.getHttpResponseBean(urlData,SearchResponse.class);
	}
}
