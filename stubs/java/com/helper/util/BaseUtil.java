package com.helper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the maker's helper library (stubs/): opens a link in the browser. */
public class BaseUtil {
    public static void openLinkInBrowserChrome(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
