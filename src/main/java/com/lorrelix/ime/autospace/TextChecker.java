package com.lorrelix.ime.autospace;

import android.util.Patterns;

/**
 * Looks at the word before the cursor (the text after its last white space) to keep auto-space out
 * of addresses, and at the whole text for an open quote.
 */
public class TextChecker {

    private static String lastToken(CharSequence text) {
        if (text == null) {
            return "";
        }
        String s = text.toString();
        int start = s.length();
        while (start > 0 && !Character.isWhitespace(s.charAt(start - 1))) {
            start--;
        }
        return s.substring(start);
    }

    /** "www.site", "site.uz" and "https://site" are addresses, while being typed too. */
    public static boolean isUrlOrDomain(CharSequence text) {
        String token = lastToken(text);
        return token.contains("://") || token.toLowerCase().startsWith("www.")
                || (token.contains(".") && Patterns.WEB_URL.matcher(token).matches());
    }

    /** A word with an @ after its first letter, such as "ali@mail", is an email address being typed. */
    public static boolean isEmailAddress(CharSequence text) {
        return lastToken(text).indexOf('@') > 0;
    }

    /** An odd number of double quotes leaves a quote open. */
    public static boolean isInsideQuote(CharSequence text) {
        int quotes = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            if (text.charAt(i) == '"') {
                quotes++;
            }
        }
        return quotes % 2 == 1;
    }
}
