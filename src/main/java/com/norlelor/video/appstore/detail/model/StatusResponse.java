package com.norlelor.video.appstore.detail.model;

/**
 * The backend's answer to a request that returns no data: its code and message. The other
 * responses add their data to these two fields.
 */
public class StatusResponse {
    public String code;
    public String msg;
}
