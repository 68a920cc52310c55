package com.lorrelix.constants;

import java.util.Arrays;
import java.util.List;

/**
 * The built-in skins shipped in assets: the zips unpacked into the skins folder on the first
 * load, and their preview icons.
 */
public class ResourceLists {

    public static List<String> getSkinZipNames() {
        return Arrays.asList("pic1.zip", "pic2.zip");
    }

    public static List<String> getIconFileNames() {
        return Arrays.asList("pic1.png", "pic2.png");
    }
}
