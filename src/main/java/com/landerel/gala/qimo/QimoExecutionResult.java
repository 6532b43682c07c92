package com.landerel.gala.qimo;

/**
 * Whether a request from the phone was carried out.
 */
public class QimoExecutionResult {
    public boolean result;
}
