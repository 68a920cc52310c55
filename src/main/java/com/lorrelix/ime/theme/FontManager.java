/*
 * Chooses the typeface for key labels and caches typefaces loaded from the app's font assets.
 * applyFont maps a theme number to a typeface, stores it as the current typeface and sets it on
 * the keyboard view. Theme 8 instead hands the saved font preference to Environment and leaves the
 * current typeface as it was. getTypefaceByName turns a font file name into a typeface, loading
 * each asset on its first request and reusing it afterwards, and returns Typeface.DEFAULT for
 * unknown names. Callers reach a single instance through getInstance, so the cached typefaces and
 * the current typeface are shared by all of them.
 */
package com.lorrelix.ime.theme;

import android.content.Context;
import android.graphics.Typeface;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.keyboard.KeyboardView;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
    private Typeface ptfTypeface;
    private Typeface decoTypeface;
    private Typeface alGemahTypeface;
    private Typeface farVostaTypeface;
    private Typeface mashghTypeface;
    private Typeface notoTypeface;
    private Typeface diwaniTypeface;
    private Typeface sheRoqaTypeface;
    private Typeface thulthTypeface;
    private Typeface thulthBoldTypeface;
    private Typeface aeCortobaTypeface;
    private Typeface lateefTypeface;
    private Typeface maze2Typeface;
    private Typeface scheherazadeTypeface;

    private Typeface spareTypefaceA;
    private Typeface spareTypefaceB;
    private Typeface spareTypefaceC;
    private Typeface spareTypefaceD;
    private Typeface spareTypefaceE;
    private Typeface spareTypefaceF;
    private Typeface spareTypefaceG;
    private Typeface spareTypefaceH;
    private Typeface spareTypefaceI;
    private Typeface spareTypefaceP;
    private Typeface spareTypefaceQ;
    private Typeface spareTypefaceR;
    private Typeface spareTypefaceS;
    private Typeface spareTypefaceT;
    private Typeface spareTypefaceU;
    private Typeface spareTypefaceV;
    private Typeface spareTypefaceW;
    private Typeface spareTypefaceX;
    private Typeface spareTypefaceY;
    private Typeface spareTypefaceZ;

    /**
     * Starts as Typeface.DEFAULT and is changed only inside applyFont.
     */
    private Typeface currentTypeface = Typeface.DEFAULT;

    /**
     * Private, so InstanceHolder holds the only instance.
     */
    private FontManager() {
    }

    /**
     * Returns a new, empty, mutable map on every call; it holds none of this manager's cached
     * typefaces.
     */
    public Map<String, Typeface> newFontMap() {
        HashMap<String, Typeface> map = new HashMap<>();
        return map;
    }

    public static final FontManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 默认字体
    public Typeface getDefaultTypeface() {
        Typeface def;
        try {
            def = Typeface.DEFAULT;
        } catch (Exception e) {
            def = Typeface.DEFAULT;
        }
        return def;
    }

    public Typeface getFallbackTypeface() {
        Typeface def;
        try {
            def = Typeface.DEFAULT;
        } catch (Exception e) {
            def = Typeface.DEFAULT;
        }
        return def;
    }

    /**
     * A null view returns at once without touching currentTypeface. Example: theme 6 loads
     * fonts/PTF55F.ttf on first use and reuses it after that; theme 13, or an unlisted number such
     * as 42, gives Typeface.DEFAULT.
     */
    public void applyFont(Context context, KeyboardView view, int theme) {
        if (view == null) return;

        switch (theme) {
            case 0:
            case 13:
                currentTypeface = Typeface.DEFAULT;
                break;
            case 2:
                currentTypeface = Typeface.DEFAULT;
                break;
            case 3:
                currentTypeface = loadPtfTypeface();
                break;
            case 6:
                currentTypeface = loadPtfTypeface();
                break;
            case 7:
                currentTypeface = loadPtfTypeface();
                break;
            case 8:
                // Does not assign currentTypeface, so the label typeface set below is whatever the
                // previous applyFont call chose, or Typeface.DEFAULT if there was none.
                applySavedFont();
                break;
            case 9:
                currentTypeface = loadPtfTypeface();
                break;
            case 10:
                currentTypeface = loadPtfTypeface();
                break;
            case 11:
                currentTypeface = Typeface.DEFAULT;
                break;
            case 14:
                currentTypeface = Typeface.DEFAULT;
                break;
            case 15:
                currentTypeface = Typeface.DEFAULT;
                break;
            default:
                currentTypeface = Typeface.DEFAULT;
                break;
        }

        view.setLabelTypeface(currentTypeface);

    }

    /**
     * Loads the asset only while the field is null. Exceptions from createFromAsset are not caught
     * here and reach the caller of applyFont.
     */
    private Typeface loadPtfTypeface() {
        if (ptfTypeface == null) {
            ptfTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/PTF55F.ttf");
        }
        return ptfTypeface;
    }

    /**
     * Reads the saved font name, "default" when unset, and passes it on unchanged; nothing here is
     * cached or set on a view.
     */
    public void applySavedFont() {
        String fontName = PrefUtils.getString(BaseApp.appContext, "DEFAULT_FONT", "default");
        Environment.getInstance().setFont(fontName);
    }

    /**
     * Matching is exact and case-sensitive, with the literal on the left, so a null name falls
     * through to Typeface.DEFAULT without an exception. Each known name loads "fonts/" plus that
     * name. Example: "lateef.ttf" creates fonts/lateef.ttf the first time and returns the cached
     * field afterwards, while "Lateef.ttf" returns Typeface.DEFAULT.
     */
    public Typeface getTypefaceByName(String font) {
        Typeface typeface;
        if ("default".equals(font)) {
            typeface = Typeface.DEFAULT;
        } else if ("DecoType.ttf".equals(font)) {
            if (decoTypeface == null) {
                decoTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/DecoType.ttf");
            }
            typeface = decoTypeface;
        } else if ("AL_Gemah.ttf".equals(font)) {
            if (alGemahTypeface == null) {
                alGemahTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/AL_Gemah.ttf");
            }
            typeface = alGemahTypeface;
        } else if ("Far_Vosta.ttf".equals(font)) {
            if (farVostaTypeface == null) {
                farVostaTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/Far_Vosta.ttf");
            }
            typeface = farVostaTypeface;
        } else if ("Mashgh-Mazar.ttf".equals(font)) {
            if (mashghTypeface == null) {
                mashghTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/Mashgh-Mazar.ttf");
            }
            typeface = mashghTypeface;
        } else if ("noto.ttf".equals(font)) {
            if (notoTypeface == null) {
                notoTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/noto.ttf");
            }
            typeface = notoTypeface;
        } else if ("Diwani_Letter.ttf".equals(font)) {
            if (diwaniTypeface == null) {
                diwaniTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/Diwani_Letter.ttf");
            }
            typeface = diwaniTypeface;
        } else if ("SH_Roqa.ttf".equals(font)) {
            if (sheRoqaTypeface == null) {
                sheRoqaTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/SH_Roqa.ttf");
            }
            typeface = sheRoqaTypeface;
        } else if ("Thulth.ttf".equals(font)) {
            if (thulthTypeface == null) {
                thulthTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/Thulth.ttf");
            }
            typeface = thulthTypeface;
        } else if ("Thulth_Bold.ttf".equals(font)) {
            if (thulthBoldTypeface == null) {
                thulthBoldTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/Thulth_Bold.ttf");
            }
            typeface = thulthBoldTypeface;
        } else if ("ae_cortoba.ttf".equals(font)) {
            if (aeCortobaTypeface == null) {
                aeCortobaTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/ae_cortoba.ttf");
            }
            typeface = aeCortobaTypeface;
        } else if ("lateef.ttf".equals(font)) {
            if (lateefTypeface == null) {
                lateefTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/lateef.ttf");
            }
            typeface = lateefTypeface;
        } else if ("maze2.otf".equals(font)) {
            if (maze2Typeface == null) {
                maze2Typeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/maze2.otf");
            }
            typeface = maze2Typeface;
        } else if ("scheherazaderegot.ttf".equals(font)) {
            if (scheherazadeTypeface == null) {
                scheherazadeTypeface = Typeface.createFromAsset(BaseApp.appContext.getAssets(), "fonts/scheherazaderegot.ttf");
            }
            typeface = scheherazadeTypeface;
        } else {
            typeface = Typeface.DEFAULT;
        }
        return typeface;

    }

    /**
     * Returns the typeface chosen by the last applyFont call that reached the switch with a
     * non-null view.
     */
    public Typeface getCurrentTypeface() {
        return currentTypeface;
    }

    /**
     * The JVM initializes this holder once, on the first call to getInstance, which gives lazy,
     * thread-safe creation without locking.
     */
    private static class InstanceHolder {
        public static final FontManager INSTANCE = new FontManager();
    }

}
