/*
 * Stores the current area type and name in process-wide static fields; getters return the last
 * values set, which start as 0 and null.
 */
package com.lorrelix.areatype;

public class AreaState {
    private static int areaType;
    private static String areaName;

    /**
     * Changes only the type and leaves the stored name as it was.
     */
    public static void setAreaType(@AreaTypeDef int type) {
        areaType = type;
    }
    public static void setAreaTypeAndName(@AreaTypeDef int type, String name) {
        areaType = type;
        areaName = name;
    }

    public static int getAreaType() {
        return areaType;
    }
    public static String getAreaName() {
        return areaName;
    }

}
