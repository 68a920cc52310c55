/*
 * Holds eleven package-name string constants that share the com.lorrelix.softkeyboard prefix.
 * Callers can refer to each package by constant name instead of repeating the literal.
 */
package com.lorrelix.areatype;

public class SoftKeyboardPackages {
    public static final String SAUDI_PACKAGE = "com.lorrelix.softkeyboard.saudi";// saudi_arabia
    public static final String OMAN_PACKAGE = "com.lorrelix.softkeyboard.oman";
    public static final String QATAR_PACKAGE = "com.lorrelix.softkeyboard.qatar";
    public static final String UAE_PACKAGE = "com.lorrelix.softkeyboard.uae";
    public static final String IRAQ_PACKAGE = "com.lorrelix.softkeyboard.iraq";

    /**
     * The six constants from here on use a short suffix after the shared prefix instead of a full
     * word; they are used the same way as the first five.
     */
    public static final String ALGERIA_PACKAGE = "com.lorrelix.softkeyboard.dz";
    public static final String LIBYA_PACKAGE = "com.lorrelix.softkeyboard.ly";
    public static final String SA_PACKAGE = "com.lorrelix.softkeyboard.sa";
    public static final String YEMEN_PACKAGE = "com.lorrelix.softkeyboard.ye";
    public static final String TUNISIA_PACKAGE = "com.lorrelix.softkeyboard.tn";
    public static final String MOROCCO_PACKAGE = "com.lorrelix.softkeyboard.ma";

}
