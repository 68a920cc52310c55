package com.lorrelix.baselibrary.base;

import java.io.Serializable;

/**
 * Base of the app's data beans.
 */
public class BaseBean implements Serializable {
}
