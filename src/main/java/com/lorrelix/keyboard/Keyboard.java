/*
 * Builds a keyboard layout in pixels from an XML resource. A constructor first sets default key
 * sizes from the display or from a given size, and then parseKeyboard walks the XML. It creates
 * Row and KeyInfo2 objects whose attributes fall back to row defaults and then keyboard defaults,
 * moving x along each row and y down the rows. Keys live in one flat list and in per-row lists;
 * shift and symbols keys also go to specialKeys, and the first two shift keys are remembered as
 * modifiers. resize recomputes horizontal geometry from width ratios stored at parse time and
 * rebuilds a coarse grid that maps touch cells to nearby key indices for getNearestKeys.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParserException;

public class Keyboard{
    /**
     * Negative codes mark function keys that carry no character; isModifier tests against several
     * of these.
     */
    public final static int CODE_LANGUAGE_SWITCH = -63;
    public final static int CODE_EMOJI = -64;
    public final static int CODE_SETTINGS = -65;
    public final static int CODE_VOICE = -66;
    public final static int CODE_EMOTICON = -67;
    public final static int CODE_CLIPBOARD = -68;
    public final static int CODE_SYMBOL_PAGE = -69;
    public final static int CODE_NUMBER_PAGE = -70;
    public final static int CODE_PHRASE = -71;
    public static final int CODE_HELP = -101;
    public static final int CODE_APOSTROPHE = 39;
    static final String TAG = "Keyboard";
    /**
     * Edge values are bits OR-ed into KeyInfo2.edgeFlags, and hitTest reads them to accept touches
     * past the matching side of a key; for example EDGE_TOP_LEFT is 1 | 4 = 5.
     */
    public static final int EDGE_NONE = 0x00;
    public static final int EDGE_LEFT = 0x01;
    public static final int EDGE_RIGHT = 0x02;
    public static final int EDGE_LEFT_RIGHT = EDGE_LEFT | EDGE_RIGHT;
    public static final int EDGE_TOP = 0x04;
    public static final int EDGE_TOP_LEFT = EDGE_LEFT | EDGE_TOP;
    public static final int EDGE_TOP_RIGHT = EDGE_RIGHT | EDGE_TOP;
    public static final int EDGE_TOP_LEFT_RIGHT = EDGE_LEFT_RIGHT | EDGE_TOP;
    public static final int EDGE_BOTTOM = 0x08;

    public static final int CODE_ENTER = 10;
    public static final int CODE_VERTICAL_TAB = 0xB;
    public static final int CODE_TAB = 0xB;
    public static final int CODE_RETURN = 0xD;
    public static final int MODE_TEXT = 1;

    private static final String TAG_KEYBOARD = "Keyboard";
    private static final String TAG_ROW = "Row";
    private static final String TAG_KEY = "Key";
    /**
     * These fix the nearest-key grid at 10 cells across (MAX_ROWS) and 5 cells down
     * (MAX_KEYS_PER_ROW), 50 cells in all, whatever the actual number of rows and keys.
     */
    private static final int MAX_ROWS = 10;
    private static final int MAX_KEYS_PER_ROW = 5;
    private static final int GRID_SIZE = MAX_KEYS_PER_ROW * MAX_ROWS;

    public static final int EDGE_RIGHT_FLAG = 2;
    public static final int EDGE_TOP_FLAG = 4;
    public static final int EDGE_BOTTOM_FLAG = 8;


    public static final int CODE_SHIFT = -1;
    public static final int CODE_DEFAULT_ROW = 10;
    public static final int CODE_MODE_CHANGE = -2;
    public static final int CODE_CANCEL = -3;
    public static final int CODE_DONE = -4;
    public static final int CODE_DELETE = -5;
    public static final int CODE_SYMBOLS = -6;
    public static final int CODE_ACTION = -13;
    public static final int CODE_SPACE = -7;
    public static final int CODE_PAGE_UP = -8;
    public static final int CODE_PAGE_DOWN = -9;
    public static final int CODE_SETTINGS_KEY = -10;
    public static final int CODE_LAYOUT = -11;
    public static final int CODE_SYMBOL = -12;
    public static final int CODE_CHINESE = -55;
    public static final int CODE_ENGLISH = -56;
    public static final int CODE_PUNCTUATION = -57;
    public static final int CODE_NUMBER = -58;
    public static final int CODE_EMOJI_KEY = -59;
    public static final int CODE_EMOJI_PANEL = -60;
    public static final int CODE_CLIPBOARD_KEY = -61;
    public static final int CODE_LOCK = -62;

    /**
     * Multiplier on the key width that gives the radius within which a key counts as near a grid
     * cell; keyWidth 108 gives (int) 194.4 = 194, stored squared as 37636.
     */
    private static float TOUCH_SLOP_SCALE = 1.8f;

    // Keys and dimensions from the keyboard layout defn
    private int totalWidth;
    /**
     * Sum of the row heights and row vertical gaps minus the keyboard vertical gap; getTotalWidth
     * returns this value.
     */
    private int totalHeight;
    /**
     * Scaled keyboard width in pixels, which is the base for fractional widths and gaps and for
     * each key's widthRatio and gapRatio.
     */
    private int width;
    private int height;
    private int horizontalGap;
    private int verticalGap;
    /**
     * Keyboard-wide defaults that rows fall back on; until the XML sets them, both equal width /
     * 10, so keys start out square.
     */
    private int keyHeight;
    private int keyWidth;

    /**
     * Every created key in document order; the grid cells and modifierKeyIndices store positions
     * in this list, so it must not be reordered after the grid is built.
     */
    private List<KeyInfo2> keys;
    private List<KeyInfo2> specialKeys;
    private boolean showHelpText;

    private boolean shifted;

    /**
     * Positions in keys of the first two shift keys, in parallel with modifierKeys; -1 marks an
     * empty slot.
     */
    private int[] modifierKeyIndices = {-1, -1};

    private KeyInfo2[] modifierKeys = new KeyInfo2[]{null, null};

    /**
     * Set only by parseKeyboardAttributes; if no Keyboard tag is parsed it stays 0, and because no
     * squared distance is below 0, every grid cell is empty.
     */
    private int nearestThresholdSquared;

    /**
     * Holds every Row start tag in the XML, including rows skipped for another mode, which keep no
     * keys.
     */
    private ArrayList<Row> rows = new ArrayList<Row>();
    private int keyboardId = -1;


    /**
     * Size of one grid cell; these are assigned together with nearestKeyGrid, and getNearestKeys
     * divides by them.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Null until the first getNearestKeys or refreshGrid call; each entry lists key indices for
     * one cell, stored row-major with 10 cells per grid row.
     */
    private int[][] nearestKeyGrid;

    private String name;


    /**
     * Rows whose mode id is nonzero and differs from this value are skipped during parsing.
     */
    private int keyboardMode;

    public ArrayList<Row> getRows() {
        return rows;
    }

    /**
     * Width factor applied to the display width here and to the argument of resize.
     */
    public float scale;

    public Keyboard(Context context, int xmlLayoutResId) {
        this(context, xmlLayoutResId, 0);
    }

    public Keyboard(Context context, int xmlLayoutResId, int modeId) {
        this(context, xmlLayoutResId, modeId, 1f);
    }

    /**
     * Scales the display width, so 1080 px at 0.5 gives width 540 and keyWidth 54, while height is
     * the full display height. The defaults must be set before parseKeyboard runs, because rows
     * and keys read them as fallbacks.
     */
    public Keyboard(Context context, int xmlLayoutResId, int modeId, float width_scale) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        scale = width_scale;
        width = (int) (dm.widthPixels * width_scale);
        height = dm.heightPixels;
        horizontalGap = 0;
        keyWidth = width / 10;
        verticalGap = 0;
        keyHeight = keyWidth;
        keys = new ArrayList<KeyInfo2>();
        specialKeys = new ArrayList<KeyInfo2>();
        keyboardMode = modeId;
        XmlResourceParser parser = context.getResources().getXml(xmlLayoutResId);
        parseKeyboard(context, parser);
    }

    /**
     * Same as the scaled constructor, but with an explicit size and a scale of 1, so no display
     * metrics are read.
     */
    public Keyboard(Context context, int xmlLayoutResId, int modeId, int width, int height) {
        scale = 1f;
        this.width = width;
        this.height = height;
        horizontalGap = 0;
        keyWidth = this.width / 10;
        verticalGap = 0;
        keyHeight = keyWidth;
        keys = new ArrayList<KeyInfo2>();
        specialKeys = new ArrayList<KeyInfo2>();
        keyboardMode = modeId;
        XmlResourceParser parser = context.getResources().getXml(xmlLayoutResId);
        parseKeyboard(context, parser);
    }


    /**
     * Loads the given xml layout and then adds one row holding a key for each of the
     * given characters, wrapping to a new line when a line is full.
     *
     * @param context           the application or service context
     * @param xmlLayoutResId    the resource file that contains the keyboard layout and keys.
     * @param characters        the characters to create keys for
     * @param columns           the maximum number of keys per line, or -1 for no limit
     * @param horizontalPadding extra space kept free at the end of each line
     */
    public Keyboard(Context context, int xmlLayoutResId, CharSequence characters, int columns, int horizontalPadding) {
        // The XML keys loaded through the two-argument constructor stay in keys and rows;
        // totalWidth restarts at zero so that only the generated keys set it.
        this(context, xmlLayoutResId);
        int x = 0;
        int y = 0;
        int column = 0;
        totalWidth = 0;

        // The generated row takes the keyboard defaults, so each key created from it gets
        // keyWidth, keyHeight and horizontalGap.
        Row row = new Row(this);
        row.rowHeight = keyHeight;
        row.rowWidth = keyWidth;
        row.rowGap = horizontalGap;
        row.rowVerticalGap = verticalGap;
        // Flagged as both top and bottom edge, so hitTest lets every generated key accept touches
        // above and below it.
        row.rowEdgeFlags = EDGE_TOP | EDGE_BOTTOM;
        // -1 means there is no column limit.
        final int maxColumns = columns == -1 ? Integer.MAX_VALUE : columns;
        for (int i = 0; i < characters.length(); i++) {
            char c = characters.charAt(i);
            // Wraps when the line already holds maxColumns keys or when the next key plus the
            // padding would pass width. With width 540, keyWidth 54 and padding 0, the tenth key
            // fits at x 486 (486 + 54 = 540), and the eleventh wraps because 540 + 54 > 540.
            if (column >= maxColumns
                    || x + keyWidth + horizontalPadding > width) {
                x = 0;
                y += verticalGap + keyHeight;
                column = 0;
            }
            final KeyInfo2 key = new KeyInfo2(row);
            key.left = x;
            key.top = y;
            key.text = String.valueOf(c);
            // The character value is the key's only code.
            key.codes = new int[]{c};
            column++;
            // width and gap come from the row, so each step is keyWidth plus horizontalGap.
            x += key.width + key.gap;
            keys.add(key);
            row.keys.add(key);
            if (x > totalWidth) {
                totalWidth = x;
            }
        }
        // The last line's top plus one key height; the vertical gap is counted only between lines.
        totalHeight = y + keyHeight;
        rows.add(row);
    }

    /**
     * Returns defValue unless the attribute is present. A dimension value (TypedValue type 5) is
     * read as pixels, and a fraction (type 6) is scaled by baseValue, so 10%p of 1080 gives 108;
     * any other type keeps defValue.
     */
    static int readDimension(TypedArray ta, int index, int baseValue, int defValue) {
        TypedValue value = ta.peekValue(index);
        if (value != null) {
            if (value.type == 5) {
                defValue = ta.getDimensionPixelOffset(index, defValue);
            } else if (value.type == 6) {
                defValue = Math.round(ta.getFraction(index, baseValue, baseValue, (float) defValue));
            }
        }

        return defValue;
    }

    /**
     * Shrinks only rows whose widths plus the gaps after the first key exceed width. Gaps are
     * kept, each width is scaled by (width - gaps) / total width and truncated, and lefts are laid
     * again from 0. For example, with width 1000 and three 400 px keys with gaps of 20, the factor
     * is 960 / 1200 = 0.8 and each key becomes 320. totalWidth becomes width even when no row
     * shrank, and nearestKeyGrid is left as it was.
     */
    final void fitToWidth(int width, int height) {
        for (int i = 0, size = this.rows.size(); i < size; i++) {
            final Row row = rows.get(i);
            int sumOfGap = 0;
            int sumOfWidth = 0;
            final int keyCount = row.keys.size();
            for (int j = 0; j < keyCount; j++) {
                final KeyInfo2 key = row.keys.get(j);
                if (j > 0) {
                    sumOfGap += key.gap;
                }
                sumOfWidth += key.width;
            }
            if (sumOfGap + sumOfWidth > width) {
                final float remainder = (width - sumOfGap) / (float) sumOfWidth;
                int x = 0;
                for (int j = 0; j < keyCount; j++) {
                    final KeyInfo2 key = row.keys.get(j);
                    key.width *= remainder;
                    key.left = x;
                    x += key.width + key.gap;
                }
            }
        }
        this.totalWidth = width;
    }

    /**
     * Rebuilds the horizontal geometry from the ratios captured at parse time, so a key with
     * widthRatio 0.1 becomes 108 for scale_width 1080 at scale 1. Heights and tops are not
     * touched.
     */
    public final void resize(int scale_width) {
        width = (int) (scale_width * scale);

        this.totalWidth = 0;
        for (int i = 0, size = this.rows.size(); i < size; i++) {
            final Row row = rows.get(i);
            row.rowWidth = (int) (row.widthRatio * width);
            row.rowGap = (int) (row.gapRatio * width);
            int totalWidth = 0;
            int x = 0;
            final int keyCount = row.keys.size();
            for (int j = 0; j < keyCount; j++) {
                final KeyInfo2 key = row.keys.get(j);

                key.width = (int) (key.widthRatio * width);

                key.gap = (int) (key.gapRatio * width);

                // Here left includes the key's own gap, so with gap 10 and width 100 the lefts are
                // 10, 120 and 230.
                key.left = key.gap + x;
                x += key.width + key.gap;
                totalWidth += key.width + key.gap;
            }
            // totalWidth ends as the widest row's sum of widths and gaps.
            this.totalWidth = Math.max(totalWidth, this.totalWidth);
        }

        // Key centers have moved, so the cached grid is computed again.
        refreshGrid();
    }

    public List<KeyInfo2> getKeys() {
        return keys;
    }


    public List<KeyInfo2> getSpecialKeys() {
        return specialKeys;
    }

    protected int getHorizontalGap() {
        return horizontalGap;
    }

    protected void setHorizontalGap(int gap) {
        horizontalGap = gap;
    }

    protected int getVerticalGap() {
        return verticalGap;
    }

    protected void setVerticalGap(int gap) {
        verticalGap = gap;
    }


    public int getKeyHeight() {
        return keyHeight;
    }

    protected void setKeyHeight(int height) {
        keyHeight = height;
    }

    protected int getKeyWidth() {
        return keyWidth;
    }

    protected void setKeyWidth(int width) {
        keyWidth = width;
    }

    protected boolean isShowHelpText() {
        return showHelpText;
    }

    public void setShowHelpText(boolean showHelpText) {
        this.showHelpText = showHelpText;
    }

    /**
     * Returns the total height of the keyboard
     *
     * @return the total height of the keyboard
     */
    public int getTotalWidth() {
        // computeNearestNeighbors and getNearestKeys use this value as the vertical bound of the
        // grid.
        return totalHeight;
    }


    public int getWidth() {
        return width;
    }

    /**
     * Returns the total width of the keyboard
     *
     * @return the total width of the keyboard
     */
    public int getTotalWidth2() {
        // Horizontal bound used by the grid and by getNearestKeys.
        return totalWidth;
    }

    /**
     * Sets the shift state and the highlight of the shift keys.
     *
     * @return true if the shift state changed
     */
    public boolean setShifted(boolean shiftState) {
        // The highlight is written to each remembered shift key on every call, even without a
        // change; only the return value reports whether shifted flipped.
        for (KeyInfo2 key : modifierKeys) {
            if (key != null) {
                key.highlighted = shiftState;
            }
        }
        if (shifted != shiftState) {
            shifted = shiftState;
            return true;
        }
        return false;
    }

    public boolean isShifted() {
        return shifted;
    }

    public int[] getModifierKeyIndices() {
        // Returns the live array, not a copy.
        return modifierKeyIndices;
    }


    public int getFirstModifierKeyIndex() {
        return modifierKeyIndices[0];
    }


    // Splits the keyboard into a grid and stores, for each cell, the keys close enough to it.
    private void computeNearestNeighbors() {
        // Cell sizes are rounded up so 10 by 5 cells cover the whole keyboard: a width of 1080
        // gives 108, and a height of 862 gives 173, covering 865.
        int tempCellWidth = (getTotalWidth2() + MAX_ROWS - 1) / MAX_ROWS;
        int tempCellHeight = (getTotalWidth() + MAX_KEYS_PER_ROW - 1) / MAX_KEYS_PER_ROW;
        int[][] tempGrid = new int[GRID_SIZE][];
        // Scratch buffer sized to the key count, which is enough because each key is checked once
        // per cell.
        int[] indices = new int[keys.size()];
        final int gridWidth = MAX_ROWS * tempCellWidth;
        final int gridHeight = MAX_KEYS_PER_ROW * tempCellHeight;
        for (int x = 0; x < gridWidth; x += tempCellWidth) {
            for (int y = 0; y < gridHeight; y += tempCellHeight) {
                int count = 0;
                for (int i = 0; i < keys.size(); i++) {
                    final KeyInfo2 key = keys.get(i);
                    // A key joins a cell when its center is strictly within the threshold of any
                    // of the cell's four corners.
                    if (key.squaredDistanceFrom(x, y) < nearestThresholdSquared
                            || key.squaredDistanceFrom(x + tempCellWidth - 1, y) < nearestThresholdSquared
                            || key.squaredDistanceFrom(x + tempCellWidth - 1, y + tempCellHeight - 1)
                            < nearestThresholdSquared
                            || key.squaredDistanceFrom(x, y + tempCellHeight - 1) < nearestThresholdSquared) {
                        indices[count++] = i;
                    }
                }
                int [] cell = new int[count];
                System.arraycopy(indices, 0, cell, 0, count);
                // Row-major index, with the vertical cell times 10 plus the horizontal cell; cell
                // (3, 2) lands at 23, and the largest is 49.
                tempGrid[((y / tempCellHeight) * MAX_ROWS) + (x / tempCellWidth)] = cell;
            }
        }
        // The fields are published only after the whole grid is built.
        cellWidth = tempCellWidth;
        cellHeight = tempCellHeight;
        nearestKeyGrid = tempGrid;
    }

    /**
     * Builds the grid on first use. Points outside [0, totalWidth) by [0, totalHeight) get a new
     * empty array; otherwise the stored cell array itself is returned. For example, (250, 400)
     * with 108 by 173 cells reads index 2 * 10 + 2 = 22.
     */
    public int[] getNearestKeys(int x, int y) {
        if (nearestKeyGrid == null) {
            computeNearestNeighbors();
        }
        if (x >= 0 && x < getTotalWidth2() && y >= 0 && y < getTotalWidth()) {
            int index = ((y / cellHeight) * MAX_ROWS) + (x / cellWidth);
            if (index < GRID_SIZE) {
                return nearestKeyGrid[index];
            }
        }
        return new int[0];
    }

    public void refreshGrid() {
        computeNearestNeighbors();
    }


    /**
     * parseKeyboard creates every row and key through createRow and createKey, so a subclass can
     * override them to supply its own Row or KeyInfo2.
     */
    protected Row createRow(Resources res, XmlResourceParser parser) {
        Row row = new Row(res, this, parser);
        return row;
    }

    protected KeyInfo2 createKey(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        KeyInfo2 key = new KeyInfo2(res, parent, x, y, parser);
        return key;
    }


    /**
     * Pull-parses the layout. A Row start tag creates and appends a row, a Key tag creates a key
     * at the current x and y, and a Keyboard tag reads the defaults. An end tag closes the open
     * key, moving x, or else the open row, moving y. Any exception is logged and ends parsing,
     * keeping what was built up to then.
     */
    private void parseKeyboard(Context context, XmlResourceParser parser) {
        Row currentRow = null;
        KeyInfo2 key = null;
        boolean inKey = false;
        boolean inRow = false;
        int x = 0;
        int y = 0;

        final Resources res = context.getResources();

        try {
            int event;

            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();

                    if (TAG_ROW.equals(tag)) {
                        currentRow = createRow(res, parser);
                        rows.add(currentRow);
                        // A row is used when its mode id is 0 or equals keyboardMode; for example,
                        // keyboardMode 0 skips every row that names a mode.
                        boolean skipRow = currentRow.rowResId != 0 && currentRow.rowResId != keyboardMode;
                        if (skipRow) {
                            // skipRow consumes through the row's end tag, so none of its keys are
                            // created and y does not move for it.
                            skipRow(parser);
                            x = 0;
                            inRow = false;
                        } else {
                            x = 0;
                            inRow = true;
                        }
                    } else if (TAG_KEY.equals(tag)) {
                        // A Key tag before any Row passes a null row; the key constructor then
                        // throws on parent.keyboard, and the catch below ends parsing.
                        key = createKey(res, currentRow, x, y, parser);
                        keys.add(key);
                        // A key with neither a codes attribute nor text has null codes, and this
                        // read throws, which also ends parsing.
                        if (key.codes[0] == CODE_SHIFT) {
                            // The first two shift keys fill the modifier slots; later shift keys
                            // only go to specialKeys.
                            for (int i = 0; i < modifierKeys.length; i++) {
                                if (modifierKeys[i] == null) {
                                    modifierKeys[i] = key;
                                    modifierKeyIndices[i] = keys.size() - 1;
                                    break;
                                }
                            }
                            specialKeys.add(key);
                        } else if (key.codes[0] == CODE_SYMBOLS) {
                            specialKeys.add(key);
                        }
                        currentRow.keys.add(key);
                        inKey = true;
                    } else if (TAG_KEYBOARD.equals(tag)) {
                        parseKeyboardAttributes(res, parser);
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    if (inKey) {
                        inKey = false;
                        // The key's left already includes its gap, so x moves past the key's right
                        // edge: with x 0, gap 10 and width 100, left is 10 and the next x is 110.
                        x += key.gap + key.width;
                        if (x > totalWidth) {
                            totalWidth = x;
                        }
                    } else if (inRow) {
                        inRow = false;
                        // y moves only when a row closes, by the row's height and its gap; a key's
                        // own height does not affect it.
                        y += currentRow.rowVerticalGap;
                        y += currentRow.rowHeight;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Parse error:" + e);
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        // Each row added its rowVerticalGap, and the keyboard gap is taken off once; for two rows
        // of height 100 with gaps of 5, y is 210 and totalHeight is 205.
        totalHeight = y - verticalGap;
    }

    /**
     * Reads events until the first Row end tag or the end of the document.
     */
    private void skipRow(XmlResourceParser parser) throws XmlPullParserException, IOException {
        int event;
        while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
            if (event == XmlResourceParser.END_TAG) {
                if (parser.getName().equals(TAG_ROW)) {
                    break;
                }
            }
        }
    }

    private void parseKeyboardAttributes(Resources res, XmlResourceParser parser) {
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                com.android.internal.R.styleable.Keyboard);

        // Attribute indices: 0 key width, 1 key height, 2 horizontal gap, 3 vertical gap
        keyWidth = readDimension(a, 0, width, width / 10);
        // The key height falls back to a fixed 50 px, while the width falls back to a tenth of the
        // keyboard width.
        keyHeight = readDimension(a, 1, height, 50);
        horizontalGap = readDimension(a, 2, width, 0);
        verticalGap = readDimension(a, 3, height, 0);
        // Cast to int before squaring: keyWidth 108 gives 194, then 37636.
        nearestThresholdSquared = (int) (keyWidth * TOUCH_SLOP_SCALE);
        nearestThresholdSquared = nearestThresholdSquared * nearestThresholdSquared; // Square it for
        // efficiency
        a.recycle();

        TypedArray a2 = res.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.Lorrelix_Keyboard);

        // Reads the library's own attribute set, separate from the platform keyboard attributes
        // above.
        showHelpText = a2.getBoolean(R.styleable.Lorrelix_Keyboard_isShowHelpText, false);

        a2.recycle();
    }

    public int getKeyboardId() {
        return keyboardId;
    }

    public void setKeyboardId(int keyboardId) {
        this.keyboardId = keyboardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Holds the default size and gaps for the keys of one row, resolved from the row's XML
     * attributes with the keyboard defaults as fallback, together with its keys in order. Each
     * KeyInfo2 copies these defaults when it is created.
     */
    public static class Row {
        /**
         * Filled by parseKeyboard and by the character constructor.
         */
        ArrayList<KeyInfo2> keys = new ArrayList<KeyInfo2>();

        private Keyboard keyboard;
        /**
         * Default width of a key in this row.
         */
        public int rowWidth;
        /**
         * Default key width as a fraction of the keyboard width.
         */
        public float widthRatio;
        /**
         * Default height of a key in this row.
         */
        public int rowHeight;
        /**
         * Default horizontal gap between keys in this row.
         */
        public int rowGap;

        /**
         * rowGap as a fraction of the keyboard width; resize uses it to recompute rowGap.
         */
        public float gapRatio;

        /**
         * Vertical gap following this row.
         */
        public int rowVerticalGap;
        /**
         * The keyboard mode for this row
         */
        public int rowResId;
        /**
         * Edge flags for this row of keys. Possible values that can be assigned are
         * {@link Keyboard#EDGE_TOP EDGE_TOP} and {@link Keyboard#EDGE_BOTTOM EDGE_BOTTOM}
         */
        public int rowEdgeFlags;

        /**
         * Uses the same attribute indices as the Keyboard tag, with the keyboard's current
         * defaults as fallbacks, so the Keyboard tag must come before any rows for its values to
         * apply.
         */
        public Row(Resources res, Keyboard parent, XmlResourceParser parser) {
            this.keyboard = parent;

            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                    com.android.internal.R.styleable.Keyboard);
            rowWidth = readDimension(a, 0,
                    keyboard.width, keyboard.keyWidth);
            // The ratio is taken against the width at parse time so resize can scale it later.
            widthRatio = rowWidth / (float) keyboard.width;
            rowHeight = readDimension(a, 1,
                    keyboard.height, keyboard.keyHeight);
            rowGap = readDimension(a, 2,
                    keyboard.width, keyboard.horizontalGap);
            gapRatio = rowGap / (float) keyboard.width;
            rowVerticalGap = readDimension(a, 3,
                    keyboard.height, keyboard.verticalGap);
            a.recycle();
            a = res.obtainAttributes(Xml.asAttributeSet(parser),
                    com.android.internal.R.styleable.Keyboard_Row);
            // A mode id of 0, the default, means the row is used in every mode.
            rowEdgeFlags = a.getInt(0, 0);
            rowResId = a.getResourceId(1, 0);
            a.recycle();
        }

        /**
         * A bare row whose size fields are zero until the caller sets them, as the character
         * constructor does.
         */
        public Row(Keyboard parent) {
            this.keyboard = parent;
        }

        public ArrayList<KeyInfo2> getKeys() {
            return keys;
        }


    }

    /**
     * Holds one key's pixel geometry relative to the keyboard's top-left corner, its codes,
     * labels, icons and press state. widthRatio and gapRatio let resize recompute width and gap,
     * and codes[0] is the primary code.
     */
    public static class KeyInfo2 {
        public String capsLabel;
        public String hintText;
        public String leftHintText;
        public CharSequence upPopupCharacters;
        public String previewText;
        public boolean tint;
        public String helpText;
        public Drawable popupIcon;
        public boolean showHint;
        public float widthRatio;
        public float gapRatio;
        public ValueAnimator animator;
        public int previewOffset;

        public int getCode(int index) {
            // There is no bounds check; an index at or past codes.length throws.
            return codes[index];
        }

        public int getCodeCount() {
            return codes.length;
        }


        /**
         * Width of the key, not including the gap
         */
        public int width;
        /**
         * Height of the key, not including the gap
         */
        public int height;
        /**
         * The horizontal gap before this key
         */
        public int gap;

        public boolean animating;
        /**
         * Set when the key's press animation is armed, cleared when it plays
         */
        public boolean sticky;
        /**
         * X coordinate of the key in the keyboard layout
         */
        public int left;
        /**
         * Y coordinate of the key in the keyboard layout
         */
        public int top;
        /**
         * The current pressed state of this key
         */
        public boolean pressed;
        /**
         * Whether the shift highlight is on
         */
        public boolean highlighted;
        /**
         * Text to output when pressed. This can be multiple characters, like ".com"
         */
        public CharSequence text;
        public int popupPositionTranslate = 0;
        public CharSequence hintLabel;
        /**
         * Flags that specify the anchoring to edges of the keyboard for detecting touch events
         * that are just out of the boundary of the key. This is a bit mask of
         * {@link Keyboard#EDGE_LEFT}, {@link Keyboard#EDGE_RIGHT}, {@link Keyboard#EDGE_TOP} and
         * {@link Keyboard#EDGE_BOTTOM}.
         */
        public int edgeFlags;
        public CharSequence label;
        public Drawable keyIcon;
        /**
         * Indicate the repeatable key
         */
        public boolean repeatable;
        /**
         * Is the shift key sticky
         */
        public boolean stickyModifier;
        /**
         * Is the key toggle
         */
        public boolean toggle;
        /**
         * Code values of this key; the first one is the primary code.
         */
        public int[] codes;
        public boolean latched;
        public Drawable icon;
        public Drawable iconPreview;
        public int iconResId;

        private static final int[] STATES_CHECKABLE_CHECKED = new int[]{
                android.R.attr.state_checkable,
                android.R.attr.state_checked
        };

        private static final int[] STATES_PRESSED_CHECKABLE_CHECKED = new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_checkable,
                android.R.attr.state_checked
        };

        private static final int[] STATES_CHECKABLE = new int[]{
                android.R.attr.state_checkable
        };

        private static final int[] STATES_PRESSED_CHECKABLE = new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_checkable
        };


        /**
         * The owning keyboard, taken from the row; its width and height are the bases for
         * fractional sizes.
         */
        private Keyboard keyboard;


        /**
         * Copies the row defaults; left and top stay 0 until the caller sets them.
         */
        public KeyInfo2(Row parent) {
            keyboard = parent.keyboard;
            height = parent.rowHeight;
            width = parent.rowWidth;
            gap = parent.rowGap;
            edgeFlags = parent.rowEdgeFlags;
        }

        /**
         * Clears the latch and the icon and preview overrides, but keeps geometry, codes, label
         * and pressed state.
         */
        public void reset() {
            latched = false;
            iconPreview = null;
            icon = null;
            previewText = null;
            previewOffset = 0;
        }

        public Keyboard getKeyboard() {
            return keyboard;
        }

        /**
         * Create a key with the given top-left coordinate and extract its attributes from
         * the XML parser.
         *
         * @param res    resources associated with the caller's context
         * @param parent the row that this key belongs to. The row must already be attached to
         *               a {@link Keyboard}.
         * @param x      the x coordinate of the top-left
         * @param y      the y coordinate of the top-left
         * @param parser the XML parser containing the attributes for this key
         */
        public KeyInfo2(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            // Starts from the row defaults, which the XML attributes below may override.
            this(parent);

            this.left = x;
            this.top = y;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                    com.android.internal.R.styleable.Keyboard);

            // Falls back to the row width, which already fell back to the keyboard width; the
            // ratio is captured for resize.
            width = readDimension(a, 0,
                    keyboard.width, parent.rowWidth);
            widthRatio = width / (float) keyboard.width;

            height = readDimension(a, 1,
                    keyboard.height, parent.rowHeight);
            gap = readDimension(a, 2,
                    keyboard.width, parent.rowGap);
            gapRatio = gap / (float) keyboard.width;
            a.recycle();
            a = res.obtainAttributes(Xml.asAttributeSet(parser),
                    com.android.internal.R.styleable.Keyboard_Key);
            // The gap sits before the key, so x, passed in as where the previous key ended, is
            // shifted by it.
            this.left += gap;
            TypedValue codesValue = new TypedValue();
            // An integer value gives a single code, and a string is read as a comma list; any
            // other type leaves codes null for the text fallback below.
            a.getValue(0, codesValue);
            if (codesValue.type == TypedValue.TYPE_INT_DEC
                    || codesValue.type == TypedValue.TYPE_INT_HEX) {
                codes = new int[]{codesValue.data};
            } else if (codesValue.type == TypedValue.TYPE_STRING) {
                codes = parseCodes(codesValue.string.toString());
            }

            keyIcon = a.getDrawable(7);
            if (keyIcon != null) {
                keyIcon.setBounds(0, 0, keyIcon.getIntrinsicWidth(),
                        keyIcon.getIntrinsicHeight());
            }
            label = a.getText(2);
            iconResId = a.getResourceId(1, 0);
            repeatable = a.getBoolean(6, false);
            toggle = a.getBoolean(4, false);
            stickyModifier = a.getBoolean(5, false);
            edgeFlags = a.getInt(3, 0);
            // The row's flags are OR-ed in, so a row's top or bottom flag reaches every key in it.
            edgeFlags |= parent.rowEdgeFlags;

            popupIcon = a.getDrawable(10);
            if (popupIcon != null) {
                popupIcon.setBounds(0, 0, popupIcon.getIntrinsicWidth(),
                        popupIcon.getIntrinsicHeight());
            }
            text = a.getText(9);
            hintLabel = a.getText(8);

            // Without a codes attribute, the first character of the output text becomes the code,
            // so ".com" gives 46.
            if (codes == null && !TextUtils.isEmpty(text)) {
                codes = new int[]{text.charAt(0)};
            }
            a.recycle();


            a = res.obtainAttributes(Xml.asAttributeSet(parser),
                    R.styleable.Lorrelix_Key);

            hintText = a.getString(R.styleable.Lorrelix_Key_hintText);
            leftHintText = a.getString(R.styleable.Lorrelix_Key_leftHintText);
            upPopupCharacters = a.getString(R.styleable.Lorrelix_Key_upPopupCharacters);
            helpText = a.getString(R.styleable.Lorrelix_Key_helpText);
            // Unlike the other flags, showHint defaults to true.
            showHint = a.getBoolean(R.styleable.Lorrelix_Key_isShowHint, true);
            tint = a.getBoolean(R.styleable.Lorrelix_Key_isNeedTint, false);
            capsLabel = a.getString(R.styleable.Lorrelix_Key_capsLabel);
            popupPositionTranslate = a.getInt(R.styleable.Lorrelix_Key_popupPositionTranslate, 0);
            a.recycle();
        }

        /**
         * True for any negative primary code not in the exclusion list, or for any key marked
         * stickyModifier or toggle, because && binds tighter than ||. So CODE_SHIFT (-1) and
         * CODE_DELETE (-5) count, CODE_SPACE (-7) does not, and code 97 counts only when sticky or
         * toggled.
         */
        public boolean isModifier() {
            return codes[0] < 0 && codes[0] != CODE_SPACE
                    && codes[0] != CODE_PAGE_UP && codes[0] != CODE_PAGE_DOWN
                    && codes[0] != CODE_LAYOUT && codes[0] != CODE_SYMBOL
                    && codes[0] != CODE_ENGLISH && codes[0] != CODE_PUNCTUATION
                    && codes[0] != CODE_NUMBER && codes[0] != CODE_EMOJI_KEY
                    && codes[0] != CODE_EMOJI_PANEL && codes[0] != CODE_CLIPBOARD_KEY
                    && codes[0] != CODE_LOCK && codes[0] != CODE_LANGUAGE_SWITCH
                    && codes[0] != CODE_EMOJI
                    || stickyModifier
                    || toggle;
        }


        public void press() {
            pressed = true;
        }


        public void release() {
            pressed = false;
        }

        /**
         * Sizes the array as one plus each comma found after index 0, then fills it from the
         * comma-separated tokens. For example, "97,65" gives [97, 65]. An unparsable token is
         * logged but still uses up its slot, so "97,x,65" gives [97, 0, 65]. Empty tokens are
         * skipped, so "97,,65" gives [97, 65, 0].
         */
        int[] parseCodes(String codesStr) {
            int count = 0;
            if (codesStr.length() > 0) {
                count = 1;
                int pos = 0;
                do {
                    pos = codesStr.indexOf(",", pos + 1);
                    if (pos > 0) {
                        count++;
                    } else {
                        break;
                    }
                } while (true);

            }
            int values[] = new int[count];
            StringTokenizer st = new StringTokenizer(codesStr, ",");
            int index = 0;
            while (st.hasMoreTokens()) {
                try {
                    values[index++] = Integer.parseInt(st.nextToken());
                } catch (NumberFormatException nfe) {
                    Log.e(TAG, "Error parsing keycodes " + codesStr);
                }
            }
            return values;
        }

        /**
         * Detects if a point falls on this key.
         *
         * @param x the x-coordinate of the point
         * @param y the y-coordinate of the point
         * @return whether or not the point falls on the key. For a key anchored to an edge,
         * it will also return true if the point lies beyond that edge but within the key's span.
         */
        public boolean hitTest(int x, int y) {
            // The inside is [left, left+width) by [top, top+height), and each edge flag drops the
            // bound on its side. A top-edge key at top 0 with height 100 still hits at y = -30.
            final boolean leftEdge = (edgeFlags & EDGE_LEFT) > 0;
            final boolean rightEdge = (edgeFlags & EDGE_RIGHT) > 0;
            final boolean topEdge = (edgeFlags & EDGE_TOP) > 0;
            final boolean bottomEdge = (edgeFlags & EDGE_BOTTOM) > 0;
            if ((x >= left || (leftEdge && x <= left + width))
                    && (x < left + width || (rightEdge && x >= left))
                    && (y >= top || (topEdge && y <= top + height))
                    && (y < top + height || (bottomEdge && y >= top))) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the square of the distance between the center of the key and the given point.
         *
         * @param x the x-coordinate of the point
         * @param y the y-coordinate of the point
         * @return the square of the distance of the point from the center of the key
         */
        public int squaredDistanceFrom(int x, int y) {
            // The center uses integer halves, so left 10 with width 101 has its center at 60.
            int xDist = left + width / 2 - x;
            int yDist = top + height / 2 - y;
            return xDist * xDist + yDist * yDist;
        }

        /**
         * Returns the drawable state for the key, based on whether it is pressed.
         *
         * @return the drawable state of the key.
         * @see android.graphics.drawable.StateListDrawable#setState(int[])
         */
        public int[] getDrawableState() {
            // Only the pressed state is reflected. The returned arrays are shared static
            // instances, so a change to one would be seen by every key.
            final int[] states = NO_STATE;
            if (pressed) {
                return STATES_PRESSED;
            }

            return states;
        }

        private static final int[] NO_STATE = new int[0];


        private static final int[] STATES_PRESSED = {
                android.R.attr.state_pressed
        };

        /**
         * Has the same effect as press or release, chosen by the flag.
         */
        public void setPressed(boolean state) {
            pressed = state;
        }
    }
}
