/*
 * Holds keyboard-wide state in one lazily created instance. This state is made of per-style
 * character substitution tables for Arabic and Latin text, the style selected for each script, and
 * key and spacing sizes derived from the screen. The constructor builds the tables once through
 * initStyles, and they are filled only when AreaState reports area type 5 or 11; otherwise every
 * transform returns non-empty input unchanged. setFont and setEnFont parse a style index out of a
 * prefixed name, and replaceArabic, replaceLatin and replaceArabicSafe then use it, while
 * applyArabicStyle and applyLatinStyle take the index as an argument. onConfigurationChanged alone
 * computes the sizes, so every size getter returns zero until it has seen a portrait or landscape
 * orientation.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.lorrelix.areatype.AreaState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The private constructor means instances come only from getInstance, so every caller reads and
 * writes the same selected styles, tables and sizes.
 */
public class Environment {
    public static final String FONT_IR_MEHR = "IRMehr.ttf";
    public static final String FONT_IR_SHIRAZ = "IRShiraz.ttf";
    public static final String FONT_IR_YEKAN = "IRYekan.ttf";
    public static final String FONT_KAMRAN_BOLD = "KamranBold.ttf";
    public static final String FONT_KOODAK_BOLD = "KoodakBold.ttf";
    public static final String FONT_PHALLS_DIGITAL = "phalls_digital.ttf";
    public static final String FONT_ROYA = "Roya.ttf";
    public static final String FONT_YEKAN = "yekan.ttf";
    public static final String FONT_ZEYTOON = "zeytoon.ttf";
    /**
     * These four ratios are used only by onConfigurationChanged, and all of them scale
     * screenHeight. The products are cast to int, so fractions are dropped, e.g. 1920 * 0.079
     * gives 151, not 152.
     */
    private static final float LANDSCAPE_KEY_HEIGHT_RATIO = 0.079f;
    private static final float PORTRAIT_KEY_HEIGHT_RATIO = 0.105f;
    private static final float LANDSCAPE_KEY_WIDTH_RATIO = 0.084f;
    private static final float PORTRAIT_KEY_WIDTH_RATIO = 0.125f;
    /**
     * These six ratios scale sw, the shorter screen side, in onConfigurationChanged.
     * SMALL_MARGIN_RATIO and LARGE_MARGIN_RATIO are equal, so the two margins always come out the
     * same.
     */
    private static final float LINE_SPACING_RATIO = 0.08f;
    private static final float ROW_GAP_RATIO = 0.07f;
    private static final float SMALL_MARGIN_RATIO = 0.05f;
    private static final float LARGE_MARGIN_RATIO = 0.05f;
    private static final float TOP_SPACING_RATIO = 0.14f;
    private static final float SIDE_SPACING_RATIO = 0.085f;
    /**
     * getInstance sets this on first use, and nothing in this class clears it.
     */
    private static Environment sInstance;
    /**
     * A style selector is one of these prefixes followed by a decimal index, e.g. "ReplaceFont3"
     * selects Arabic map 3 and "EnReplaceFont2" selects Latin map 2. "EnReplaceFont..." does not
     * start with "ReplaceFont", so each prefix test matches only names of its own kind.
     */
    public static final String PREFIX_REPLACE_FONT = "ReplaceFont";
    public static final String PREFIX_EN_REPLACE_FONT = "EnReplaceFont";
    public static final String FONT_DECO_TYPE = "DecoType.ttf";
    public static final String FONT_ALKATIP_BASMA = "ALKATIP_Basma_Tom.TTF";
    public static final String FONT_AL_GEMAH = "AL_Gemah.ttf";
    public static final String FONT_FAR_VOSTA = "Far_Vosta.ttf";
    public static final String FONT_MASHGH_MAZAR = "Mashgh-Mazar.ttf";
    public static final String FONT_NOTO = "noto.ttf";
    public static final String FONT_DIWANI_LETTER = "Diwani_Letter.ttf";
    public static final String FONT_SH_ROQA = "SH_Roqa.ttf";
    public static final String FONT_THULTH = "Thulth.ttf";
    public static final String FONT_THULTH_BOLD = "Thulth_Bold.ttf";
    public static final String FONT_AE_CORTOBA = "ae_cortoba.ttf";
    public static final String FONT_LATEEF = "lateef.ttf";
    public static final String FONT_MAZE2 = "maze2.otf";
    public static final String FONT_SCHEHERAZADE_REGOT = "scheherazaderegot.ttf";
    public static final String FONT_IRSANS = "irsans.ttf";
    public static final String FONT_IRSANS_BOLD = "irsansbold.ttf";
    public static final String FONT_AMIR = "amir.ttf";
    public static final String FONT_DASTNEVIS = "dastnevis.ttf";
    public static final String FONT_ELHAM = "elham.ttf";
    public static final String FONT_GOLDAN = "goldan.ttf";
    public static final String FONT_IRAN_NASTALIQ = "IranNastaliq.ttf";
    public static final String FONT_IRAN_SENS = "iransens.ttf";
    public static final String FONT_IR_ENTEZAR = "IREntezar.ttf";
    public static final String FONT_UKIJ_KU = "UKIJKu.ttf";
    public static final String FONT_UKIJ_KU_YOL = "ukijkuyol.ttf";
    public static final String FONT_UKIJ_MOYQ = "ukijmoyq.ttf";
    public static final String FONT_UKIJ_QOLYAZMA = "UKIJQolyazma.ttf";
    public static final String FONT_UKIJ_RE = "UKIJRe.ttf";
    public static final String FONT_UKIJ_RU = "UKIJRu.ttf";
    public static final String FONT_UKIJ_TE = "UKIJTe.ttf";
    public static final String FONT_UKIJ_KUCHI = "ukijkuchi.ttf";
    public static final String FONT_UKIJ_INICHKE = "UKIJInichke.ttf";
    public static final String FONT_UKIJ_MEJ_T = "UKIJMejT.ttf";

    /**
     * Arabic substitution tables, indexed by style number, 0 to 21 when filled. Each map sends a
     * one-character string to its replacement and also stores the style's name under fontNameKey.
     */
    List<Map<String, String>> arabicStyles;
    /**
     * Latin substitution tables, indexed 0 to 9 when filled. Keys are lower-case letters plus the
     * fontNameKey entry; only style 6 also has upper-case keys.
     */
    List<Map<String, String>> latinStyles;

    /**
     * Display size in pixels, read at the last orientation change; it is zero until
     * onConfigurationChanged has computed it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * onConfigurationChanged derives the key size and the spacing fields below from the display
     * size; they stay zero before that.
     */
    private int keyWidth;
    private int keyHeight;
    private int lineSpacing;
    private int rowGap;
    private int smallMargin;
    private int largeMargin;
    private int topSpacing;
    private int sideSpacing;
    /**
     * Starts as a default Configuration whose orientation is undefined. The first portrait or
     * landscape orientation passed to onConfigurationChanged therefore differs from it and
     * triggers the size computation.
     */
    private Configuration lastConfiguration = new Configuration();
    private boolean enabled = false;
    /**
     * "default" and "defaultEn" mean no selection. They start with neither replace prefix, so
     * isReplaceFont and isEnReplaceFont stay false until a prefixed name is set.
     */
    private String currentFont = "default";
    private String currentEnFont = "defaultEn";
    /**
     * Arabic style index parsed from the last ReplaceFont name. It starts at 0 and is not reset
     * when a plain or empty name is set later, so replaceArabic keeps using the last parsed index.
     */
    private int replaceFontIndex;
    /**
     * Key under which each style map stores its name. It is ten characters long and lookups always
     * use one-character keys, so this entry never matches input text. initStyles reads it, and
     * field initialisers run before the constructor body, so it is set by the time initStyles
     * runs.
     */
    private String fontNameKey = "RFName_Key";
    /**
     * Latin counterpart of replaceFontIndex. setEnFont parses it from EnReplaceFont names, and it
     * is likewise kept when other names are set.
     */
    private int enReplaceFontIndex;


    /**
     * Builds the style tables exactly once, when the single instance is created; the AreaState
     * value at that moment decides whether they are filled.
     */
    private Environment() {
        initStyles();
    }

    /**
     * Returns the one shared instance. The first call creates it, and so builds the style tables;
     * later calls return the same object.
     */
    public static Environment getInstance() {
        if (null == sInstance) {
            sInstance = new Environment();
        }
        return sInstance;
    }

