/*
 * Builds recommendation URLs under /app on a settable base, each starting with rltfmt=json, and
 * passes them to CommonUtils.getHttpResponseBean to get a RecommendResponse. The three methods
 * share the leading arguments area, platform and rltnum, and none sends an agent_type. Every value
 * but the int rltnum is appended unencoded.
 */
package com.norlelor.video.appstore.detail.rest;

import com.norlelor.video.appstore.detail.model.RecommendResponse;
import com.norlelor.video.appstore.detail.utils.CommonUtils;

/**
 * 后台应用推荐服务
 *
 */
public class RecommendRest {

	private String url;

	public RecommendRest(String url) {
		this.url = url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public RecommendResponse appsForUser(String area, String platform, int rltnum,
			String uid, String ppuid, String rating) {
		StringBuilder urlData = new StringBuilder();
		// This method uses the p13n path; for area cn, platform tv and rltnum 8 the query begins
		// rltfmt=json&area=cn&platform=tv&rltnum=8.
		urlData.append(this.url).append("/app/p13n?rltfmt=json").append("&area=")
		.append(area).append("&platform=").append(platform).append("&rltnum=")
		.append(rltnum).append("&uid=").append(uid).append("&ppuid=")
		.append(ppuid).append("&rating=").append(rating);
		return CommonUtils.getHttpResponseBean(urlData,RecommendResponse.class);
	}

	public RecommendResponse associatedApps(String area, String platform, int rltnum, String uid,
			String ppuid, String qipu_id, String rating) {
		StringBuilder urlData = new StringBuilder();
		// Adds qipu_id between ppuid and rating, on the resys path.
		urlData.append(this.url).append("/app/resys?rltfmt=json").append("&area=")
		.append(area).append("&platform=").append(platform).append("&rltnum=")
		.append(rltnum).append("&uid=").append(uid).append("&ppuid=")
		.append(ppuid).append("&qipu_id=").append(qipu_id).append("&rating=").append(rating);
		return CommonUtils.getHttpResponseBean(urlData,RecommendResponse.class);
	}

	public RecommendResponse topApps(String area, String platform, int rltnum,
			String rating, String category) {
		StringBuilder urlData = new StringBuilder();
		// Drops uid and ppuid and ends with category.
		urlData.append(this.url).append("/app/top?rltfmt=json").append("&area=")
		.append(area).append("&platform=").append(platform).append("&rltnum=")
		.append(rltnum).append("&rating=").append(rating)
		.append("&category=").append(category);
		return CommonUtils.getHttpResponseBean(urlData,RecommendResponse.class);
	}
}
