package com.lorrelix.ime.autospace;

/**
 * The language that typing is in: its id (the keyboard's language, as LanguageHelper numbers
 * them), the character type that makes up its words, its layout name, and whether its words start
 * with a capital.
 */
public class LanguageConfig {
    public final int languageId;
    public final int languageType;
    public final String layout;
    public final boolean capitalize;

    public LanguageConfig(int languageId, int languageType, String layout, boolean capitalize) {
        this.languageId = languageId;
        this.languageType = languageType;
        this.layout = layout;
        this.capitalize = capitalize;
    }
}
