/*
 * Holds the key codes, caps modes, sentinels, size and delay limits and string keys used across
 * the keyboard. It also has helpers that turn codes into readable text. printableCode gives each
 * listed function key a name and renders other codes as characters or escapes, and printableCodes
 * joins a code array with it.
 */
package com.lorrelix.ime.autospace;

public final class KeyCodes {
    /**
     * Character constants hold plain Unicode code points, e.g. 41 is ')' and 191 is '¿', so they
     * compare directly with char values.
     */
    public static final int CLOSE_PAREN = 41;
    public static final int CLOSE_BRACKET = 93;
    public static final int CLOSE_BRACE = 125;
    public static final int GREATER_THAN = 62;
    public static final int INVERTED_QUESTION = 191;
    public static final int INVERTED_EXCLAMATION = 161;
    public static final int BACKTICK = 96;
    public static final int CARET = 94;
    public static final int TILDE = 126;
    /**
     * Regex-escaped dot, for String.split or other regex methods where a bare "." would match any
     * character.
     */
    public static final String REGEX_DOT = "\\.";
    public static final String SPACE_STRING = " ";
    /**
     * Function-key codes run from -1 down to -15 with no gaps, so they never clash with character
     * codes.
     */
    public static final int SHIFT = -1;
    public static final int CAPSLOCK = -2;
    public static final int SYMBOL = -3;
    public static final int TEXT = -4;
    public static final int DELETE = -5;
    public static final int SETTINGS = -6;
    public static final int SHORTCUT = -7;
    public static final int ACTION_NEXT = -8;
    public static final int ACTION_PREVIOUS = -9;
    public static final int LANGUAGE_SWITCH = -10;
    public static final int EMOJI = -11;
    public static final int SHIFT_ENTER = -12;
    public static final int SYMBOL_SHIFT = -13;
    public static final int ALPHA = -14;
    public static final int UNSPEC = -15;
    /**
     * Shares the value -1 with SHIFT, so printableCodes also stops at a SHIFT entry.
     */
    public static final int CODE_UNSET = -1;
    /**
     * Caps modes 0 to 3, read by isCapsUnlocked and isCapsLocked.
     */
    public static final int CAPS_MODE_OFF = 0;
    public static final int CAPS_MODE_SHIFT = 1;
    public static final int CAPS_MODE_LOCK = 2;
    public static final int CAPS_MODE_LOCK_SHIFT = 3;
    public static final int MAX_CHAR_CODE = 128;
    public static final int MAX_SUGGESTIONS = 20;
    public static final int MAX_VALUE_MILLION = 1_000_000;
    public static final int MAX_VALUE_BILLION = 1_000_000_000;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    /**
     * Negative values that cannot be real positions or coordinates, used as markers.
     */
    public static final int NOT_A_POSITION = -1;
    public static final int NOT_A_COORDINATE = -1;
    public static final int SUGGESTION_COORDINATE = -2;
    public static final int EXTERNAL_COORDINATE = -4;
    public static final int KILOBYTE = 1024;
    public static final int HUNDRED_KILOBYTES = 102400;
    public static final int MIN_DELAY = 200;
    public static final int MAX_DELAY = 200;
    public static final int DEFAULT_LIMIT = 20;
    public static final String SPACE = " ";
    public static final int ONE = 1;
    /**
     * ENTER, TAB and SPACE_CODE are the ASCII codes 10, 9 and 32; the constants below are likewise
     * ASCII, e.g. 46 is '.' and 64 is '@'.
     */
    public static final int ENTER = 10;
    public static final int TAB = 9;
    public static final int SPACE_CODE = 32;
    public static final int DOT = 46;
    public static final int COMMA = 44;
    public static final int HYPHEN = 45;
    public static final int APOSTROPHE = 39;
    public static final int DOUBLE_QUOTE = 34;
    public static final int SLASH = 47;
    public static final int BACKSLASH = 92;
    public static final int VERTICAL_BAR = 124;
    public static final int AT_SIGN = 64;
    public static final int PLUS = 43;
    public static final int PERCENT = 37;

    private KeyCodes() {
        // Private constructor for utility class.
    }

    public static boolean isNonNegative(int value) {
        return value >= 0;
    }

    /**
     * True for 32 (space) and above; control characters and every negative function-key code give
     * false.
     */
    public static boolean isPrintableCode(int code) {
        return code >= 32;
    }

