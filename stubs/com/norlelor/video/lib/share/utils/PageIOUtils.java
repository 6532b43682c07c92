// Stand-in for the host app's page helper: starts the page an intent names.
package com.norlelor.video.lib.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class PageIOUtils {
    private PageIOUtils() {
    }

    public static void activityIn(Context context, Intent intent, boolean animate) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
