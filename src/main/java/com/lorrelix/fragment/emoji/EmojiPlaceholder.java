/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.lorrelix.fragment.emoji;

public class EmojiPlaceholder{
}
