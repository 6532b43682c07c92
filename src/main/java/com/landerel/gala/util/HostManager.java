/*
 * Swaps a URL's host between the two names of a fixed domain pair held in a lazily created
 * singleton. The static tvDomain flag picks the direction: true replaces keys with values, and
 * false replaces values with keys.
 */
package com.landerel.gala.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HostManager {
    private static HostManager mManager;
    private Map<String, String> mDomainReplacementMap;
    public static boolean tvDomain = true;
    private static final String TAG = "HostManager";
    private HostManager() {
        mDomainReplacementMap = new HashMap<String, String>();
        mDomainReplacementMap.put("msg.primary.example", "msg.mirror.example");
    }

    public static synchronized HostManager getInstance() {
        if (mManager == null) {
            mManager = new HostManager();
        }
        return mManager;
    }

    public void setTvDomain(boolean tv) {
        tvDomain = tv;
    }

    /**
     * The domain must sit at the start or after '.' or '/', and at the end or before '.' or '/'.
     * So "x/d/p" matches d, but "xd/p" and "d:80" do not. Only the first occurrence is tested, yet
     * replace swaps all of them. A null url or no match returns the input.
     */
    public String getDomain(String url) {
        String target = url;
        if (mDomainReplacementMap != null && url != null) {
            Set<Map.Entry<String, String>> entries = mDomainReplacementMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String domain;
                if (tvDomain) {
                    domain = entry.getKey();
                } else {
                    domain = entry.getValue();
                }
                int indexStartPoint = url.indexOf(domain);

                if (((indexStartPoint > 0) && ('.' == url.charAt(indexStartPoint - 1) || '/' == url.charAt(indexStartPoint - 1))) || indexStartPoint == 0) {
                    int indexEndPoint = indexStartPoint + domain.length();
                    if (indexEndPoint == url.length() || (indexEndPoint < url.length() && ('.' == url.charAt(indexEndPoint) || '/' == url.charAt(indexEndPoint)))) {
                        target = url.replace(domain, tvDomain ? entry.getValue() : entry.getKey());
                        break;
                    }
                }
            }
        }
        Log.d(TAG, url+"===>"+ target);
        return target;
    }
}
