package com.lorrelix.constants;

/**
 * The languages that the keyboards type in, as their KeyboardInfo entries name them; each has its
 * own dictionary.
 */
public class LanguageConstants {
    public static final String[] SUPPORTED_LAYOUTS = {"latin", "uzbek", "russian"};
}
