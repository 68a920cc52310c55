// Stand-in for the CropIwa cropping library, which no package registry serves (see README); members carry the names
// the callers use. This is the save config: where a crop goes, its format, size and quality.
package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

public class d {
    public final Uri uri;
    public Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
    public int width;
    public int height;
    public int quality = 90;

    private d(Uri uri) {
        this.uri = uri;
    }

    /** Builds a save config for the destination uri. */
    public static class a_2 {
        private final d config;

        public a_2(Uri uri) {
            config = new d(uri);
        }

        public a_2 a(Bitmap.CompressFormat format) {
            config.format = format;
            return this;
        }

        public a_2 a(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public a_2 a(int quality) {
            config.quality = quality;
            return this;
        }

        public d a() {
            return config;
        }
    }
}
