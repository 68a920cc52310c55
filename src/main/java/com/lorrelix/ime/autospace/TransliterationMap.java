/*
 * Static tables map a one-character key to a string of that key followed by its neighbouring keys.
 * convertForLayout picks a table by the config's languageId and returns the entry, falling back to
 * the input itself. Three tables are filled in static initialisers when the class loads. In this
 * class singleCharMap is filled only through addSingleCharEntry, and fallbackMap and extraMap get
 * no entries. exportKeyMap writes singleCharMap out as text. The tables are public, mutable,
 * unsynchronized HashMaps shared by all callers.
 */
package com.lorrelix.ime.autospace;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

/**
 * Maps a key to itself followed by its neighbouring keys on a keyboard layout.
 */
public class TransliterationMap {
    public static Map<String, String> singleCharMap = new HashMap<>();
    public static Map<String, String> latinNeighborMap = new HashMap<>();
    public static Map<String, String> cyrillicNeighborMap = new HashMap<>();
    public static Map<String, String> fallbackMap = new HashMap<>();
    public static Map<String, String> russianNeighborMap = new HashMap<>();
    public static Map<String, String> extraMap = new HashMap<>();

    // single-key neighbour map for a Cyrillic layout with extra letters
    static {
        // Each value starts with the key, then its left and right row neighbours. Keys at a row
        // end have one neighbour, as "з" gives "зў".
        russianNeighborMap.put("й", "йц");
        russianNeighborMap.put("ц", "цйу");
        russianNeighborMap.put("у", "уцк");
        russianNeighborMap.put("к", "куе");
        russianNeighborMap.put("е", "екн");
        russianNeighborMap.put("н", "нег");
        russianNeighborMap.put("г", "гнш");
        russianNeighborMap.put("ш", "шгў");
        russianNeighborMap.put("ў", "ўшз");
        russianNeighborMap.put("з", "зў");
        russianNeighborMap.put("ф", "фқ");
        russianNeighborMap.put("қ", "қфв");
        russianNeighborMap.put("в", "вқа");
        russianNeighborMap.put("а", "авп");
        russianNeighborMap.put("п", "пар");
        russianNeighborMap.put("р", "рпо");
        russianNeighborMap.put("о", "орл");
        russianNeighborMap.put("л", "лод");
        russianNeighborMap.put("д", "длж");
        russianNeighborMap.put("ж", "жд");
        russianNeighborMap.put("я", "яч");
        russianNeighborMap.put("ч", "чяс");
        russianNeighborMap.put("с", "счм");
        russianNeighborMap.put("м", "мси");
        russianNeighborMap.put("и", "имт");
        russianNeighborMap.put("т", "тиь");
        russianNeighborMap.put("ь", "ьтб");
        russianNeighborMap.put("б", "бью");
        russianNeighborMap.put("ю", "юбх");
        russianNeighborMap.put("х", "хю");
        russianNeighborMap.put("ё", "ёъ");
        russianNeighborMap.put("ъ", "ъёэ");
        russianNeighborMap.put("э", "эъғ");
        russianNeighborMap.put("ғ", "ғэҳ");
        russianNeighborMap.put("ҳ", "ҳғы");
        russianNeighborMap.put("ы", "ыҳщ");
        russianNeighborMap.put("щ", "щы");
        // Character 8 maps to "\b", which is the same character, so backspace passes through
        // unchanged.
        russianNeighborMap.put(String.valueOf((char) 8), "\b");
    }

    static {
        // Neighbours follow the QWERTY rows: "e" gives "ewr". "a" and "z" sit at row ends and keep
        // one neighbour.
        latinNeighborMap.put("a", "as");
        latinNeighborMap.put("b", "bvn");
        latinNeighborMap.put("c", "cxv");
        latinNeighborMap.put("d", "dsf");
        latinNeighborMap.put("e", "ewr");
        latinNeighborMap.put("f", "fdg");
        latinNeighborMap.put("g", "gfh");
        latinNeighborMap.put("h", "hgj");
        latinNeighborMap.put("i", "iuo");
        latinNeighborMap.put("j", "jhk");
        latinNeighborMap.put("k", "kjl");
        latinNeighborMap.put("l", "lk");
        latinNeighborMap.put("m", "mn");
        latinNeighborMap.put("n", "nbm");
        latinNeighborMap.put("o", "oip");
        latinNeighborMap.put("p", "po");
        latinNeighborMap.put("q", "qw");
        latinNeighborMap.put("r", "ret");
        latinNeighborMap.put("s", "sad");
        latinNeighborMap.put("t", "try");
        latinNeighborMap.put("u", "uyi");
        latinNeighborMap.put("v", "vcb");
        latinNeighborMap.put("w", "wqe");
        latinNeighborMap.put("x", "xzc");
        latinNeighborMap.put("y", "ytu");
        latinNeighborMap.put("z", "zx");
        latinNeighborMap.put(String.valueOf((char) 8), "\b");
    }

