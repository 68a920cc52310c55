/*
 * Plain Gson model for one list entry: its link, image address and name.
 */
package com.lorrelix.api.model;

public class VovInfo {

    public String url;
    public String imageUrl;
    public String name;
}
