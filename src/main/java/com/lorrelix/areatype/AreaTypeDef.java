/*
 * Marker annotation for area-type ints, kept only in source, so it has no runtime effect.
 */
package com.lorrelix.areatype;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AreaTypeDef {

}
