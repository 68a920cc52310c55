/*
 * Percent-encodes the last path segment of a URL, so names with spaces or non-ASCII characters can
 * be requested.
 */
package com.lorrelix.common;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlUtil {

    public static String encodeUrlPath(String url) {
        String result = url.trim();
        if (!TextUtils.isEmpty(result)) {

            // Only one trailing slash is removed, so the final segment is a name rather than
            // empty.
            if (result.endsWith("/")) {
                result = result.substring(0, result.length() - 1);
            }

            int index = result.lastIndexOf('/');
            // With no slash at all, the trimmed string is returned unencoded.
            if (index != -1) {
                try {
                    String pre = result.substring(0, index + 1);
                    String endPart = result.substring(index + 1);
                    endPart = URLEncoder.encode(endPart, "utf-8");
                    // URLEncoder turns spaces into '+', which is swapped for %20 as used in paths,
                    // so "dir/my skin.png" becomes "dir/my%20skin.png".
                    result = pre + endPart.replaceAll("\\+", "%20");
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }

        }
        return result;
    }

}
