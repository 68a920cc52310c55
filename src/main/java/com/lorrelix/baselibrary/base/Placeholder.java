/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorrelix.baselibrary.base;

public class Placeholder {
}
