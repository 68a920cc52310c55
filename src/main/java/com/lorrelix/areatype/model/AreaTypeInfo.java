/*
 * Plain holder pairing an area type with a name; the no-argument constructor leaves type at -1 and
 * name null.
 */
package com.lorrelix.areatype.model;

public class AreaTypeInfo {
    public int type = -1;
    public String name;

    public AreaTypeInfo() {
    }

    public AreaTypeInfo(int type) {
        this.type = type;
    }

    public AreaTypeInfo(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