    /**
     * Replaces both lists with new empty ones and fills them only when the area type is 5 or 11.
     * For any other area type both lists stay empty and the count getters return 0. Calling it
     * again rebuilds the tables from scratch, so a later area-type change takes effect only after
     * another call.
     */
    public void initStyles() {
        // New lists on each call, so repeated calls do not stack duplicate styles. A reference to
        // the previous lists still sees the old tables.
        arabicStyles = new ArrayList<>();
        latinStyles = new ArrayList<>();
        if (AreaState.getAreaType() == 5
                || AreaState.getAreaType() == 11) {
            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0623", "\u0622");
                put("\u0625", "\u0622");
                put("\u0622", "\u0622");
                put("\u0628", "\u0628");
                put("\u062a", "\u062a");
                put("\u062b", "\u062b");
                put("\u062c", "\u062c");
                put("\u062d", "\u062d");
                put("\u062e", "\u062e");
                put("\u062f", "\u062f");
                put("\u0630", "\u0630");
                put("\u0631", "\u0631");
                put("\u0632", "\u0632");
                put("\u0633", "\u0633\u0640");
                put("\u0634", "\u0634\u0640");
                put("\u0635", "\u0635\u0640");
                put("\u0636", "\u0636\u0640");
                put("\u0637", "\u0637\u0640");
                put("\u0638", "\u0638\u0640");
                put("\u0639", "\u0639");
                put("\u063a", "\u063a");
                put("\u0641", "\u0641");
                put("\u0642", "\u0642");
                put("\u0643", "\u06af");
                put("\u0644", "\u0644");
                put("\u0645", "\u0645\u0640");
                put("\u0646", "\u0646");
                put("\u0647", "\u0647\u06c1\u200f\u200f");
                put("\u0648", "\u0648");
                put("\u064a", "\u064a\u0640\ufbaf");
                put("\u0629", "\u200f\u200f\u0647\u06c1");
                put(fontNameKey, "AFGeneral");
            }});

            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0623", "\u0623\u0650");
                put("\u0625", "\u064f\u0625");
                put("\u0622", "\u0622");
                put("\u0628", "\u0628\u06c1");
                put("\u062a", "\u062a\u06c1");
                put("\u062b", "\u062b\u06c1");
                put("\u062c", "\u062c\u06c1");
                put("\u062d", "\u062d\u06c1");
                put("\u062e", "\u062e\u06c1");
                put("\u062f", "\u062f");
                put("\u0630", "\u0630");
                put("\u0631", "\u0631");
                put("\u0632", "\u0632");
                put("\u0633", "\u0633\u06c1");
                put("\u0634", "\u0634\u06c1");
                put("\u0635", "\u0635\u06c1");
                put("\u0636", "\u0636\u06c1");
                put("\u0637", "\u0637\u06c1");
                put("\u0638", "\u0638\u06c1");
                put("\u0639", "\u0639\u06c1");
                put("\u063a", "\u063a\u06c1");
                put("\u0641", "\u0641\u06c1");
                put("\u0642", "\u0642\u06c1");
                put("\u0643", "\u0643\u06c1");
                put("\u0644", "\u0644");
                put("\u0645", "\u0645\u06c1");
                put("\u0646", "\u0646\u06c1");
                put("\u0647", "\u0647\u06c1");
                put("\u0648", "\u0624");
                put("\u064a", "\u064a\u06c1");
                put("\u0629", "\u0647\u06c1 ");
                put(fontNameKey, "AFTail");
            }});

            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0623", "\u0622");
                put("\u0625", "\u0622");
                put("\u0622", "\u0622");
                put("\u0628", "\u0628\u0651\u0640");
                put("\u062a", "\u062a\u064f");
                put("\u062b", "\u062b\u064b\u0640");
                put("\u062c", "\u062c\u064e \u0640");
                put("\u062d", "\u062d\u064b \u0640");
                put("\u062e", "\u062e\u064c \u0640");
                put("\u062f", "\u062f\u064f");
                put("\u0630", "\u0630\u064c");
                put("\u0631", "\u0631\u064e");
                put("\u0632", "\u0632\u064e");
                put("\u0633", "\u0633\u064b\u0640");
                put("\u0634", "\u0634\u0651\u0640");
                put("\u0635", "\u0635\u0650\u0640");
                put("\u0636", "\u0636\u0640");
                put("\u0637", "\u0637\u064c\u0640");
                put("\u0638", "\u0638\u064c\u0640");
                put("\u0639", "\u0639\u064e");
                put("\u063a", "\u063a\u0651 \u0640");
                put("\u0641", "\u0641\u064f");
                put("\u0642", "\u0642\u064e");
                put("\u0643", "\u0643\u064e");
                put("\u0644", "\u0644\u064e");
                put("\u0645", "\u0645\u0650\u0640");
                put("\u0646", "\u0646\u064c");
                put("\u0647", "\u0647\u0650");
                put("\u0648", "\u0648\u064f");
                put("\u064a", "\u064a\u0651");
                put(fontNameKey, "AFHarakatConnect1");
            }});

            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0623", "\u0622");
                put("\u0625", "\u0622");
                put("\u0622", "\u0622");
                put("\u0628", "\u0628\u0651\u06d2\u0640");
                put("\u062a", "\u062a\u064f\u06d2\u0640");
                put("\u062b", "\u062b\u064b\u06d2\u0640");
                put("\u062c", "\u062c\u064e\u06d2\u0640");
                put("\u062d", "\u062d\u064b\u06d2\u0640");
                put("\u062e", "\u062e\u064c\u06d2\u0640");
                put("\u062f", "\u062f\u064f");
                put("\u0630", "\u0630\u064c");
                put("\u0631", "\u0631\u064e");
                put("\u0632", "\u0632\u064e");
                put("\u0633", "\u0633\u064b\u06d2\u0640");
                put("\u0634", "\u0634\u0651\u06d2\u0640");
                put("\u0635", "\u0635\u0650\u06d2\u0640");
                put("\u0636", "\u0636\u06d2\u0640");
                put("\u0637", "\u0637\u064c\u06d2\u0640");
                put("\u0638", "\u0638\u064c\u06d2\u0640");
                put("\u0639", "\u0639\u064e\u06d2\u0640");
                put("\u063a", "\u063a\u0651\u06d2\u0640");
                put("\u0641", "\u0641\u064f\u06d2\u0640");
                put("\u0642", "\u0642\u064e\u06d2\u0640");
                put("\u0643", "\u0643\u06d2\u0640");
                put("\u0644", "\u0644\u064e");
                put("\u0645", "\u0645\u0650\u06d2\u0640");
                put("\u0646", "\u0646\u064c\u06d2\u0640");
                put("\u0647", "\u0647\u06d2\u0640\u0650");
                put("\u0648", "\u0648\u064f");
                put("\u064a", "\u064a\u0651\u06d2");
                put(fontNameKey, "AFHarakatLong");
            }});


            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0623", "\u0622");
                put("\u0625", "\u0622");
                put("\u0622", "\u0622");
                put("\u0628", "\u0628\ufba7");
                put("\u062a", "\u062a\ufba7");
                put("\u062b", "\u062b\ufba7");
                put("\u062c", "\u062c\ufba7");
                put("\u062d", "\u062d\ufba7");
                put("\u062e", "\u062e\ufba7");
                put("\u062f", "\u062f");
                put("\u0630", "\u0630");
                put("\u0631", "\u0631");
                put("\u0632", "\u0632");
                put("\u0633", "\u0633\ufba7");
                put("\u0634", "\u0634\ufba7");
                put("\u0635", "\u0635\ufba7");
                put("\u0636", "\u0636\ufba7");
                put("\u0637", "\u0637\ufba7");
                put("\u0638", "\u0638\ufba7");
                put("\u0639", "\u0639\ufba7");
                put("\u063a", "\u063a\ufba7");
                put("\u0641", "\u0641\ufba7");
                put("\u0642", "\u0642\ufba7");
                put("\u0643", "\u0643\ufba7");
                put("\u0644", "\u0644\ufba7");
                put("\u0645", "\u0645\ufba7");
                put("\u0646", "\u0646\ufba7");
                put("\u0647", "\u0647\ufba7");
                put("\u0648", "\u0648");
                put("\u064a", "\u064a\ufba7");
                put(fontNameKey, "AFWave");
            }});

            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0623", "\u0622");
                put("\u0625", "\u0622");
                put("\u0622", "\u0622");
                put("\u0628", "\u0628\u0640\u0640");
                put("\u062a", "\u062a");
                put("\u062b", "\u062b\u0640");
                put("\u062c", "\u062c \u0640");
                put("\u062d", "\u062d \u0640");
                put("\u062e", "\u062e \u0640");
                put("\u062f", "\u062f");
                put("\u0630", "\u0630");
                put("\u0631", "\u0631");
                put("\u0632", "\u0632");
                put("\u0633", "\u0633\u0640");
                put("\u0634", "\u0634\u0640");
                put("\u0635", "\u0635\u0640");
                put("\u0636", "\u0636\u0640");
                put("\u0637", "\u0637\u0640");
                put("\u0638", "\u0638\u0640");
                put("\u0639", "\u0639");
                put("\u063a", "\u063a \u0640");
                put("\u0641", "\u0641");
                put("\u0642", "\u0642");
                put("\u0643", "\u0643");
                put("\u0644", "\u0644");
                put("\u0645", "\u0645\u0640");
                put("\u0646", "\u0646");
                put("\u0647", "\u0647");
                put("\u0648", "\u0648");
                put("\u064a", "\u064a");
                put(fontNameKey, "AFConnect");
            }});

            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0623", "\u0622");
                put("\u0625", "\u0622");
                put("\u0622", "\u0622");
                put("\u0628", "\u0628\u06d2\u0640");
                put("\u062a", "\u062a\u06d2\u0640");
                put("\u062b", "\u062b\u06d2\u0640");
                put("\u062c", "\u062c\u06d2\u0640");
                put("\u062d", "\u062d\u06d2\u0640");
                put("\u062e", "\u062e\u06d2\u0640");
                put("\u062f", "\u062f");
                put("\u0630", "\u0630");
                put("\u0631", "\u0631");
                put("\u0632", "\u0632");
                put("\u0633", "\u0633\u06d2\u0640");
                put("\u0634", "\u0634\u06d2\u0640");
                put("\u0635", "\u0635\u06d2\u0640");
                put("\u0636", "\u0636\u06d2\u0640");
                put("\u0637", "\u0637\u06d2\u0640");
                put("\u0638", "\u0638\u06d2\u0640");
                put("\u0639", "\u0639\u06d2\u0640");
                put("\u063a", "\u063a\u06d2\u0640");
                put("\u0641", "\u0641\u06d2\u0640");
                put("\u0642", "\u0642\u06d2\u0640");
                put("\u0643", "\u0643\u06d2\u0640");
                put("\u0644", "\u0644");
                put("\u0645", "\u0645\u06d2\u0640");
                put("\u0646", "\u0646\u06d2\u0640");
                put("\u0647", "\u0647\u06d2\u0640\u0650");
                put("\u0648", "\u0648");
                put("\u064a", "\u064a\u06d2\u0640");
                put(fontNameKey, "AFLong");
            }});

            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0628", "\u0628\u0640,\u0640");
                put("\u062a", "\u062a\u0640,\u0640");
                put("\u062b", "\u062b\u0640,\u0640");
                put("\u062c", "\u062c\u0640,\u0640");
                put("\u062d", "\u062d\u0640,\u0640");
                put("\u062e", "\u062e\u0640,\u0640");
                put("\u062f", "\u0689");
                put("\u0631", "\u0631");
                put("\u0632", "\u0692\u064d");
                put("\u0633", "\u0633\u0640,\u0640");
                put("\u0634", "\u0634\u0640,\u0640");
                put("\u0635", "\u0635\u0640,\u0640");
                put("\u0636", "\u0636");
                put("\u0637", "\u0637\u0640,\u0640");
                put("\u0638", "\u0638\u0640,\u0640");
                put("\u0639", "\u0639\u0640,\u0640");
                put("\u063a", "\u063a\u0640,\u0640");
                put("\u0641", "\u0641\u0640,\u0640");
                put("\u0642", "\u0642\u0640,\u0640");
                put("\u0643", "\u0643\u0640,\u0640");
                put("\u0644", "\u0644\u0640,\u0640");
                put("\u0645", "\u0645\u0640,\u0640");
                put("\u0646", "\u0646\u0640,\u0640");
                put("\u0647", "\u0647\u0640,\u0640");
                put("\u0648", "\u06c5");
                put("\u064a", "\u064a\u0640,\u0640");
                put("\u0630", "\u068f");
                put("\u0629", "\u0629\u0651");
                put(fontNameKey, "AFComma");
            }});


            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0628", "\u0628\u0652");
                put("\u062a", "\u062a\u064c");
                put("\u062b", "\u062b\u0652");
                put("\u062c", "\u062c\u064d");
                put("\u062d", "\u062d\u064d");
                put("\u062e", "\u062e\u0640");
                put("\u062f", "\u062f\u0650");
                put("\u0631", "\u0631");
                put("\u0632", "\u0692\u064d");
                put("\u0633", "\u0633");
                put("\u0634", "\u0634\u064f");
                put("\u0635", "\u0635\u064d");
                put("\u0636", "\u0636");
                put("\u0637", "\u0637\u064f");
                put("\u0638", "\u0638\u064b");
                put("\u0639", "\u0639");
                put("\u063a", "\u063a");
                put("\u0641", "\u0641\u064e");
                put("\u0642", "\u0642");
                put("\u0643", "\u06af");
                put("\u0644", "\u0644\u064f");
                put("\u0645", "\u0645");
                put("\u0646", "\u0646\u0652");
                put("\u0647", "\u06c1");
                put("\u0648", "\u06c6");
                put("\u064a", "\u064a\u064e");
                put("\u0630", "\u068f");
                put("\u0629", "\u0629\u0651");
                put("\u0649", "\ufbaf");
                put(fontNameKey, "AFHarakat1");
            }});


            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0628", "\u0628\u0651\u0640");
                put("\u062a", "\u062a\u064f");
                put("\u062b", "\u062b\u064b\u0640");
                put("\u062c", "\u062c\u064e \u0640");
                put("\u062d", "\u062d\u064b \u0640");
                put("\u062e", "\u062e\u064c \u0640");
                put("\u062f", "\u062f\u064f");
                put("\u0631", "\u0631");
                put("\u0632", "\u0632\u064e");
                put("\u0633", "\u0633\u064b\u0633\u064b\u0640");
                put("\u0634", "\u0634\u0651\u0640");
                put("\u0635", "\u0635\u0650\u0640");
                put("\u0636", "\u0636\u064b\u0640");
                put("\u0637", "\u0637\u064c");
                put("\u0638", "\u0638\u064c\u0640");
                put("\u0639", "\u0639\u064e \u0640");
                put("\u063a", "\u063a\u0651 \u0640");
                put("\u0641", "\u0641\u064f");
                put("\u0642", "\u0642\u064e");
                put("\u0643", "\u0643");
                put("\u0644", "\u0644\u064e");
                put("\u0645", "\u0645\u0650");
                put("\u0646", "\u0646\u0650");
                put("\u0647", "\u0647\u0650");
                put("\u0648", "\u0648\u0650");
                put("\u064a", "\u064a\u0651");
                put("\u0630", "\u0630\u0650");
                put("\u0629", "\u0629\u0651");
                put("\u0649", "\ufbaf");
                put(fontNameKey, "AFHarakatConnect2");
            }});
            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0622");
                put("\u0628", "\u0628\u064b");
                put("\u062a", "\u062a\u064c");
                put("\u062b", "\u062b\u064b");
                put("\u062c", "\u062c\u0651");
                put("\u062d", "\u062d\u064b");
                put("\u062e", "\u062e\u0650");
                put("\u062f", "\u062f\u064d");
                put("\u0631", "\u0631");
                put("\u0632", "\u0632\u064d");
                put("\u0633", "\u0633\u0650");
                put("\u0634", "\u0634\u064f");
                put("\u0635", "\u0635\u0651");
                put("\u0636", "\u0636");
                put("\u0637", "\u0637\u0650");
                put("\u0638", "\u0638\u064f");
                put("\u0639", "\u0639\u064c");
                put("\u063a", "\u063a\u064f");
                put("\u0641", "\u0641\u064f");
                put("\u0642", "\u0642\u064f");
                put("\u0643", "\u06a9\u0652");
                put("\u0644", "\u0644\u064e");
                put("\u0645", "\u0645\u064b");
                put("\u0646", "\u0646\u0650");
                put("\u0647", "\u0647\u0651");
                put("\u0648", "\u0648\u064c");
                put("\u064a", "\u064a\u064e");
                put("\u0630", "\u0630\u0650");
                put("\u0629", "\u0629\u0651");
                put("\u0649", "\ufbaf");
                put(fontNameKey, "AFHarakat2");
            }});
            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0671");
                put("\u0628", "\u0628\u0651\u06d2\u0640 \u0640");
                put("\u062a", "\u062a\u064f\u06d2\u0640");
                put("\u062b", "\u062b\u064b\u06d2\u0640");
                put("\u062c", "\u062c\u064e\u06d2\u0640");
                put("\u062d", "\u062d\u064b\u06d2\u0640");
                put("\u062e", "\u062e\u064c\u06d2\u0640");
                put("\u062f", "\u062f\u064f");
                put("\u0631", "\u0631");
                put("\u0632", "\u0632\u064d");
                put("\u0633", "\u0633\u064b\u06d2\u0640");
                put("\u0634", "\u0634\u0651\u06d2\u0640");
                put("\u0635", "\u0635\u0650\u06d2\u0640");
                put("\u0636", "\u0636");
                put("\u0637", "\u0637\u064c\u06d2\u0640");
                put("\u0638", "\u0638\u064c\u06d2\u0640");
                put("\u0639", "\u0639\u064e\u06d2\u0640");
                put("\u063a", "\u063a\u0651\u06d2\u0640");
                put("\u0641", "\u0641\u064f\u06d2\u0640");
                put("\u0642", "\u0642\u064e\u06d2\u0640");
                put("\u0643", "\u0643\u06d2\u0640");
                put("\u0644", "\u0644\u064e");
                put("\u0645", "\u0645\u0650\u06d2\u0640");
                put("\u0646", "\u0646\u064c\u06d2\u0640");
                put("\u0647", "\u0647\u06d2\u0640\u0650");
                put("\u0648", "\u0648\u064c");
                put("\u064a", "\u064a\u0651\u06d2\u0640");
                put("\u0630", "\u0630\u064c");
                put("\u0629", "\u0629\u0651");
                put("\u0649", "\ufbaf");
                put(fontNameKey, "AFHarakatConnectLong");
            }});
            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0627", "\u0671");
                put("\u0628", "\u0628\u064f\u0640\u2018\u0640\u064f");
                put("\u062a", "\u062a\u064f\u0640\u2018\u0640\u064f");
                put("\u062b", "\u064f\u062b\u064f\u0640\u2018\u0640\u064f");
                put("\u062c", "\u062c\u064f\u0640\u2018\u0640\u064f");
                put("\u062d", "\u062d\u064f\u0640\u2018\u0640\u064f");
                put("\u062e", "\u062e\u064f\u0640\u2018\u0640\u064f");
                put("\u062f", "\u0689");
                put("\u0631", "\u0631");
                put("\u0632", "\u0632\u064d");
                put("\u0633", "\u0633\u064f\u0640\u2018\u0640\u064f");
                put("\u0634", "\u0634\u064f\u0640\u2018\u0640\u064f");
                put("\u0635", "\u0635\u064f\u0640\u2018\u0640\u064f");
                put("\u0636", "\u0636");
                put("\u0637", "\u0637\u064f\u0640\u2018\u0640\u064f");
                put("\u0638", "\u0638\u064f\u0640\u2018\u0640\u064f");
                put("\u0639", "\u0639\u064f\u0640\u2018\u0640\u064f");
                put("\u063a", "\u063a\u064f\u0640\u2018\u0640\u064f");
                put("\u0641", "\u0641\u064f\u0640\u2018\u0640\u064f");
                put("\u0642", " \u0642\u064f\u0640\u2018\u0640\u064f");
                put("\u0643", "\u0643\u064f\u0640\u2018\u0640\u064f");
                put("\u0644", "\u0644\u064f\u0640\u2018\u0640\u064f");
                put("\u0645", "\u0645\u064f\u0640\u2018\u0640\u064f");
                put("\u0646", "\u0646\u064f\u0640\u2018\u0640\u064f");
                put("\u0647", "\u0647\u0640\u064f\u2018\u0640\u064f");
                put("\u0648", "\u0648\u064c");
                put("\u064a", "\u064a\u064f\u0640\u2018\u0640\u064f");
                put("\u0630", "\u068f");
                put("\u0629", "\u0629\u0651");
                put("\u0649", "\ufbaf");
                put(fontNameKey, "AFQuotes");
            }});

            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0636", "\u0636\u0640\u2764\u0640");
                put("\u0635", "\u0635\u0640\u2764\u0640");
                put("\u062b", "\u062b\u0640\u2764\u0640");
                put("\u0642", "\u0642\u0640\u2764\u0640");
                put("\u0641", "\u0641\u0640\u2764\u0640");
                put("\u063a", "\u063a\u0640\u2764\u0640");
                put("\u0639", "\u0639\u0640\u2764\u0640");
                put("\u0647", "\u0647\u0651");
                put("\u062e", "\u062e\u0640\u2764\u0640");
                put("\u062d", "\u062d\u0640\u2764\u0640");
                put("\u062c", "\u062c\u0640\u2764\u0640");
                put("\u0634", "\u0634\u0640\u2764\u0640");
                put("\u0633", "\u0633\u0640\u2764\u0640");
                put("\u064a", "\u064a\u0640\u2764\u0640");
                put("\u0628", "\u0628\u0640\u2764\u0640");
                put("\u0644", "\u0644\u064e");
                put("\u0627", "\u0622");
                put("\u062a", "\u062a\u0640\u2764\u0640");
                put("\u0646", "\u0646\u0640\u2764\u0640");
                put("\u0645", "\u0645\u0640\u2764\u0640");
                put("\u0643", "\u0643\u0640\u2764\u0640");
                put("\u0637", "\u0637\u0640\u2764\u0640");
                put("\u0629", "\u0629\u0651");
                put("\u0648", "\u0648\u064c");
                put("\u0632", "\u0632\u0651\u0650");
                put("\u0638", "\u0638\u0640\u2764\u0640");
                put(fontNameKey, "AFHeart");  //心
            }});
            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0636", "\u0636\u064b\u0640");
                put("\u0635", "\u0635\u0651\u0640");
                put("\u062b", "\u062b\u064b\u0640");
                put("\u0642", "\u0642\u064f");
                put("\u0641", "\u0641\u064f\u0640");
                put("\u063a", "\u063a\u064f");
                put("\u0639", "\u0639\u064c");
                put("\u0647", "\u0647\u0651\u0640");
                put("\u062e", "\u062e\u0650\u0640");
                put("\u062d", "\u062d\u064b");
                put("\u062c", "\u062c\u0651\u0640");
                put("\u062f", "\u062f\u064d");
                put("\u0634", "\u0634\u064f\u0640");
                put("\u0633", "\u0633\u0650\u0640");
                put("\u064a", "\u064a\u0651\u0650");
                put("\u0628", "\u0628\u064b");
                put("\u0644", "\u0644\u064e");
                put("\u0627", "\u0623\u0651");
                put("\u062a", "\u062a\u064c\u0640");
                put("\u0646", "\u0646\u0650");
                put("\u0645", "\u0645\u064b");
                put("\u0643", "\u06a9\u0652");
                put("\u0637", "\u0637\u0650");
                put("\u0629", "\u0629\u0651");
                put("\u0648", "\u0648\u064c");
                put("\u0632", "\ufeb0");
                put("\u0638", "\u0638\u064f");
                put(fontNameKey, "AFHarakat3");
            }});
            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0636", "\u069e");
                put("\u0635", "\u069d");
                put("\u062b", "\ufb64");
                put("\u0642", "\ufb70");
                put("\u0641", "\u06a3");
                put("\u063a", "\u06fc");
                put("\u0639", "\u060f");
                put("\u0647", "\u0647\u06c1");
                put("\u062e", "\u0682");
                put("\u062d", "\u062d\u0640");
                put("\u062c", "\ufb7e");
                put("\u0634", "\u069c");
                put("\u0633", "\u069b");
                put("\u064a", "\u064a");
                put("\u0628", "\u0628\u0640");
                put("\u0644", "\u0644");
                put("\u0627", "\u0622");
                put("\u062a", "\u067a");
                put("\u0646", "\u06bc");
                put("\u0645", "\u06fe");
                put("\u0643", "\u06b4");
                put("\u0637", "\u0637");
                put("\u0631", "\u0695");
                put("\u0629", "\u0629\u0651");
                put("\u0648", "\u0648\u064d");
                put("\u0632", "\u0632");
                put("\u0638", "\u0638");
                put(fontNameKey, "AFHarakat4");

            }});
            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0636", "\u0636\u0640\u2763\u0640\u06c1");
                put("\u0635", "\u0635\u0640\u2763\u0640\u06c1");
                put("\u062b", "\u062b\u0640\u2763\u0640\u06c1");
                put("\u0642", "\u0642\u0640\u2763\u0640\u06c1");
                put("\u0641", "\u0641\u0640\u2763\u0640\u06c1");
                put("\u063a", "\u063a\u0640\u2763\u0640\u06c1");
                put("\u0639", "\u0639\u0640\u2763\u0640\u06c1");
                put("\u0647", "\u0647\u0640\u2763\u0640\u06c1");
                put("\u062e", "\u062e\u0640\u2763\u0640\u06c1");
                put("\u062d", "\u062d\u0640\u2763\u0640\u06c1");
                put("\u062c", "\u062c\u0640\u2763\u0640\u06c1");
                put("\u0634", "\u0634\u0640\u2763\u0640\u06c1");
                put("\u0633", "\u0633\u0640\u2763\u0640\u06c1");
                put("\u064a", "\u064a");
                put("\u0628", "\u0628\u0640\u2763\u0640\u06c1");
                put("\u0644", "\u0644");
                put("\u0627", "\u0622");
                put("\u062a", "\u062a\u0640\u2763\u0640\u06c1");
                put("\u0646", "\u0646\u0640\u2763\u0640\u06c1");
                put("\u0645", "\u0645\u0640\u2763\u0640\u06c1");
                put("\u0643", "\u0643\u0640\u2763\u0640\u06c1");
                put("\u0637", "\u0637\u0640\u2763\u0640\u06c1");
                put("\u0631", "\u0631");
                put("\u0629", "\u0629\u0651");
                put("\u0648", "\u0648\u064f");
                put("\u0632", "\u0632");
                put("\u0638", "\u0638\u0640\u2763\u0640\u06c1");
                put(fontNameKey, "AFHeavyHeart");
            }});


            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0636", "\u0636\u06D7\u06E3\u0640\u06D9");
                put("\u0635", "\u0635\u06D7\u06E3\u0640\u06D9");
                put("\u062b", "\u062b\u06D7\u06E3\u0640\u06D9");
                put("\u0642", "\u0642\u06D7\u06E3\u0640\u06D9");
                put("\u0641", "\u0641\u06D7\u06E3\u0640\u06D9");
                put("\u063a", "\u063a\u06D7\u06E3\u0640\u06D9");
                put("\u0639", "\u0639\u06D7\u06E3\u0640\u06D9");
                put("\u0647", "\u0647\u06D7\u06E3\u06c1");
                put("\u062e", "\u062e\u06D7\u06E3\u0640\u06D9");
                put("\u062d", "\u062d\u06D7\u06E3\u0640\u06D9");
                put("\u062c", "\u062c\u06D7\u06E3\u0640\u06D9");
                put("\u0634", "\u0634\u06D7\u06E3\u0640\u06D9");
                put("\u0633", "\u0633\u06D7\u06E3\u0640\u06D9");
                put("\u064a", "\u064a\u06D7\u06E3\u06c1");
                put("\u0628", "\u0628\u06D7\u06E3\u0640\u06D9");
                put("\u0644", "\u0644\u064e");
                put("\u0627", "\u0622");
                put("\u062a", "\u062a\u06D7\u06E3\u0640\u06D9");
                put("\u0646", "\u0646\u06D7\u06E3\u0640\u06D9");
                put("\u0645", "\u0645\u06D7\u06E3\u0640\u06D9");
                put("\u0643", "\u0643\u06D7\u06E3\u0640\u06D9");
                put("\u0637", "\u0637\u06D7\u06E3\u0640\u06D9");
                put("\u0631", "\u0631");
                put("\u0629", "\u0629\u0651");
                put("\u0648", "\u0648\u064f");
                put("\u0632", "\u0697");
                put("\u0638", "\u0638\u06D7\u06E3\u0640\u06D9");
                put(fontNameKey, "AFWordConnect");
            }});


            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0636", "\u0636\u06D7\u06E3\u06c1");
                put("\u0635", "\u0635\u06D7\u06E3\u06c1");
                put("\u0642", "\u0642\u06D7\u06E3\u06c1");
                put("\u0641", "\u0641\u06D7\u06E3\u06c1");
                put("\u063a", "\u063a\u06D7\u06E3\u06c1");
                put("\u0639", "\u0639\u06D7\u06E3\u06c1");
                put("\u0647", "\u0647\u06D7\u06E3\u06c1");
                put("\u062e", "\u062e\u06D7\u06E3\u06c1");
                put("\u062d", "\u062d\u06D7\u06E3\u06c1");
                put("\u062c", "\u062c\u06D7\u06E3\u06c1");
                put("\u0634", "\u0634\u06D7\u06E3\u06c1");
                put("\u0633", "\u0633\u06D7\u06E3\u06c1");
                put("\u064a", "\u064a\u06D7\u06E3\u06c1");
                put("\u0628", "\u0628\u06D7\u06E3\u06c1");
                put("\u0644", "\u0644\u064e");
                put("\u0627", "\u0622");
                put("\u062a", "\u062a\u06D7\u06E3\u06c1");
                put("\u0646", "\u0646\u06D7\u06E3\u06c1");
                put("\u0645", "\u0645\u06D7\u06E3\u06c1");
                put("\u0643", "\u0643\u06D7\u06E3\u06c1");
                put("\u0638", "\u0638\u06D7\u06E3\u06c1");
                put("\u0637", "\u0637\u06D7\u06E3\u06c1");
                put("\u0630", "\u0630\u06E3");
                put("\u062f", "\u062f\u064f");
                put("\u0632", "\u0632\u06E3");
                put("\u0631", "\u0631");
                put("\u0648", "\u0648\u06E3");
                put("\u0629", "\u0629");
                put("\u062b", "\u062b\u06D7\u06E3\u06c1");
                put(fontNameKey, "AFWordTail");
            }});


            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0636", "\u0636\u064d");
                put("\u0635", "\u069d");
                put("\u062b", "\u067f");
                put("\u0642", "\u06a6");
                put("\u0641", "\u06a3");
                put("\u063a", "\u06a0");
                put("\u0639", "\u0639\u064f");
                put("\u0647", "\u0647\u0652");
                put("\u062e", "\u0685");
                put("\u062d", "\u0640\u062d");
                put("\u062c", "\ufb73");
                put("\u0634", "\u069c");
                put("\u0633", "\u069b");
                put("\u064a", "\ufef2");
                put("\u0628", "\u067b");
                put("\u0644", "\u06b7");
                put("\u0627", "\u0671");
                put("\u062a", "\u067c");
                put("\u0646", "\u06b9");
                put("\u0645", "\u0645\u064f");
                put("\u0643", "\u06b2");
                put("\u0637", "\u0637\u064f\u0640");
                put("\u0631", "\u0696");
                put("\u0629", "\u0629\u0651");
                put("\u0648", "\u0648\u064c");
                put("\u0632", "\u0692");
                put(fontNameKey, "AFDots");    //圆点
            }});
            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0636", "\u0636\u0640\uD83C\uDF19\u0640");
                put("\u0635", "\u0635\u0640\uD83C\uDF19\u0640");
                put("\u062b", "\u062b\u0640\uD83C\uDF19\u0640");
                put("\u0642", "\u0642\u0640\uD83C\uDF19\u0640");
                put("\u0641", "\u0641\u0640\uD83C\uDF19\u0640");
                put("\u063a", "\u063a\u0640\uD83C\uDF19\u0640");
                put("\u0639", "\u0639\u0640\uD83C\uDF19\u0640");
                put("\u0647", "\u0647\u0651");
                put("\u062e", "\u062e\u0640\uD83C\uDF19\u0640");
                put("\u062d", "\u062d\u0640\uD83C\uDF19\u0640");
                put("\u062c", "\u062c\u0640\uD83C\uDF19\u0640");
                put("\u0634", "\u0634\u0640\uD83C\uDF19\u0640");
                put("\u0633", "\u0633\u0640\uD83C\uDF19\u0640");
                put("\u064a", "\u064a\u0640\uD83C\uDF19\u0640");
                put("\u0628", "\u0628\u0640\uD83C\uDF19\u0640");
                put("\u0644", "\u0644\u064e");
                put("\u0627", "\u0622");
                put("\u062a", "\u062a\u0640\uD83C\uDF19\u0640");
                put("\u0646", "\u0646\u0640\uD83C\uDF19\u0640");
                put("\u0645", "\u0645\u0640\uD83C\uDF19\u0640");
                put("\u0643", "\u0643\u0640\uD83C\uDF19\u0640");
                put("\u0637", "\u0637\u0640\uD83C\uDF19\u0640");
                put("\u0629", "\u0629\u0651");
                put("\u0648", "\u0648\u064c");
                put("\u0632", "\u0632\u0651\u0650");
                put("\u0638", "\u0638\u0640\uD83C\uDF19\u0640");
                put(fontNameKey, "AFMoonEmoji");
            }});

            arabicStyles.add(new HashMap<String, String>() {{
                put("\u0636", "\u0636\u0640\u2b50\ufe0f\u0640");
                put("\u0635", "\u0635\u0640\u2b50\ufe0f\u0640");
                put("\u062b", "\u062b\u0640\u2b50\ufe0f\u0640");
                put("\u0642", "\u0642\u0640\u2b50\ufe0f\u0640");
                put("\u0641", "\u0641\u0640\u2b50\ufe0f\u0640");
                put("\u063a", "\u063a\u0640\u2b50\ufe0f\u0640");
                put("\u0639", "\u0639\u0640\u2b50\ufe0f\u0640");
                put("\u0647", "\u0647\u0651");
                put("\u062e", "\u062e\u0640\u2b50\ufe0f\u0640");
                put("\u062d", "\u062d\u0640\u2b50\ufe0f\u0640");
                put("\u062c", "\u062c\u0640\u2b50\ufe0f\u0640");
                put("\u0634", "\u0634\u0640\u2b50\ufe0f\u0640");
                put("\u0633", "\u0633\u0640\u2b50\ufe0f\u0640");
                put("\u064a", "\u064a\u0640\u2b50\ufe0f\u0640");
                put("\u0628", "\u0628\u0640\u2b50\ufe0f\u0640");
                put("\u0644", "\u0644\u064e");
                put("\u0627", "\u0622");
                put("\u062a", "\u062a\u0640\u2b50\ufe0f\u0640");
                put("\u0646", "\u0646\u0640\u2b50\ufe0f\u0640");
                put("\u0645", "\u0645\u0640\u2b50\ufe0f\u0640");
                put("\u0643", "\u0643\u0640\u2b50\ufe0f\u0640");
                put("\u0637", "\u0637\u0640\u2b50\ufe0f\u0640");
                put("\u0629", "\u0629\u0651");
                put("\u0648", "\u0648\u064c");
                put("\u0632", "\u0632\u0651\u0650");
                put("\u0638", "\u0638\u0640\u2b50\ufe0f\u0640");
                put(fontNameKey, "AFStarEmoji");
            }});


            // Latin style 0, EFRound. Keys are the 26 lower-case letters. c, f, i, j, q, s, v, x,
            // y and z map to themselves, and the rest map to single non-ASCII characters.
            // Upper-case input is matched by lower-casing it first in replaceLatin and
            // applyLatinStyle.
            latinStyles.add(new HashMap<String, String>() {{

                put("a", "\u03b1");
                put("b", "\u0432");
                put("c", "c");
                put("d", "\u0252");
                put("e", "\u0454");
                put("f", "f");
                put("g", "\u0262");
                put("h", "\u043d");
                put("i", "i");
                put("j", "j");
                put("k", "\u0138");
                put("l", "\u2113");
                put("m", "\u043c");
                put("n", "\u0438");
                put("o", "\u03c3");
                put("p", "\u03c1");
                put("q", "q");
                put("r", "\u044f");
                put("s", "s");
                put("t", "\u03c4");
                put("u", "\u03c5");
                put("v", "v");
                put("w", "\u03c9");
                put("x", "x");
                put("y", "y");
                put("z", "z");
                put(fontNameKey, "EFRound");
            }});

            // Latin style 1, EFFlower. l, t and z are kept, and every other letter becomes one
            // different character.
            latinStyles.add(new HashMap<String, String>() {{

                put("a", "\u0e04");
                put("b", "\u0e52");
                put("c", "\u03c2");
                put("d", "\u0e54");
                put("e", "\u0454");
                put("f", "\u0166");
                put("g", "\u0183");
                put("h", "\u0452");
                put("i", "\u0e40");
                put("j", "\u05df");
                put("k", "\u043a");
                put("l", "l");
                put("m", "\u0e53");
                put("n", "\u0e20");
                put("o", "\u0e4f");
                put("p", "\u03c1");
                put("q", "\u10ea");
                put("r", "\u0433");
                put("s", "\u0e23");
                put("t", "t");
                put("u", "\u0e22");
                put("v", "\u028c");
                put("w", "\u0e2c");
                put("x", "\u05d0");
                put("y", "\u05e5");
                put("z", "z");
                put(fontNameKey, "EFFlower");
            }});

            // Latin style 2, EFGeneral. Most letters are kept, and about a third become single
            // non-ASCII characters.
            latinStyles.add(new HashMap<String, String>() {{

                put("a", "a");
                put("b", "\u0432");
                put("c", "c");
                put("d", "d");
                put("e", "e");
                put("f", "\u0493");
                put("g", "g");
                put("h", "\u043d");
                put("i", "\u03b9");
                put("j", "j");
                put("k", "\u0138");
                put("l", "l");
                put("m", "\u043c");
                put("n", "n");
                put("o", "o");
                put("p", "p");
                // q maps to plain "g", the same output as g, so "q" and "g" cannot be told apart
                // in styled text.
                put("q", "g");
                put("r", "r");
                put("s", "\u0455");
                put("t", "\u0442");
                put("u", "\u03c5");
                put("v", "v");
                put("w", "w");
                put("x", "\u0445");
                put("y", "y");
                put("z", "z");
                put(fontNameKey, "EFGeneral");
            }});

            latinStyles.add(new HashMap<String, String>() {{

                put("a", "\u03ac");
                put("b", "\u0432");
                put("c", "\u03c2");
                put("d", "\u0221");
                put("e", "\u03ad");
                put("f", "\u0493");
                put("g", "\u0123");
                put("h", "\u0127");
                put("i", "\u03af");
                put("j", "\u0458");
                put("k", "\u0137");
                put("l", "\u013b");
                put("m", "\u043c");
                put("n", "\u03ae");
                put("o", "\u03cc");
                put("p", "\u03c1");
                put("q", "\u0123");
                put("r", "\u0155");
                put("s", "\u015f");
                put("t", "\u0163");
                put("u", "\u00f9");
                put("v", "\u03bd");
                put("w", "\u03ce");
                put("x", "x");
                put("y", "\u0447");
                put("z", "\u017e");
                put(fontNameKey, "EFTail");
            }});

            latinStyles.add(new HashMap<String, String>() {{

                put("a", "\u00c3");
                put("b", "\u03b2");
                put("c", "\u010c");
                put("d", "\u010e");
                put("e", "\u1eb8");
                put("f", "\u0191");
                put("g", "\u011e");
                put("h", "\u0124");
                put("i", "\u012e");
                put("j", "\u0134");
                put("k", "\u040c");
                put("l", "\u0139");
                put("m", "\u03fb");
                put("n", "\u0147");
                put("o", "\u1ed6");
                put("p", "\u01a4");
                put("q", "\u011e");
                put("r", "\u0158");
                put("s", "\u015c");
                put("t", "\u0164");
                put("u", "\u01d7");
                put("v", "\u03cb");
                put("w", "\u0174");
                put("x", "\u0416");
                put("y", "\u040e");
                put("z", "\u017b");
                put(fontNameKey, "EFHat");
            }});

            latinStyles.add(new HashMap<String, String>() {{
                put("a", "\u00c4");
                put("b", "B");
                put("c", "\u010a");
                put("d", "\u0110");
                put("e", "\u00cb");
                put("f", "\u20a3");
                put("g", "\u0120");
                put("h", "\u021e");
                put("i", "\u00cf");
                put("j", "\u0134");
                put("k", "\u0136");
                put("l", "\u013b");
                put("m", "M");
                put("n", "\u0145");
                put("o", "\u00d6");
                put("p", "P");
                put("q", "\u0120");
                put("r", "\u0156");
                put("s", "\u015a");
                put("t", "\u021a");
                put("u", "\u016e");
                put("v", "V");
                put("w", "\u0174");
                put("x", "X");
                put("y", "\u0178");
                put("z", "\u0179");
                put(fontNameKey, "EFDots");
            }});

            latinStyles.add(new HashMap<String, String>() {{

                put("a", "\u200c\ud83c\udde6");
                put("b", "\u200c\ud83c\udde7");
                put("c", "\u200c\ud83c\udde8");
                put("d", "\u200c\ud83c\udde9");
                put("e", "\u200c\ud83c\uddea");
                put("f", "\u200c\ud83c\uddeb");
                put("g", "\u200c\ud83c\uddec");
                put("h", "\u200c\ud83c\udded");
                put("i", "\u200c\ud83c\uddee");
                put("j", "\u200c\ud83c\uddef");
                put("k", "\u200c\ud83c\uddf0");
                put("l", "\u200c\ud83c\uddf1");
                put("m", "\u200c\ud83c\uddf2");
                put("n", "\u200c\ud83c\uddf3");
                put("o", "\u200c\ud83c\uddf4");
                put("p", "\u200c\ud83c\uddf5");
                put("q", "\u200c\ud83c\uddf6");
                put("r", "\u200c\ud83c\uddf7");
                put("s", "\u200c\ud83c\uddf8");
                put("t", "\u200c\ud83c\uddf9");
                put("u", "\u200c\ud83c\uddfa");
                put("v", "\u200c\ud83c\uddfb");
                put("w", "\u200c\ud83c\uddfc");
                put("x", "\u200c\ud83c\uddfd");
                put("y", "\u200c\ud83c\uddfe");
                put("z", "\u200c\ud83c\uddff");
                // Each upper-case entry repeats the value of its lower-case letter, so output from
                // this style keeps no case information.
                put("A", "\u200c\ud83c\udde6");
                put("B", "\u200c\ud83c\udde7");
                put("C", "\u200c\ud83c\udde8");
                put("D", "\u200c\ud83c\udde9");
                put("E", "\u200c\ud83c\uddea");
                put("F", "\u200c\ud83c\uddeb");
                put("G", "\u200c\ud83c\uddec");
                put("H", "\u200c\ud83c\udded");
                put("I", "\u200c\ud83c\uddee");
                put("J", "\u200c\ud83c\uddef");
                put("K", "\u200c\ud83c\uddf0");
                put("L", "\u200c\ud83c\uddf1");
                put("M", "\u200c\ud83c\uddf2");
                put("N", "\u200c\ud83c\uddf3");
                put("O", "\u200c\ud83c\uddf4");
                put("P", "\u200c\ud83c\uddf5");
                put("Q", "\u200c\ud83c\uddf6");
                put("R", "\u200c\ud83c\uddf7");
                put("S", "\u200c\ud83c\uddf8");
                put("T", "\u200c\ud83c\uddf9");
                put("U", "\u200c\ud83c\uddfa");
                put("V", "\u200c\ud83c\uddfb");
                put("W", "\u200c\ud83c\uddfc");
                put("X", "\u200c\ud83c\uddfd");
                put("Y", "\u200c\ud83c\uddfe");
                put("Z", "\u200c\ud83c\uddff");
                put(fontNameKey, "EFBoldBlue");
            }});


            latinStyles.add(new HashMap<String, String>() {{

                put("a", "\u24d0");
                put("b", "\u24d1");
                put("c", "\u24d2");
                put("d", "\u24d3");
                put("e", "\u24d4");
                put("f", "\u24d5");
                put("g", "\u24d6");
                put("h", "\u24d7");
                put("i", "\u24d8");
                put("j", "\u24d9");
                put("k", "\u24da");
                put("l", "\u24db");
                put("m", "\u24dc");
                put("n", "\u24dd");
                put("o", "\u24de");
                put("p", "\u24df");
                put("q", "\u24e0");
                put("r", "\u24e1");
                put("s", "\u24e2");
                put("t", "\u24e3");
                put("u", "\u24e4");
                put("v", "\u24e5");
                put("w", "\u24e6");
                put("x", "\u24e7");
                put("y", "\u24e8");
                put("z", "\u24e9");
                put(fontNameKey, "EFCircle");

            }});


            latinStyles.add(new HashMap<String, String>() {{
                put("a", "\u2764a");
                put("b", "\u2764b");
                put("c", "\u2764c");
                put("d", "\u2764d");
                put("e", "\u2764e");
                put("f", "\u2764f");
                put("g", "\u2764g");
                put("h", "\u2764h");
                put("i", "\u2764i");
                put("j", "\u2764j");
                put("k", "\u2764k");
                put("l", "\u2764l");
                put("m", "\u2764m");
                put("n", "\u2764n");
                put("o", "\u2764o");
                put("p", "\u2764p");
                put("q", "\u2764q");
                put("r", "\u2764r");
                put("s", "\u2764s");
                put("t", "\u2764t");
                put("u", "\u2764u");
                put("v", "\u2764v");
                put("w", "\u2764w");
                put("x", "\u2764x");
                put("y", "\u2764y");
                put("z", "\u2764z");
                put(fontNameKey, "EFHeart");    //爱心

            }});
            // Latin style 9, EF2Hearts. Each value is a surrogate pair plus the letter, three
            // chars per letter. The pair equals the last marker tested in replaceArabicSafe.
            latinStyles.add(new HashMap<String, String>() {{
                put("a", "\ud83d\udc95a");
                put("b", "\ud83d\udc95b");
                put("c", "\ud83d\udc95c");
                put("d", "\ud83d\udc95d");
                put("e", "\ud83d\udc95e");
                put("f", "\ud83d\udc95f");
                put("g", "\ud83d\udc95g");
                put("h", "\ud83d\udc95h");
                put("i", "\ud83d\udc95i");
                put("j", "\ud83d\udc95j");
                put("k", "\ud83d\udc95k");
                put("l", "\ud83d\udc95l");
                put("m", "\ud83d\udc95m");
                put("n", "\ud83d\udc95n");
                put("o", "\ud83d\udc95o");
                put("p", "\ud83d\udc95p");
                put("q", "\ud83d\udc95q");
                put("r", "\ud83d\udc95r");
                put("s", "\ud83d\udc95s");
                put("t", "\ud83d\udc95t");
                put("u", "\ud83d\udc95u");
                put("v", "\ud83d\udc95v");
                put("w", "\ud83d\udc95w");
                put("x", "\ud83d\udc95x");
                put("y", "\ud83d\udc95y");
                put("z", "\ud83d\udc95z");
                put(fontNameKey, "EF2Hearts");    //心
            }});
        }
    }

    /**
     * Null or empty falls back to "default". For a ReplaceFont name, every occurrence of the
     * prefix is removed and the rest is parsed as a decimal int, e.g. "ReplaceFont13" gives 13 and
     * "ReplaceFont-1" gives -1. The index is not range-checked here; the replace methods check it
     * when they use it.
     */
    public void setFont(String index) {
        if (TextUtils.isEmpty(index)) {
            currentFont = "default";
        } else {
            // This is assigned before the parse below. A name such as "ReplaceFontX" therefore
            // changes currentFont, throws NumberFormatException, and leaves replaceFontIndex at
            // its old value.
            currentFont = index;
            if (index.startsWith(PREFIX_REPLACE_FONT)) {
                replaceFontIndex = Integer.parseInt(index.replace(PREFIX_REPLACE_FONT, ""));
            }
        }
    }

    /**
     * Latin counterpart of setFont. Null or empty gives "defaultEn", and "EnReplaceFont4" sets
     * enReplaceFontIndex to 4. A non-numeric suffix throws after currentEnFont has already
     * changed.
     */
    public void setEnFont(String index) {
        if (TextUtils.isEmpty(index)) {
            currentEnFont = "defaultEn";
        } else {
            currentEnFont = index;
            if (index.startsWith(PREFIX_EN_REPLACE_FONT)) {
                enReplaceFontIndex = Integer.parseInt(index.replace(PREFIX_EN_REPLACE_FONT, ""));
            }
        }
    }

    /**
     * True only after setFont has received a name starting with ReplaceFont; a later empty name
     * makes it false again.
     */
    public boolean isReplaceFont() {
        return currentFont.startsWith(PREFIX_REPLACE_FONT);
    }

    /**
     * True when either script has a replace style selected.
     */
    public boolean usesReplaceFont() {
        return isReplaceFont() || isEnReplaceFont();
    }

    public boolean isEnReplaceFont() {
        return currentEnFont.startsWith(PREFIX_EN_REPLACE_FONT);
    }

    /**
     * Returns 22 after initStyles ran with area type 5 or 11, and 0 otherwise. The null branch
     * returns 0 instead of throwing if the field is null.
     */
    public int getArabicStyleCount() {
        return null == arabicStyles ? 0 : arabicStyles.size();
    }

    public int getLatinStyleCount() {
        return null == latinStyles ? 0 : latinStyles.size();
    }

    public String replaceArabic(String string) {
        String revision = "";
        if (arabicStyles == null || TextUtils.isEmpty(string)) {
            return revision;
        } else {
            if (replaceFontIndex > arabicStyles.size() - 1 || replaceFontIndex < 0)
                return string;
            Map<String, String> raplaceMap = arabicStyles.get(replaceFontIndex);
            // Works per UTF-16 char, not per code point. A surrogate pair in the input is looked
            // up half by half, both halves miss because every key is a single BMP char, and the
            // pair is copied back intact.
            for (int i = 0; i < string.length(); i++) {
                String key = string.charAt(i) + "";
                if (raplaceMap.keySet().contains(key)) {
                    String val = raplaceMap.get(key);
                    // The value is appended whole, so one input char can add several, e.g. five
                    // for most AFMoonEmoji keys.
                    revision += val;
                } else {
                    revision += key;
                }
            }
        }
        return revision;
    }

    /**
     * Runs replaceArabic and falls back to the original text if the result contains any of five
     * sequences. These are the ones inserted by the AFHeart, AFHeavyHeart, AFMoonEmoji and
     * AFStarEmoji maps and by the EF2Hearts Latin map. Those Arabic styles thus yield unstyled
     * text as soon as one letter gets its marker, and input already holding a marker is returned
     * as given.
     */
    public String replaceArabicSafe(String string) {
        String retain = replaceArabic(string);
        if (retain.contains("\u2764") || retain.contains("\u2763") || retain.contains("\uD83C\uDF19")
                || retain.contains("\u2b50\ufe0f") || retain.contains("\uD83D\uDC95")) {
            // Returns the input itself, not a partly styled copy. For null input this line is not
            // reached: replaceArabic gives "", which contains no marker, so "" is returned.
            return string;
        }
        return retain;
    }

    /**
     * Styles text with the Latin map chosen by setEnFont, using the same null, empty and range
     * rules as replaceArabic. An upper-case char is looked up in lower case and its value is
     * upper-cased. Unlike applyLatinStyle, this folding also applies to style 6, whose lower-case
     * entries hold the same values as its upper-case ones.
     */
    public String replaceLatin(String string) {
        String revision = "";
        if (latinStyles == null || TextUtils.isEmpty(string)) {
            return revision;
        } else {
            if (enReplaceFontIndex > latinStyles.size() - 1 || enReplaceFontIndex < 0)
                return string;
            Map<String, String> raplaceMap = latinStyles.get(enReplaceFontIndex);
            for (int i = 0; i < string.length(); i++) {
                Character character = string.charAt(i);
                String key = character + "";
                boolean isUpper = Character.isUpperCase(character);
                if (isUpper) {
                    key = key.toLowerCase();
                }
                if (raplaceMap.keySet().contains(key)) {
                    String val = raplaceMap.get(key);
                    if (isUpper) {
                        // Upper-casing the value keeps the input's case where the replacement has
                        // an upper-case form. Values without case, such as the EFBoldBlue
                        // sequences, are unaffected.
                        val = val.toUpperCase();
                    }
                    revision += val;

                } else {
                    if (isUpper) {
                        // Upper-cases the lowered key again before copying it, so an unmapped
                        // upper-case char comes out upper-case.
                        key = key.toUpperCase();
                    }
                    revision += key;
                }
            }
        }
        return revision;
    }

    public String applyArabicStyle(int index, String string) {
        String revision = "";
        if (arabicStyles == null || TextUtils.isEmpty(string)) {
            return revision;
        }

        // An out-of-range index returns the input itself, while null or empty input has already
        // returned "" above.
        if (index > arabicStyles.size() - 1 || index < 0) return string;
        Map<String, String> replaceMap = arabicStyles.get(index);
        for (int i = 0; i < string.length(); i++) {
            String key = string.charAt(i) + "";
            if (replaceMap.keySet().contains(key)) {
                String val = replaceMap.get(key);
                revision += val;
            } else {
                revision += key;
            }
        }
        return revision;
    }

    /**
     * Explicit-index form of replaceLatin. For any index other than 6, "A" is looked up as "a" and
     * the value found is passed through toUpperCase. For index 6, "A" is matched directly against
     * that map's own upper-case key and its value is used as stored.
     */
    public String applyLatinStyle(int index, String string) {
        String revision = "";
        if (latinStyles == null || TextUtils.isEmpty(string)) {
            return revision;
        }
        if (index > latinStyles.size() - 1 || index < 0) return string;
        Map<String, String> replaceMap = latinStyles.get(index);
        for (int i = 0; i < string.length(); i++) {
            Character character = string.charAt(i);
            String key = character + "";
            // the style at index 6 has its own upper-case keys
            boolean isUpper = Character.isUpperCase(character) && index != 6;
            if (isUpper) {
                key = key.toLowerCase();
            }
            if (replaceMap.keySet().contains(key)) {
                String val = replaceMap.get(key);
                if (isUpper) {
                    val = val.toUpperCase();
                }
                revision += val;
            } else {
                if (isUpper) {
                    key = key.toUpperCase();
                }
                revision += key;
            }
        }
        return revision;

    }


    /**
     * Recomputes screen and layout sizes only when the orientation differs from the last one seen,
     * then records the new configuration. Example on a 1080 x 1920 display, taller than wide:
     * keyHeight = (int)(1920 * 0.079) = 151, keyWidth = (int)(1920 * 0.084) = 161, and sw = 1080.
     */
    public void onConfigurationChanged(Configuration newConfiguration, Context context) {
        // This is computed before updateFrom below. Updating first would make the difference
        // always zero, and the sizes would never be computed.
        int diff = lastConfiguration.orientation - newConfiguration.orientation;
        if (diff != 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The default display's size, not the configuration's own size fields, drives every
            // value below.
            Display display = windowManager.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            int sw = -1;
            // A screen taller than wide takes the LANDSCAPE_* ratios, and a square or wider one
            // the PORTRAIT_* ratios; both key dimensions scale screenHeight either way. sw becomes
            // the shorter side, or the height when both are equal. On a 1920 x 1080 display the
            // else branch gives keyHeight 113 and keyWidth 135.
            if (screenHeight > screenWidth) {
                keyHeight = (int) (screenHeight * LANDSCAPE_KEY_HEIGHT_RATIO);
                keyWidth = (int) (screenHeight * LANDSCAPE_KEY_WIDTH_RATIO);
                sw = screenWidth;
            } else {
                keyHeight = (int) (screenHeight * PORTRAIT_KEY_HEIGHT_RATIO);
                keyWidth = (int) (screenHeight * PORTRAIT_KEY_WIDTH_RATIO);
                sw = screenHeight;
            }
            // All margins and spacings scale sw, so rotating the same device leaves them
            // unchanged. With sw 1080 the six lines give 54, 54, 151, 91, 86 and 75.
            smallMargin = (int) (sw * SMALL_MARGIN_RATIO);
            largeMargin = (int) (sw * LARGE_MARGIN_RATIO);
            topSpacing = (int) (sw * TOP_SPACING_RATIO);
            sideSpacing = (int) (sw * SIDE_SPACING_RATIO);
            lineSpacing = (int) (sw * LINE_SPACING_RATIO);
            rowGap = (int) (sw * ROW_GAP_RATIO);
        }
        // Runs on every call, so the configuration's other fields stay current even when no resize
        // happened.
        lastConfiguration.updateFrom(newConfiguration);
    }

    /**
     * Returns the same object that updateFrom mutates, not a copy. Callers see later updates, and
     * a caller changing it alters what the orientation-based getters read.
     */
    public Configuration getConfiguration() {
        return lastConfiguration;
    }

    /**
     * Each of these getters returns a value set in onConfigurationChanged and gives 0 until that
     * method has seen a portrait or landscape orientation.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getKeyWidth() {
        return keyWidth;
    }

    /**
     * Fixed at 1, whatever the screen or orientation.
     */
    public float getBaseScale() {
        return 1f;
    }

    /**
     * 0.7 only in landscape. Portrait and an undefined orientation, including the state before the
     * first configuration update, give 1.
     */
    public float getLandscapeScale() {
        return Configuration.ORIENTATION_LANDSCAPE == lastConfiguration.orientation ? 0.7f : 1.0f;
    }

    public int getKeyHeight() {
        return keyHeight;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getRowGap() {
        return rowGap;
    }

    /**
     * Four key heights in both portrait and landscape, e.g. 4 * 151 = 604 px with the 1080 x 1920
     * example. It is 0 while the orientation is undefined.
     */
    public int getKeyboardHeight() {
        if (Configuration.ORIENTATION_PORTRAIT == lastConfiguration.orientation) {
            return keyHeight * 4;
        } else if (Configuration.ORIENTATION_LANDSCAPE == lastConfiguration.orientation) {
            return keyHeight * 4;
        } else return 0;
    }

    /**
     * The flag picks largeMargin or smallMargin, but both are 0.05 of sw, so they are equal, e.g.
     * 54 for sw 1080.
     */
    public int getSideMargin(boolean bottomMargin) {
        return bottomMargin ? largeMargin : smallMargin;
    }

    /**
     * true returns topSpacing and false returns sideSpacing.
     */
    public int getSideSpacing(boolean isTop) {
        // With sw 1080 this gives 151 for true and 91 for false.
        return isTop ? topSpacing : sideSpacing;
    }

    /**
     * True unless the last recorded configuration reports no keys or a hidden hardware keyboard.
     * It reads lastConfiguration, so it reflects only what onConfigurationChanged last received.
     */
    public boolean isSoftKeyboardShown() {
        return lastConfiguration.keyboard != Configuration.KEYBOARD_NOKEYS
                && lastConfiguration.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
