package com.norlelor.video.appstore.detail.model;

import com.norlelor.video.appstore.detail.model.AppDetailResponse.AppDetail;

import java.util.List;

/**
 * 推荐应用: the apps that the recommendation requests answer, in their order.
 */
public class RecommendResponse extends StatusResponse {
    public List<AppDetail> data;
}
