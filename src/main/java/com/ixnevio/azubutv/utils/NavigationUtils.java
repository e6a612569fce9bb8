/*
 * Opens a URL with an ACTION_VIEW intent so the system picks a handler; any failure, such as no
 * matching activity, is logged instead of thrown.
 */
package com.ixnevio.azubutv.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NavigationUtils {

    private static final String TAG = NavigationUtils.class.getSimpleName();

    public static void openInBrowser(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.wtf("Can't open URL in external browser", e);
        }
    }
}
