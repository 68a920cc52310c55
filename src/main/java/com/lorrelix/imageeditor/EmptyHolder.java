/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorrelix.imageeditor;

public class EmptyHolder {
}
