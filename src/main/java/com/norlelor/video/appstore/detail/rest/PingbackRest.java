/*
 * Builds report URLs on a settable base for three kinds of pingback and hands each to
 * CommonUtils.getHttpResponseBean with String.class, returning its result as is. Two methods share
 * the /tmpstats.gif path with a fixed type and os=android prefix. They differ only in that
 * pushedAppStatsPingback appends yunsourceid and sourcetype after errorcode. recPingback takes its
 * type from the caller. No value is URL-encoded, so callers must pass strings that already fit in
 * a query.
 */
package com.norlelor.video.appstore.detail.rest;

import com.norlelor.video.appstore.detail.utils.CommonUtils;

/**
 * 各种数据上报
 * 
 */
public class PingbackRest {

	private String url;

	public PingbackRest(String url) {
		this.url = url;
	}

	/**
	 * Only URLs built after this call use the new base.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * 应用商店被推送应用状态上报到服务器
	 */
	public String pushedAppStatsPingback(String pf, String p, String p1,String p2, String u, String pu, String rn, String action, String appid,
			String appversion, String deviceid, String macid, String osversion,
			String appstoreversion, String channelid, String tvchannelid,
			String rpage, String block, String rseat, String keywords,
			String serverid, String errorcode, String yunsourceid,
			String sourcetype) {
		StringBuilder urlData = new StringBuilder();
		// Key order and renamings match CloudPushRest.pushedAppStatsPingback exactly: deviceid
		// goes out as deviceID, appstoreversion as v and keywords as r.
		urlData.append(this.url).append("/tmpstats.gif?type=140704yyzx&os=android")
				.append("&pf=").append(pf).append("&p=").append(p).append("&p1=")
				.append(p1).append("&p2=").append(p2).append("&u=").append(u).append("&pu=")
				.append(pu).append("&rn=").append(rn).append("&action=").append(action).append("&appid=").append(appid)
				.append("&appversion=").append(appversion).append("&deviceID=").append(deviceid)
				.append("&macid=").append(macid).append("&osversion=").append(osversion)
				.append("&v=").append(appstoreversion).append("&channelid=").append(channelid).append("&tvchannelid=")
				.append(tvchannelid).append("&rpage=").append(rpage)
				.append("&block=").append(block).append("&rseat=").append(rseat)
				.append("&r=").append(keywords).append("&serverid=").append(serverid)
				.append("&errorcode=").append(errorcode).append("&yunsourceid=").append(yunsourceid)
				.append("&sourcetype=").append(sourcetype);
		// Nothing here inspects the String result; whatever getHttpResponseBean yields for
		// String.class goes straight back to the caller.
		return CommonUtils.getHttpResponseBean(urlData, String.class);
	}
	
	/**
	 * 推荐数据上报
	 */
	public String recPingback(String type, String usract, String fields,
			String uid, String event_id, String bkt, String area,
			String platform, String applist, String rank, String taid,
			String aid) {
		StringBuilder urlData = new StringBuilder();
		// Unlike the other two methods, this path carries no fixed parameters, so the caller's
		// type is the first key; with type rec and usract click the query starts
		// type=rec&usract=click.
		urlData.append(this.url).append("/tmpstats.gif?").append("type=")
				.append(type).append("&usract=").append(usract).append("&ppuid=")
				.append(fields).append("&uid=").append(uid).append("&event_id=")
				.append(event_id).append("&bkt=").append(bkt).append("&area=")
				.append(area).append("&platform=").append(platform).append("&applist=")
				.append(applist).append("&rank=").append(rank).append("&taid=")
				.append(taid).append("&aid=").append(aid);
		return CommonUtils.getHttpResponseBean(urlData, String.class);
	}

	/**
	 * 应用商店应用状态上报到服务器
	 */
	public String appStatsPingback(String pf, String p, String p1,String p2, String u, String pu, String rn, String action, String appid,
			String appversion, String deviceid, String macid, String osversion,
			String appstoreversion, String channelid, String tvchannelid,
			String rpage, String block, String rseat, String keywords,
			String serverid, String errorcode) {
		StringBuilder urlData = new StringBuilder();
		// Uses the same prefix and key sequence as pushedAppStatsPingback but stops at errorcode,
		// with no yunsourceid or sourcetype.
		urlData.append(this.url).append("/tmpstats.gif?type=140704yyzx&os=android")
				.append("&pf=").append(pf).append("&p=").append(p).append("&p1=")
				.append(p1).append("&p2=").append(p2).append("&u=").append(u).append("&pu=")
				.append(pu).append("&rn=").append(rn).append("&action=").append(action).append("&appid=").append(appid)
				.append("&appversion=").append(appversion).append("&deviceID=").append(deviceid)
				.append("&macid=").append(macid).append("&osversion=").append(osversion)
				.append("&v=").append(appstoreversion).append("&channelid=").append(channelid).append("&tvchannelid=")
				.append(tvchannelid).append("&rpage=").append(rpage)
				.append("&block=").append(block).append("&rseat=").append(rseat)
				.append("&r=").append(keywords).append("&serverid=").append(serverid)
				.append("&errorcode=").append(errorcode);
		return CommonUtils.getHttpResponseBean(urlData, String.class);
	}
}
