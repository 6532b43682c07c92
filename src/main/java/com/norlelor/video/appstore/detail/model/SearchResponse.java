package com.norlelor.video.appstore.detail.model;

import com.norlelor.video.appstore.detail.model.AppDetailResponse.AppDetail;

import java.util.List;

/**
 * 搜索结果: one page of the apps found, and how many there are in all.
 */
public class SearchResponse extends StatusResponse {
    public Result data;

    public static class Result {
        public int total;
        public List<AppDetail> apps;
    }
}