    /**
     * Named codes come first, and others are rendered by range. Below 32 gives a backslash-u
     * escape with two hex digits (27 gives 1B), and below 256 gives the character itself (65 gives
     * A). Below 65536 gives a four-digit backslash-u escape (1049 gives 0419), and anything larger
     * a backslash-U escape of at least five digits. An unnamed negative code falls in the first
     * range and prints eight hex digits, e.g. -20 gives FFFFFFEC after the escape.
     */
    public static String printableCode(int code) {
        String name;
        switch (code) {
            case UNSPEC:
                name = "unspec";
                break;
            case ALPHA:
                name = "alpha";
                break;
            case SHIFT_ENTER:
                name = "shiftEnter";
                break;
            case EMOJI:
                name = "emoji";
                break;
            case LANGUAGE_SWITCH:
                name = "languageSwitch";
                break;
            case ACTION_PREVIOUS:
                name = "actionPrevious";
                break;
            case ACTION_NEXT:
                name = "actionNext";
                break;
            case SHORTCUT:
                name = "shortcut";
                break;
            case SETTINGS:
                name = "settings";
                break;
            case DELETE:
                name = "delete";
                break;
            case TEXT:
                name = "text";
                break;
            case SYMBOL:
                name = "symbol";
                break;
            case CAPSLOCK:
                name = "capslock";
                break;
            case SHIFT:
                name = "shift";
                break;
            case TAB:
                name = "tab";
                break;
            case ENTER:
                name = "enter";
                break;
            case SPACE_CODE:
                name = "space";
                break;
            default:
                name = code < 32 ? String.format("\\u%02X", Integer.valueOf(code))
                        : code < 256 ? String.format("%c", Integer.valueOf(code))
                        : code < 65536 ? String.format("\\u%04X", Integer.valueOf(code))
                        : String.format("\\U%05X", Integer.valueOf(code));
                break;
        }
        return name;
    }

    // the array ends at the first CODE_UNSET entry
    public static String printableCodes(int[] codes) {
        StringBuilder builder = new StringBuilder();
        boolean addDelimiter = false;
        for (int code : codes) {
            if (code == CODE_UNSET) {
                break;
            }
            if (addDelimiter) {
                builder.append(", ");
            }
            builder.append(printableCode(code));
            addDelimiter = true;
        }
        return "[" + builder + "]";
    }

    /**
     * Modes 0 and 1 count as unlocked, 2 and 3 as locked; any other value is neither.
     */
    public static boolean isCapsUnlocked(int mode) {
        return mode == CAPS_MODE_OFF || mode == CAPS_MODE_SHIFT;
    }

    public static boolean isCapsLocked(int mode) {
        return mode == CAPS_MODE_LOCK_SHIFT || mode == CAPS_MODE_LOCK;
    }

    public static final class Defaults {
        public static final int DEFAULT_VALUE = 0;

        private Defaults() {
            // Private constructor to prevent instantiation
        }
    }

    public static final class SubtypeMode {
        public static final String KEYBOARD = "keyboard";

        private SubtypeMode() {
            // Private constructor to prevent instantiation
        }

        public static final class ExtraValue {
            public static final String ASCII_CAPABLE = "AsciiCapable";
            public static final String ENABLED_WHEN_DEFAULT_IS_NOT_ASCII_CAPABLE = "EnabledWhenDefaultIsNotAsciiCapable";
            public static final String EMOJI_CAPABLE = "EmojiCapable";
            public static final String REQUIRE_NETWORK_CONNECTIVITY = "requireNetworkConnectivity";
            public static final String UNTRANSLATABLE_REPLACEMENT_STRING_IN_SUBTYPE_NAME = "UntranslatableReplacementStringInSubtypeName";
            public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
            public static final String IS_ADDITIONAL_SUBTYPE = "isAdditionalSubtype";
            public static final String COMBINING_RULES = "CombiningRules";

            private ExtraValue() {
                // Private constructor to prevent instantiation
            }
        }
    }

    public static final class KeyboardExtraFlags {
        public static final String EXTRA_NAME_KEY = "nm";
        public static final String NO_MICROPHONE_KEY = "noMicrophoneKey";
        public static final String NO_SETTINGS_KEY = "noSettingsKey";
        public static final String FORCE_ASCII = "forceAscii";
        public static final String NO_GESTURE_FLOATING_PREVIEW = "noGestureFloatingPreview";

        private KeyboardExtraFlags() {
            // Private constructor to prevent instantiation
        }
    }

    public static final class ActionMasks {
        /**
         * Same value as the platform's EditorInfo.IME_MASK_ACTION, the low byte of imeOptions that
         * holds the action id.
         */
        public static final int IME_ACTION_MASK = 0x000000ff;
    }
}
