/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.lorrelix.pic.gif;

public class GifPlaceholder {
}
