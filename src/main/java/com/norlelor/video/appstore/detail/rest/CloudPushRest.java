/*
 * Builds two report URLs on a settable base, one under /b and one under /tmpstats.gif. Each URL
 * goes to CommonUtils.getHttpResponseBean with String.class, and the String it yields is returned
 * unchanged. All arguments are appended raw, without URL encoding, in the fixed key order written
 * out in each method.
 */
package com.norlelor.video.appstore.detail.rest;

import com.norlelor.video.appstore.detail.utils.CommonUtils;

/**
 * 云推送上报
 *
 */
public class CloudPushRest {

	private String url;
	
	
	public CloudPushRest(String url) {
		super();
		this.url = url;
	}


	/**
	 * Only URLs built after this call use the new base, since each method reads url as it starts.
	 */
	public void setUrl(String url) {
		this.url = url;
	}


	/**
	 * 应用商店收到推送的应用列表上报
	 */
	public String receivePushedAppPingback(String type,String pf,String p,String p1,String p2,String bstp,String block,String u,
			String pu,String rn,String yunsourceid, String qpid, String sourcetype, String datatype){
		StringBuilder urlData = new StringBuilder();
		// The type argument is sent under the short key t. Every value is appended unencoded, so
		// an & inside a value would start a new parameter.
		urlData.append(this.url).append("/b?")
		.append("t=").append(type).append("&pf=").append(pf).append("&p=").append(p).append("&p1=").append(p1).append("&p2=").append(p2)
		.append("&bstp=").append(bstp).append("&block=").append(block).append("&u=").append(u).append("&pu=").append(pu)
		.append("&rn=").append(rn).append("&yunsourceid=").append(yunsourceid).append("&qpid=").append(qpid).append("&sourcetype=").append(sourcetype)
		.append("&datatype=").append(datatype);
		return CommonUtils.getHttpResponseBean(urlData,String.class);
	}
	
	/**
	 * 应用商店收到推送的应用状态上报
	 */
	public String pushedAppStatsPingback(String pf,String p,String p1,String p2,String u,String pu,String rn,
			String action,String appid,String appversion,String deviceid,String macid,String osversion,String appstoreversion,
			String channelid,String tvchannelid,String rpage,String block,String rseat,String keywords,
			String serverid,String errorcode,String yunsourceid,String sourcetype){
		StringBuilder urlData = new StringBuilder();
		// The fixed type and os keys lead the query. Several arguments go out under other key
		// names: deviceid as deviceID, appstoreversion as v and keywords as r.
		urlData.append(this.url).append("/tmpstats.gif?type=140704yyzx&os=android")
		.append("&pf=").append(pf).append("&p=").append(p).append("&p1=").append(p1).append("&p2=").append(p2)
		.append("&u=").append(u).append("&pu=").append(pu).append("&rn=").append(rn).append("&action=").append(action)
		.append("&appid=").append(appid).append("&appversion=").append(appversion)
		.append("&deviceID=").append(deviceid).append("&macid=").append(macid)
		.append("&osversion=").append(osversion).append("&v=").append(appstoreversion).append("&channelid=").append(channelid)
		.append("&tvchannelid=").append(tvchannelid).append("&rpage=").append(rpage)
		.append("&block=").append(block).append("&rseat=").append(rseat).append("&r=").append(keywords)
		.append("&serverid=").append(serverid)
		.append("&errorcode=").append(errorcode).append("&yunsourceid=").append(yunsourceid)
		.append("&sourcetype=").append(sourcetype);
		return CommonUtils.getHttpResponseBean(urlData,String.class);
	}
}
