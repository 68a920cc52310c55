/*
 * Swaps opening and closing brackets for keyboard types 0 and 13, or for any type when the flag is
 * set, in a char form and an int-code form.
 */
package com.lorrelix.ime.autospace;

public class BracketMirror {
    // swaps a bracket for its counterpart on keyboard types 0 and 13, or when forced
    public static char mirrorBracket(int methodId, char ch, boolean contains) {
        if (methodId != 0 &&
                methodId != 13
                && !contains) {
            return ch;
        }
        // Characters outside CharSet's bracket set are returned as they are, even ones the switch
        // lists.
        if (!CharSet.getInstance().isBracketChar(ch)) {
            return ch;
        }
        switch (ch) {
            case '(':
                return ')';
            case ')':
                return '(';
            case '{':
                return '}';
            case '}':
                return '{';
            case '[':
                return ']';
            case ']':
                return '[';
            case '<':
                return '>';
            case '>':
                return '<';
            default:
                return ch;
        }
    }

    /**
     * The code form handles (), [] and {} only; angle brackets 60 and 62 fall to the default and
     * pass unchanged, e.g. 40 becomes 41 but 60 stays 60.
     */
    public static int mirrorBracketCode(int methodId, int code, boolean contains) {
        if (methodId != 0 &&
                methodId != 13
                && !contains) {
            return code;
        }
        if (!CharSet.getInstance().isBracketChar(code)) {
            return code;
        }
        switch (code) {
            case 123:
                return 125;
            case 125:
                return 123;
            case 91:
                return 93;
            case 93:
                return 91;
            case 40:
                return 41;
            case 41:
                return 40;
            default:
                return code;
        }
    }
}