    static {
        // Same layout rule as russianNeighborMap, but the rows hold only the standard letters, so
        // several neighbours differ: "ш" gives "шгщ" here, not "шгў".
        cyrillicNeighborMap.put("й", "йц");
        cyrillicNeighborMap.put("ц", "цйу");
        cyrillicNeighborMap.put("у", "уцк");
        cyrillicNeighborMap.put("к", "куе");
        cyrillicNeighborMap.put("е", "екн");
        cyrillicNeighborMap.put("н", "нег");
        cyrillicNeighborMap.put("г", "гнш");
        cyrillicNeighborMap.put("ш", "шгщ");
        cyrillicNeighborMap.put("щ", "щшз");
        cyrillicNeighborMap.put("з", "зщх");
        cyrillicNeighborMap.put("х", "хз");
        cyrillicNeighborMap.put("ф", "фы");
        cyrillicNeighborMap.put("ы", "ыфв");
        cyrillicNeighborMap.put("в", "выа");
        cyrillicNeighborMap.put("а", "авп");
        cyrillicNeighborMap.put("п", "пар");
        cyrillicNeighborMap.put("р", "рпо");
        cyrillicNeighborMap.put("о", "орл");
        cyrillicNeighborMap.put("л", "лод");
        cyrillicNeighborMap.put("д", "длж");
        cyrillicNeighborMap.put("ж", "ждэ");
        cyrillicNeighborMap.put("э", "эж");
        cyrillicNeighborMap.put("я", "яч");
        cyrillicNeighborMap.put("ч", "чяс");
        cyrillicNeighborMap.put("с", "счм");
        cyrillicNeighborMap.put("м", "мси");
        cyrillicNeighborMap.put("и", "имт");
        cyrillicNeighborMap.put("т", "тиь");
        cyrillicNeighborMap.put("ь", "ьтб");
        cyrillicNeighborMap.put("б", "бью");
        cyrillicNeighborMap.put("ю", "юб");
        cyrillicNeighborMap.put(String.valueOf((char) 8), "\b");
    }

    /**
     * Looks up the neighbour string of a key for the keyboard type of the given
     * config; falls back to the key itself.
     */
    public static String convertForLayout(LanguageConfig config, String s) {
        String converted;
        // Cases 3 and 14 share russianNeighborMap. Case 2 and any unlisted id return the key
        // unchanged.
        switch (config.languageId) {
            case 0:
            case 8:
            case 13:
                converted = singleCharMap.get(s);
                break;
            case 2:
                converted = s;
                break;
            case 3:
                converted = russianNeighborMap.get(s);
                break;
            case 6:
                converted = cyrillicNeighborMap.get(s);
                break;
            case 7:
                converted = latinNeighborMap.get(s);
                break;
            case 14:
                converted = russianNeighborMap.get(s);
                break;
            case 15:
                converted = extraMap.get(s);
                break;
            default:
                converted = s;
                break;
        }
        // A missing key (null) or an empty entry falls back to the input. With latinNeighborMap,
        // "1" has no entry and returns "1".
        if (!TextUtils.isEmpty(converted)) {
            return converted;
        } else {
            return s;
        }
    }

    /**
     * The key is the first character and the value is the whole string, so a later entry with the
     * same first character replaces the earlier one. An empty string throws
     * StringIndexOutOfBoundsException.
     */
    private static void addSingleCharEntry(String s) {
        singleCharMap.put(String.valueOf(s.charAt(0)), s);
    }

    // writes singleCharMap out as Java put statements
    private static void exportKeyMap() {
        File file;
        try {
            file = new File("/sdcard/", "keyInfo2.txt");
            // Deleting first and then creating the file means the output replaces earlier content
            // rather than appending to it.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            // Lines come out in HashMap iteration order, which is not stable between runs.
            for (String key : singleCharMap.keySet()) {
                // Each entry becomes one UTF-8 line of the form map.put("key","value");.
                sink.writeString("map.put(\"" + key + "\",\"" + singleCharMap.get(key) + "\");", Charset.forName("utf-8"));
                sink.writeString("\n", Charset.forName("utf-8"));
            }
            sink.close();
        } catch (IOException e) {
            // An IOException is printed and swallowed, so callers see no failure.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
