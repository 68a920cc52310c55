// Stand-in for the CropIwa cropping library, which no package registry serves (see README); members carry the names
// the callers use. This class is the crop window's aspect ratio, width to height.
package com.steelkiwi.cropiwa;

public class a_2 {
    final int width;
    final int height;

    public a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
