/*
 * Holds the detail answer as public string fields; AppStoreDetailActivity shows them, turns
 * app_size into readable text and downloads from app_download_url.
 */
package com.norlelor.video.appstore.detail.model;

/**
 * 应用详情: the answer of AppBackendRest.appDetail. Sizes are in bytes.
 */
public class AppDetailResponse extends StatusResponse {
    public AppDetail data;

    public static class AppDetail {
        public String app_id;
        public String app_name;
        public String app_package_name;
        public String app_category;
        public String app_ver;
        public String app_size;
        public String app_score;
        public String app_download_url;
    }
}
