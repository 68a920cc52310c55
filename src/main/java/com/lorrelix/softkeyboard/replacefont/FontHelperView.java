/*
 * Drives a keyboard panel with a title bar, a vertical list of font rows and a horizontal strip of
 * styled text tiles. Typed text builds up in inputBuilder through appendChar, appendText,
 * deleteChar and setInputText. Each change is restyled by convertText and pushed to both lists
 * through updateBoomItems and updateItems. The chosen font ids, list indexes and typeface are kept
 * in PrefUtils and passed to the keyboard through setSymbolKeys. attach must run after the child
 * views are inflated and after setType and setFrench, because it looks up the views, builds the
 * adapters and fills the font rows for the current type.
 */
package com.lorrelix.softkeyboard.replacefont;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.animation.RotateAnimation;

import com.pelrorex.androidndkgif.GifEncoder;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.imageeditor.ImageEditorTracker;
import com.lorrelix.imageeditor.show.ImageEditorShowActivity;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.ime.autospace.InputSettings;
import com.lorrelix.ime.autospace.InputStateManager;
import com.lorrelix.ime.autospace.InputTypeChecker;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.softkeyboard.boomtext.BoomTextAdapter;
import com.lorrelix.softkeyboard.boomtext.BoomTextItem;
import com.lorrelix.softkeyboard.boomtext.BoomTextReporter;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.AnimationUtils;
import com.lorrelix.util.EditorLaunchHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for its child buttons and for itself. Its height is set from code
 * by two ValueAnimators rather than by the layout alone.
 */
public class FontHelperView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept from the constructor and used for resources, preferences and event tracking throughout.
     */
    private Context context;

    private ImageView arrowImage;
    private RelativeLayout topArea;
    private TextView titleText;
    private ImageView leftPicImage;
    private ImageView boomCloseImage;
    private ImageView closeImage;
    private View redPoint;
    private RecyclerView helperRecycler;
    /**
     * Reads helperItems, which is rebuilt in place, so every change to that list is followed by
     * notifyDataSetChanged.
     */
    private FontAdapter helperAdapter;

    /**
     * Holds the rows currently shown in helperRecycler: the same FontItem objects as enItems or
     * arItems, relabelled and re-highlighted on every refresh.
     */
    private List<FontItem> helperItems;

    private ValueAnimator listAnimator;
    private ValueAnimator picListAnimator;
    private int titleColor;
    private boolean hasTitleBackground;
    /**
     * Tells listAnimator which way to run; it is read on every frame, not only when the animation
     * starts.
     */
    private boolean isExpanded = false;
    /**
     * True while the tile strip is open; it also decides whether font rows are enabled and whether
     * onFontPairClick does anything.
     */
    private boolean isPicListExpanded;
    private RotateAnimation rotateAnimation;
    /**
     * Counts startSpin runs so the left image spins at most three times per view instance.
     */
    private int spinCount;

    private RecyclerView picRecycler;
    private BoomTextAdapter boomAdapter;
    private List<BoomTextItem> boomTexts;
    private LorrelixSoftKeyboard keyboard;
    public static final String TYPE_EN_TAG = "TYPE_EN";
    public static final String TYPE_AR_TAG = "TYPE_AR";
    /**
     * Both tags are compared with equals, so null or any other value counts as Arabic where the
     * code tests TYPE_EN_TAG and as English where onFontClick tests TYPE_AR_TAG.
     */
    private String type;
    /**
     * arPos and enPos hold font ids, not list positions; attach overwrites these defaults from
     * preferences.
     */
    private int arPos = 10;
    private int enPos = 6;

    /**
     * Font face chosen in onFontPairClick; resetSelection empties it again when the tile strip
     * closes.
     */
    private String typeface;
    /**
     * Last text passed to updateItems; a style tile click is refused while it is empty.
     */
    private String searchText = "";
    /**
     * Time the tile strip was opened, used to report how long it stayed open.
     */
    private long startTime;
    private boolean redPointVisible;
    private ViewGroup parentView;
    /**
     * Index into arItems. Values 0 to 21 are numeric styles; higher values switch convertText,
     * getDefaultText, updateTitle and updateBoomItems to the typeface branch.
     */
    private int arSelectPos = 0;
    private int enSelectPos = 0;

    private List<FontItem> enItems = new ArrayList<>();
    private List<FontItem> arItems = new ArrayList<>();
    /**
     * inputText normally mirrors this builder, but setInputText stores the builder plus a pending
     * suffix without changing the builder.
     */
    private StringBuilder inputBuilder = new StringBuilder();
    private String inputText = "";
    private boolean isFrench;
    /**
     * Loaded from preferences in attach; once true, scrollToArabic no longer forces row 21 or
     * scrolls the list.
     */
    private boolean scrollHintShown;

    public FontHelperView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public FontHelperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The order matters: the item lists and preferences load first, then the views are found, then
     * the adapters are built and listeners set, and refreshSkin runs last because it needs the
     * views.
     */
    public void attach(LorrelixSoftKeyboard keyboard, ViewGroup parentView) {
        this.keyboard = keyboard;
        this.parentView = parentView;
        // Created before refreshPicItems, which clears and fills it, and before the adapter that
        // wraps it.
        helperItems = new ArrayList<>();
        initItems();
        arPos = PrefUtils.getInt(context, "FONT_HELPER_AR_POS", 10);
        enPos = PrefUtils.getInt(context, "FONT_HELPER_EN_POS", 4);
        scrollHintShown = PrefUtils.getBoolean(FontHelperView.this.context, "IS_SHOW_FONT_HELPER_SCROLL", false);
        arSelectPos = PrefUtils.getInt(context, "FONT_HELPER_AR_SELECT_POS", 0);
        enSelectPos = PrefUtils.getInt(context, "FONT_HELPER_EN_SELECT_POS", 0);
        // Only fills helperItems from the type set before attach; the adapter that shows it is
        // created a few lines below.
        refreshPicItems();
        // Gives the keyboard the stored ids so its symbol keys match the fonts restored from
        // preferences.
        this.keyboard.setSymbolKeys(arPos, enPos);
        arrowImage = findViewById(R.id.font_right_image);
        closeImage = findViewById(R.id.font_right_close);
        titleText = findViewById(R.id.font_text_title);
        leftPicImage = findViewById(R.id.left_pic_image);
        redPoint = findViewById(R.id.left_pic_red);
        topArea = findViewById(R.id.font_top_area);
        boomCloseImage = findViewById(R.id.boom_text_close);
        helperRecycler = findViewById(R.id.font_helper_recyclerview);
        helperRecycler.setLayoutManager(new LinearLayoutManager(context));
        helperAdapter = new FontAdapter(helperItems);
        helperRecycler.setAdapter(helperAdapter);


        picRecycler = findViewById(R.id.pic_recyclerview);
        boomTexts = new ArrayList<>();
        // Fills boomTexts before the adapter is built, so the first layout already shows every
        // tile.
        initBoomTexts();
        LinearLayoutManager picManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        picRecycler.setLayoutManager(picManager);
        boomAdapter = new BoomTextAdapter(boomTexts, this.keyboard);
        picRecycler.setAdapter(boomAdapter);
        boomAdapter.setListener(new BoomTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BoomTextItem item, final TextView view, final int position) {
                // A null item only shows a toast and leaves the panel unchanged.
                if (item != null) {
                    // type 1 is a text style, type 0 opens the image editor
                    int type = item.getItemType();
                    if (type == 1) {
                        if (TextUtils.isEmpty(searchText)) {
                            // 提示用户
                            ToastUtils.showShort(BaseApp.appContext, "أدخل النص اولا ثم إرسال");
                            // An empty-text tap is reported separately and the tile is not
                            // exported.
                            BoomTextReporter.reportDefaultDetail(FontHelperView.this.type);
                        } else {
                            exportBoomText(item, type, view, position);
                            // Reporting errors are swallowed so they cannot disturb the export
                            // that has already started.
                            try {
                                BoomTextReporter.reportClick(item.getOriginText(), view.getText().toString().length(), keyboard.getEditorPackageName());
                                BoomTextReporter.reportDetail(view.getText().toString(), getStatLabel(), searchText);
                            } catch (Throwable e) {
                                // ignore
                            }
                        }
                    } else if (type == 0) {
                        // The editor tile keeps no text state. It only prepares the launch,
                        // notifies the keyboard and opens the editor activity.
                        EditorLaunchHelper.prepare();
                        keyboard.onAddClick();
                        ImageEditorShowActivity.start(context, true);
                        ImageEditorTracker.reportOpen(context, "boomText");
                    }
                } else {
                    ToastUtils.showShort(BaseApp.appContext, "error");
                }
            }
        });

        leftPicImage.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        boomCloseImage.setOnClickListener(this);
        // Clicks on the panel background reach onClick with the panel's own id and fall into its
        // default branch, which toggles the font list.
        setOnClickListener(this);

        helperAdapter.setClickListener(new FontAdapter.OnFontClickListener() {
            @Override
            public void onFontClick(String fontName, int position) {
                // Converts the tapped row position to its font id, then stores both. For example,
                // position 1 in arItems stores arPos 14 and arSelectPos 1.
                if (TYPE_AR_TAG.equals(type)) {
                    // 阿拉伯文状态下切换字体
                    if (position < 0 || position >= arItems.size()) return;
                    arPos = arItems.get(position).getFontId();
                    arSelectPos = position;
                    PrefUtils.putInt(context, "FONT_HELPER_AR_POS", arPos);
                    PrefUtils.putInt(context, "FONT_HELPER_AR_SELECT_POS", position);
                    new EventTracker(context).setEventId("FontHelper").putParam("arFont", "ArFont" + arPos).send();
                } else {
                    // 英文状态下切换字体
                    if (position < 0 || position >= enItems.size()) return;
                    enPos = enItems.get(position).getFontId();
                    enSelectPos = position;
                    PrefUtils.putInt(context, "FONT_HELPER_EN_POS", enPos);
                    PrefUtils.putInt(context, "FONT_HELPER_EN_SELECT_POS", position);
                    new EventTracker(context).setEventId("FontHelper").putParam("enFont", "EnFont" + enPos).send();
                }
                // Sent after either branch so the keyboard always gets the current pair of ids.
                FontHelperView.this.keyboard.setSymbolKeys(arPos, enPos);
                // Tiles are regenerated with the new font: the typed text if there is any,
                // otherwise the styled placeholder.
                if (!TextUtils.isEmpty(inputText)) {
                    updateBoomItems(convertText(inputText));
                } else {
                    updateBoomItems(getDefaultText());
                }

                // 更新候选 item 的样式和预览
                if (isPicListShown()) {
                    updateItems(inputText);
                } else {
                    updateItems(keyboard.getFirstCandidate());
                }

                // Passes the current preview text to the keyboard's setSuppressNextInput, only
                // when there is a non-empty preview.
                if (!TextUtils.isEmpty(searchText)) {
                    keyboard.setSuppressNextInput(searchText, true);
                }

                //收起展开字体列表
                resetPanel();
            }

            @Override
            public void onFontPairClick(String fontName, String fontFace, int position) {
                if (!isPicListShown()) {
                    keyboard.showBoomTextNotAvailable();
                    new EventTracker(context).setEventId("FontHelper").putParam("typeface", "none").send();
                    return;
                }
                // arPos is left as it was here, so resetSelection can later return the selection
                // to the last numeric style.
                typeface = fontFace;
                arSelectPos = position;
                PrefUtils.putInt(context, "FONT_HELPER_AR_SELECT_POS", arSelectPos);
                // With a position above 21, convertText returns only the Latin-styled text and the
                // tiles draw it with this typeface.
                updateBoomItems(TextUtils.isEmpty(inputText) ? getDefaultText() : convertText(inputText));
                BoomTextReporter.reportTypeface(typeface);

                // With no typed text, the rows show the same placeholder label that
                // refreshPicItems uses for the current type.
                if (TextUtils.isEmpty(inputText)) {
                    if (TYPE_EN_TAG.equals(type)) {
                        updateItems(isFrench ? "Texte stylé" : "Stylish Text");
                    } else {
                        updateItems("زخرفة النص");
                    }
                } else {
                    updateItems(inputText);
                }

            }
        });

        // Built here so the first-open expansion below has an animator to start.
        initListAnimator();

        // The stored flag defaults to true, so only the first attach on a device opens the font
        // list and turns the arrow.
        if (PrefUtils.getBoolean(context, "IS_FIRST_OPEN_FONT_HELPER", true)) {
            arrowImage.setRotation(180);
            isExpanded = true;
            PrefUtils.putBoolean(context, "IS_FIRST_OPEN_FONT_HELPER", false);
            startListAnimator();
        }

        refreshSkin();
    }

    /**
     * Builds a reporting label from the typed text first and falls back to the type. For example,
     * typed text "abc" with enPos 6 gives "EnPos:6"; mixed Latin and Arabic text gives
     * "EnPos:6ArPos:10" with no separator; empty text with an unknown type gives "Other".
     */
    private String getStatLabel() {
        String result = "";
        if (containsEnglish(inputText)) {
            result += "EnPos:" + enPos;
        }
        if (containsArabic(inputText)) {
            if (TextUtils.isEmpty(typeface)) {
                result += "ArPos:" + arPos;
            } else {
                result += "typeface:" + typeface;
            }
        }
        if (TextUtils.isEmpty(result)){
            if (TYPE_EN_TAG.equals(type)) {
                result += "EnPos:" + enPos;
            } else if (TYPE_AR_TAG.equals(type)) {
                if (TextUtils.isEmpty(typeface)) {
                    result += "ArPos:" + arPos;
                } else {
                    result += "typeface:" + typeface;
                }
            } else {
                result = "Other";
            }
        }
        return result;
    }

    /**
     * Newlines become spaces because '.' in String.matches does not match a line break, so "\nabc"
     * would otherwise return false.
     */
    public boolean containsEnglish(String string) {
        try {
            if (!TextUtils.isEmpty(string)) {
                string = string.replace("\n", " ");
                return string.matches(".*[a-zA-Z].*");
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * Walks the string by code point and returns true at the first one from U+0600 to U+06E0.
     * Surrogate pairs advance two chars at once.
     */
    public boolean containsArabic(String string) {
        try {
            if (!TextUtils.isEmpty(string)) {
                string = string.replace("\n", " ");
                for (int i = 0; i < string.length(); ) {
                    int codepoint = string.codePointAt(i);
                    if (codepoint >= 1536 && codepoint <= 1760) {
                        return true;
                    }
                    i += Character.charCount(codepoint);
                }
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * Rebuilds the tile list with the chosen tile first and the others in their old order. For
     * example, position 2 of [A, B, C, D] gives [C, A, B, D].
     */
    private void moveToFront(int position) {
        // 把选择的项目放到第一位去
        List<BoomTextItem> newList = new ArrayList<>();
        for (int i = 0; i < boomTexts.size(); i++) {
            if (i == position) {
                newList.add(0, boomTexts.get(i));
            } else {
                newList.add(boomTexts.get(i));
            }
        }
        boomTexts.clear();
        boomTexts.addAll(newList);
        boomAdapter.notifyDataSetChanged();
        // Scrolls back to the start so the tile that was just moved into first place is visible.
        picRecycler.scrollToPosition(0);
    }

    /**
     * A visible request is honoured only while the stored flag is still true; tapping the left
     * image clears that flag for good.
     */
    public void setRedPointVisible(boolean visible) {
        if (visible && PrefUtils.getBoolean(context, "BOOM_TEXT_RED_POINT_V1", true)) {
            redPointVisible = true;
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPointVisible = false;
            redPoint.setVisibility(View.GONE);
        }
    }

    /**
     * The order here is the first display order of the strip. Every tile is type 1 (a styled text
     * export) except the last, which has type 0 and opens the image editor. Stroke width and color
     * are set only on some tiles.
     */
    private void initBoomTexts() {
        BoomTextItem heart = new BoomTextItem(1);
        heart.setImageResId(R.drawable.magisk_text_style_3);
        heart.setOriginText("heart");
        heart.setStrokeWidth(3);
        heart.setStrokeColor(0xFFE77575);
        boomTexts.add(heart);

        BoomTextItem style7 = new BoomTextItem(1);
        style7.setImageResId(R.drawable.magisk_text_style_7);
        style7.setOriginText("Ramadan2");
        style7.setStrokeWidth(3);
        style7.setStrokeColor(0xFF8E7F2A);
        boomTexts.add(style7);

        BoomTextItem style6 = new BoomTextItem(1);
        style6.setImageResId(R.drawable.magisk_text_style_6);
        style6.setOriginText("Ramadan1");
        boomTexts.add(style6);

        BoomTextItem style16 = new BoomTextItem(1);
        style16.setImageResId(R.drawable.style16_bg_0);
        style16.setOriginText("Ramadan5");
        style16.setStrokeWidth(3);
        style16.setStrokeColor(0xFFD06D33);
        boomTexts.add(style16);

        BoomTextItem style0 = new BoomTextItem(1);
        style0.setImageResId(R.drawable.magisk_text_style_0);
        style0.setOriginText("shine");
        style0.setStrokeWidth(3);
        style0.setStrokeColor(0xFF4950A2);
        boomTexts.add(style0);

        BoomTextItem style14 = new BoomTextItem(1);
        style14.setImageResId(R.drawable.style14_bg_0);
        style14.setOriginText("Ramadan3");
        style14.setStrokeWidth(3);
        style14.setStrokeColor(0xFFBCA60A);
        boomTexts.add(style14);

        BoomTextItem style15 = new BoomTextItem(1);
        style15.setImageResId(R.drawable.style15_bg_0);
        style15.setOriginText("Ramadan4");
        boomTexts.add(style15);

        BoomTextItem style11 = new BoomTextItem(1);
        style11.setImageResId(R.drawable.style11_bg_0);
        style11.setOriginText("huawen");
        boomTexts.add(style11);

        BoomTextItem style1 = new BoomTextItem(1);
        style1.setImageResId(R.drawable.magisk_text_style_1);
        style1.setOriginText("littleheart");
        boomTexts.add(style1);

        BoomTextItem style5 = new BoomTextItem(1);
        style5.setImageResId(R.drawable.magisk_text_style_5);
        style5.setOriginText("tv");
        boomTexts.add(style5);

        BoomTextItem style2 = new BoomTextItem(1);
        style2.setImageResId(R.drawable.magisk_text_style_2);
        style2.setOriginText("balloon");
        boomTexts.add(style2);

        BoomTextItem style6_ = new BoomTextItem(1);
        style6_.setImageResId(R.drawable.style6_bg_0);
        style6_.setOriginText("beach");
        boomTexts.add(style6_);

        BoomTextItem style10 = new BoomTextItem(1);
        style10.setImageResId(R.drawable.style10_bg_0);
        style10.setOriginText("desert");
        boomTexts.add(style10);

        BoomTextItem style4 = new BoomTextItem(1);
        style4.setImageResId(R.drawable.magisk_text_style_4);
        style4.setOriginText("flower");
        boomTexts.add(style4);

        BoomTextItem style7_ = new BoomTextItem(1);
        style7_.setImageResId(R.drawable.style7_bg_0);
        style7_.setOriginText("love");
        boomTexts.add(style7_);

        BoomTextItem style8 = new BoomTextItem(1);
        style8.setImageResId(R.drawable.style8_bg_0);
        style8.setOriginText("colorful");
        boomTexts.add(style8);

        BoomTextItem style9 = new BoomTextItem(1);
        style9.setImageResId(R.drawable.style9_bg_0);
        style9.setOriginText("moon");
        boomTexts.add(style9);

        BoomTextItem more = new BoomTextItem(0);
        more.setImageResId(R.drawable.boom_text_more);
        more.setOriginText("imageEditor");
        boomTexts.add(more);
    }

    /**
     * Takes a snapshot of the tile's text view on the main thread, then on an io thread draws it
     * over the tile's background and writes output.gif for animated backgrounds or output.png for
     * still ones. The path is delivered to the keyboard on the main thread. Every export writes to
     * the same file name, so each one replaces the last.
     */
    private void exportBoomText(final BoomTextItem item, final int type, final TextView view, final int position) {
        final Drawable background = ResourcesCompat.getDrawable(context.getResources(), item.getImageResId(), null);
        String directory = "";
        try {
            // Uses the app's external pictures directory when available and the internal files
            // directory otherwise; ".nomedia" is used here as a directory name.
            File file = BaseApp.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (file != null) {
                directory = file.getAbsolutePath() + "/gifText/.nomedia";
            } else {
                directory = BaseApp.appContext.getFilesDir().getAbsolutePath() + "/gifText";
            }
        } catch (Exception e) {
            ToastUtils.showShort(BaseApp.appContext, "" + e.getMessage());
        }
        // Stops when the path lookup threw, after the toast above has shown the error.
        if (TextUtils.isEmpty(directory)) {
            return;
        }
        File temp = new File(directory);
        if (!temp.exists()) {
            temp.mkdirs();
        }

        final String absFilePath = directory + File.separator + "output";
        // The drawing cache is read and copied before destroyDrawingCache and before the work
        // moves off the main thread.
        view.buildDrawingCache();
        final Bitmap cache = view.getDrawingCache();
        final Bitmap textBitmap = cache == null ? null : Bitmap.createBitmap(cache);
        view.destroyDrawingCache();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    int editWidth = textBitmap.getWidth();
                    int editHeight = textBitmap.getHeight();
                    // The output takes the size of the background's first frame. The text is
                    // centred on it: a 400x300 background with 200x100 text is drawn at (100,
                    // 100).
                    int width;
                    int height;
                    if (background instanceof AnimationDrawable) {
                        AnimationDrawable anim = ((AnimationDrawable) background);
                        width = ((BitmapDrawable) anim.getFrame(0)).getBitmap().getWidth();
                        height = ((BitmapDrawable) anim.getFrame(0)).getBitmap().getHeight();
                    } else {
                        BitmapDrawable drawable = (BitmapDrawable) background;
                        width = drawable.getBitmap().getWidth();
                        height = drawable.getBitmap().getHeight();
                    }
                    if (type == 1) {
                        // 生成 gif 图片
                        if (background instanceof AnimationDrawable) {
                            GifEncoder gifEncoder = new GifEncoder();
                            // Each animation frame becomes one GIF frame, encoded with the value
                            // 130 and composed as that frame's bitmap with the same centred text
                            // on top.
                            gifEncoder.init(width, height, absFilePath + ".gif", GifEncoder.EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY);
                            AnimationDrawable anim = (AnimationDrawable) background;
                            for (int i = 0; i < anim.getNumberOfFrames(); i++) {
                                Bitmap main = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas mainCanvas = new Canvas(main);
                                mainCanvas.drawBitmap(((BitmapDrawable) anim.getFrame(i)).getBitmap(), 0, 0, null);
                                mainCanvas.drawBitmap(textBitmap, (width - editWidth) / 2, (height - editHeight) / 2, null);
                                mainCanvas.save(Canvas.ALL_SAVE_FLAG);
                                mainCanvas.restore();
                                gifEncoder.encodeFrame(main, 130);
                            }
                            gifEncoder.close();
                            subscriber.onNext(absFilePath + ".gif");
                        } else {
                            Bitmap main = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas mainCanvas = new Canvas(main);
                            mainCanvas.drawBitmap(((BitmapDrawable) background).getBitmap(), 0, 0, null);
                            mainCanvas.drawBitmap(textBitmap, (width - editWidth) / 2, (height - editHeight) / 2, null);
                            mainCanvas.save(Canvas.ALL_SAVE_FLAG);
                            mainCanvas.restore();
                            FileOutputStream fo = new FileOutputStream(new File(absFilePath + ".png"));
                            main.compress(Bitmap.CompressFormat.PNG, 100, fo);
                            fo.flush();
                            fo.close();
                            subscriber.onNext(absFilePath + ".png");
                        }
                    }
                    // When type is not 1, nothing is emitted and the stream just completes, so
                    // onGifReady is not called.
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                String message = e.getMessage() + "";
                ToastUtils.showShort(BaseApp.appContext, message);
                BoomTextReporter.reportGifFailed();
            }

            @Override
            public void onNext(String s) {
                onGifReady(s);
            }

            private void onGifReady(String filePath) {
                Gif gif = new Gif(new File(filePath));
                keyboard.onGifSelected(gif);
                // 成功
                BoomTextReporter.reportGifSucceeded();
                // The 1100 delay comes before the used tile is moved to the front. position is the
                // index captured at click time.
                if (type == 1) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveToFront(position);
                        }
                    }, 1100);

                }
            }
        });
    }

    /**
     * Animates the font list between 0 and 160 dp over 200 ms. The list's height is set directly,
     * and the panel height is set to list + title bar + open tile strip. For example, at animated
     * value 40 while collapsing, the list is 120 dp tall.
     */
    private void initListAnimator() {
        listAnimator = ValueAnimator.ofInt(0, 160);
        listAnimator.setDuration(200);
        listAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (!isExpanded) {
                    value = 160 - value;
                }
                value = (int) DensityUtil.dpToPx(FontHelperView.this.getContext(), value);
                helperRecycler.getLayoutParams().height = value;
                helperRecycler.requestLayout();
                value += topArea.getHeight();
                if (isPicListExpanded) {
                    value += picRecycler.getHeight();
                }
                AnimationUtils.setHeight(FontHelperView.this, value);
            }
        });
    }

    /**
     * Same scheme for the tile strip, between 0 and 100 dp over 150 ms, adding the font list's
     * current height when it is expanded.
     */
    private void initPicListAnimator() {
        picListAnimator = ValueAnimator.ofInt(0, 100);
        picListAnimator.setDuration(150);
        picListAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (!isPicListExpanded) {
                    value = 100 - value;
                }
                value = (int) DensityUtil.dpToPx(FontHelperView.this.getContext(), value);
                picRecycler.getLayoutParams().height = value;
                picRecycler.requestLayout();
                value += topArea.getHeight();
                if (isExpanded) {
                    value += helperRecycler.getHeight();
                }
                AnimationUtils.setHeight(FontHelperView.this, value);
            }
        });
    }

    /**
     * A running animation is ended first, which jumps it to its last frame, so the new run always
     * starts from its beginning.
     */
    private void startListAnimator() {
        if (listAnimator != null && listAnimator.isRunning()) listAnimator.end();
        if (listAnimator == null) {
            initListAnimator();
        }
        listAnimator.start();
    }

    private void startPicListAnimator() {
        if (picListAnimator != null && picListAnimator.isRunning()) {
            picListAnimator.end();
        }
        if (picListAnimator == null) {
            initPicListAnimator();
        }
        picListAnimator.start();
    }

    /**
     * The list order is the display order, and font ids are not sorted. The first 22 Arabic
     * entries use numeric ids. Index 22 is built from the divider string, and the entries after it
     * are built from names.
     */
    private void initItems() {
        enItems.add(new FontItem(4, false));
        enItems.add(new FontItem(6, false));
        enItems.add(new FontItem(8, false));
        enItems.add(new FontItem(9, false));
        enItems.add(new FontItem(0, false));
        enItems.add(new FontItem(1, false));
        enItems.add(new FontItem(2, false));
        enItems.add(new FontItem(3, false));
        enItems.add(new FontItem(5, false));
        enItems.add(new FontItem(7, false));

        arItems.add(new FontItem(10, true));
        arItems.add(new FontItem(14, true));
        arItems.add(new FontItem(0, true));
        arItems.add(new FontItem(13, true));
        arItems.add(new FontItem(20, true));
        arItems.add(new FontItem(21, true));
        arItems.add(new FontItem(2, true));
        arItems.add(new FontItem(5, true));
        arItems.add(new FontItem(1, true));
        arItems.add(new FontItem(8, true));
        arItems.add(new FontItem(17, true));
        arItems.add(new FontItem(9, true));
        arItems.add(new FontItem(18, true));
        arItems.add(new FontItem(16, true));
        arItems.add(new FontItem(12, true));
        arItems.add(new FontItem(3, true));
        arItems.add(new FontItem(7, true));
        arItems.add(new FontItem(19, true));
        arItems.add(new FontItem(6, true));
        arItems.add(new FontItem(15, true));
        arItems.add(new FontItem(11, true));
        arItems.add(new FontItem(4, true));
        arItems.add(new FontItem(context.getString(R.string.font_helper_divider_text)));
        arItems.add(new FontItem("default", true));
        arItems.add(new FontItem("DecoType.ttf", true));
        arItems.add(new FontItem("AL_Gemah.ttf", true));
        arItems.add(new FontItem("Far_Vosta.ttf", true));
        arItems.add(new FontItem("Mashgh-Mazar.ttf", true));
        arItems.add(new FontItem("noto.ttf", true));
        arItems.add(new FontItem("Diwani_Letter.ttf", true));
        arItems.add(new FontItem("SH_Roqa.ttf", true));
        arItems.add(new FontItem("Thulth.ttf", true));
        arItems.add(new FontItem("Thulth_Bold.ttf", true));
        arItems.add(new FontItem("ae_cortoba.ttf", true));
        arItems.add(new FontItem("lateef.ttf", true));
        arItems.add(new FontItem("maze2.otf", true));
        arItems.add(new FontItem("scheherazaderegot.ttf", true));
    }

    /**
     * Returns the first Arabic index whose id equals id or whose face equals the current typeface,
     * and 0 when nothing matches. For example, id 14 gives index 1.
     */
    private int findIndex(int id) {
        int result = 0;
        for (int i = 0; i < arItems.size(); i++) {
            int resId2 = arItems.get(i).getFontId();
            String typeName = this.typeface;
            String typeName2 = arItems.get(i).getFontFace();
            if (resId2 == id || (!TextUtils.isEmpty(typeName2) && typeName2.equals(typeName))) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Fills helperItems with placeholder labels for the current type and sets highlight and
     * enabled state. Callers must notify the adapter themselves.
     */
    private void refreshPicItems() {
        helperItems.clear();
        if (TYPE_EN_TAG.equals(type)) {
            for (int i = 0; i < enItems.size(); i++) {
                FontItem item = enItems.get(i);
                // The FontItem objects are shared with enItems and arItems, so these setters
                // change the master lists too.
                item.setFontName(isFrench ? "Texte stylé" : "Stylish Text");
                item.setHighlighted(i == enSelectPos);
                item.setEnabled(isPicListExpanded);
                helperItems.add(item);
            }
        } else {
            for (int i = 0; i < arItems.size(); i++) {
                FontItem item = arItems.get(i);
                item.setFontName("زخرفة النص");
                item.setHighlighted(i == arSelectPos);
                item.setEnabled(isPicListExpanded);
                helperItems.add(item);
            }
        }

    }

    /**
     * Only stores the tag. The rows and tiles follow the new type the next time updateItems or
     * updateBoomItems runs.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setFrench(boolean french) {
        isFrench = french;
    }

    private Drawable createBadgeDrawable() {
        ShapeDrawable badgeDrawable = new ShapeDrawable(new OvalShape());
        badgeDrawable.setColorFilter(SkinManager.getSkinColor("color_badge_view", getResources().getColor(R.color.red)), PorterDuff.Mode.SRC_ATOP);
        return badgeDrawable;
    }

    /**
     * Tries the panel's own skin image, then the toolbar image from the skin, and finally the
     * built-in toolbar drawable. hasTitleBackground records whether either skin image was found.
     */
    public void refreshSkin() {
        try {
            topArea.setBackground(SkinManager.getSkinDrawable(context, "bkg_font_help_title.png", 0));
            hasTitleBackground = true;
        } catch (Exception e) {
            try {
                topArea.setBackground(SkinManager.getSkinDrawable(context, "key_tool_bar", 0));
                hasTitleBackground = true;
            } catch (Exception e1) {
                hasTitleBackground = false;
                topArea.setBackgroundResource(R.drawable.key_tool_bar);

            }
        }
        try {
            setBackground(SkinManager.getSkinDrawable(context, "bkg_font_help_content.png", 0));
        } catch (Exception e) {
            setBackgroundColor(0xFFF3F3F3);
        }

        titleColor = SkinManager.getColorWithFallback("color_font_help_title",
                "color_tool_bar_tint", 0xff000000);
        // The redesign setting always forces a black title, which also makes the icon fallbacks
        // below remove their tint.
        if (SkinManager.reDesignActive) titleColor = 0xff000000;
        titleText.setTextColor(titleColor);

        //tint arrow image
        try {
            arrowImage.setImageDrawable(SkinManager.getSkinDrawable(context, "boom_text_image_arrow.png", 0));
        } catch (Exception e) {
            // A skin icon wins. Without one, the default icon is tinted to the title color unless
            // that color is black or the redesign is active.
            if (titleColor != 0xff000000 && !SkinManager.reDesignActive) SkinManager.tintImageView(arrowImage, titleColor);
            else SkinManager.untintImageView(arrowImage);
        }

        //tint close image
        try {
            closeImage.setImageDrawable(SkinManager.getSkinDrawable(context, "boom_text_image_close.png", 0));
        } catch (Exception e) {
            if (titleColor != 0xff000000 && !SkinManager.reDesignActive) SkinManager.tintImageView(closeImage, titleColor);
            else SkinManager.untintImageView(closeImage);
        }

        redPoint.setBackground(createBadgeDrawable());

        // The adapter does not exist yet if refreshSkin is called before attach.
        if (helperAdapter != null)
            helperAdapter.loadColors();
    }

    /**
     * Reads the settings icon from the current skin's unpacked folder, using the resolved icon
     * name when keyInfoEnabled is set, and returns its most common color.
     */
    private int getSkinDominantColor() throws Exception {
        int color = 0;
        String unpackDir = getContext().getFilesDir().getAbsolutePath() + "/skins/" + SkinManager.getCurrentSkin().getName() + "/";
        String fileName = unpackDir + "ic_settings_selected.png";
        if (SkinManager.keyInfoEnabled) {
            fileName = unpackDir + SkinManager.resolveIconName("ic_settings_selected.png");
        }
        Bitmap iconBitmap = BitmapFactory.decodeFile(fileName);
        color = findDominantColor(iconBitmap);
        return color;
    }

    /**
     * Scans only the middle pixel row. Zero pixels take the previous value, so the last non-zero
     * color carries to the end. That color and edgeColor are removed before the most frequent
     * remaining color is picked. For example, [0,R,R,G,R,B,0] counts R=3, G=1, B=1, removes B and
     * returns R. With no colors left, it returns 0; on a tie, HashMap order decides.
     */
    private int findDominantColor(Bitmap bitmap) throws Exception {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int[] pixels = new int[width];
        // last non-zero pixel that follows another non-zero pixel
        int edgeColor = 0;
        // last non-zero pixel seen so far
        int previousColor = 0;
        Map<Integer, Integer> colorMap = new HashMap<>();
        bitmap.getPixels(pixels, 0, width, 0, height / 2, width, 1);
        for (int color : pixels) {
            if (color != 0) {
                if (previousColor != 0) {
                    edgeColor = color;
                }
                Integer count = colorMap.get(color);
                if (count != null) {
                    colorMap.put(color, count + 1);
                } else {
                    colorMap.put(color, 1);
                }
            } else {
                color = previousColor;
            }
            previousColor = color;
        }
        colorMap.remove(previousColor);
        colorMap.remove(edgeColor);
        int maxCount = 0;
        for (Integer count : colorMap.values()) {
            maxCount = Math.max(count, maxCount);
        }
        for (int color : colorMap.keySet()) {
            if (colorMap.get(color) == maxCount) return color;
        }
        return 0;
    }

    /**
     * The title text and the arrow both toggle the font list, and any other id does the same. Only
     * the event label differs between them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_right_image:
                toggleArrow();
                new EventTracker(context).setEventId("FontHelper").putParam("click", "image").send();
                break;
            case R.id.font_text_title:
                toggleArrow();
                new EventTracker(context).setEventId("FontHelper").putParam("click", "title").send();
                break;
            case R.id.font_right_close:
                if (keyboard != null) {
                    // Composing state is cleared before the panel is hidden, so no partial input
                    // is left behind.
                    keyboard.clearComposingState();
                    keyboard.hideFontHelper();
                    new EventTracker(context).setEventId("FontHelper").putParam("click", "closeBtn").send();
                }
                break;
            case R.id.left_pic_image:
                // The first tap hides the badge and stores false, so setRedPointVisible will not
                // show it again.
                if (redPointVisible) {
                    redPointVisible = false;
                    redPoint.setVisibility(View.GONE);
                    PrefUtils.putBoolean(context, "BOOM_TEXT_RED_POINT_V1", false);
                }
                toggleFontList();
                break;
            case R.id.boom_text_close:
                BoomTextReporter.reportCloseButton();
                hidePicList();
                break;
            default:
                toggleArrow();
                new EventTracker(context).setEventId("FontHelper").putParam("click", "other").send();
                break;
        }

    }

    /**
     * Closing reports how long the strip was open, restores the numeric Arabic selection, clears
     * the typed text and hides the strip's close button. Opening hides keyboard suggestions and
     * applies the Arabic selection. Either way the animator runs in the direction of the new flag.
     */
    private void toggleFontList() {
        if (picRecycler != null) {
            if (isPicListExpanded) {
                isPicListExpanded = false;
                leftPicImage.setImageDrawable(context.getResources().getDrawable(R.drawable.boom_text_image_normal));
                BoomTextReporter.reportCloseDuration(System.currentTimeMillis() - startTime);
                resetSelection();
                clearInput();
                boomCloseImage.setVisibility(View.GONE);
            } else {
                isPicListExpanded = true;
                leftPicImage.setImageDrawable(context.getResources().getDrawable(R.drawable.boom_text_image_select));
                BoomTextReporter.reportOpen();
                startTime = System.currentTimeMillis();
                hideCandidates();
                scrollToArabic();
                boomCloseImage.setVisibility(VISIBLE);
                picRecycler.scrollToPosition(0);
            }
            startPicListAnimator();
        }
    }

    /**
     * Clears state only when the strip was open, but starts the animator in either case.
     */
    public void hidePicList() {
        if (picRecycler != null) {
            if (isPicListExpanded) {
                isPicListExpanded = false;
                leftPicImage.setImageDrawable(context.getResources().getDrawable(R.drawable.boom_text_image_normal));
                resetSelection();
                clearInput();
            }
            startPicListAnimator();
        }
    }

    /**
     * Opens the strip only when it is closed; the animator is started in either case.
     */
    public void showPicList() {
        if (picRecycler != null) {
            if (!isPicListExpanded) {
                isPicListExpanded = true;
                leftPicImage.setImageDrawable(context.getResources().getDrawable(R.drawable.boom_text_image_select));
                BoomTextReporter.reportOpen();
                startTime = System.currentTimeMillis();
                hideCandidates();
                scrollToArabic();
            }
            startPicListAnimator();
        }

    }

    /**
     * Hides the composing view only when the keyboard is showing suggestions. Any exception is
     * ignored, so opening the strip still goes on.
     */
    private void hideCandidates() {
        try {
            if (keyboard.shouldShowSuggestions()) {
                keyboard.getComposingManager().hide();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Flips the font list state, turns the arrow to match and starts the animator, which reads the
     * new state.
     */
    private void toggleArrow() {

        if (isExpanded) {
            isExpanded = false;
            arrowImage.setRotation(0);
            new EventTracker(context).setEventId("FontHelper").putParam("action", "收起").send();
        } else {
            isExpanded = true;
            arrowImage.setRotation(180);
            new EventTracker(context).setEventId("FontHelper").putParam("action", "展开").send();
        }
        startListAnimator();
    }

    /**
     * Always collapses, whatever the current state; the font click handler uses it after every
     * selection.
     */
    public void resetPanel() {
        arrowImage.setRotation(0);
        isExpanded = false;
        new EventTracker(context).setEventId("FontHelper").putParam("action", "列表收起").send();
        startListAnimator();
    }

    /**
     * Both the view's visibility and the strip flag must hold.
     */
    public boolean isPicListShown() {
        return getVisibility() == VISIBLE && isPicListExpanded;
    }

    /**
     * Same flow as appendChar, for a whole string: append, mirror into inputText, restyle the
     * tiles, relabel the rows.
     */
    public void appendText(String text) {
        inputBuilder.append(text);
        inputText = inputBuilder.toString();
        updateBoomItems(convertText(inputBuilder.toString()));
        updateItems(inputBuilder.toString());
    }

    /**
     * Resets the typed text, shows placeholders again and clears the keyboard's candidates. The
     * candidate selection is reset first only when the input state is not empty. Any exception
     * stops the rest quietly.
     */
    public void clearInput() {
        try {
            inputBuilder.setLength(0);
            inputText = "";
            updateBoomItems(getDefaultText());
            updateItems("");
            if (!InputStateManager.getInstance().isEmpty()) {
                keyboard.getCandidateManager().setSelection(0, false);
            }
            keyboard.getCandidateManager().clear();
        } catch (Exception ignore) {

        }

    }

    /**
     * With auto caps off, shift is always off. Otherwise the placeholder text turns shift on, and
     * any other text asks whether it ends at a sentence start.
     */
    private void updateSendState(String text) {
        boolean shift;
        if (!InputSettings.getInstance().isAutoCaps()) {
            shift = false;
        } else {
            boolean isDefaultText = getDefaultText().equals(text);
            if (isDefaultText) {
                shift = true;
            } else {
                shift = InputTypeChecker.isAtSentenceStart(text, null);
            }

        }
        keyboard.applyShiftState(shift);
    }

    /**
     * Each character goes into the builder, and the tiles and rows are then rebuilt from the whole
     * text.
     */
    public void appendChar(char c) {
        inputBuilder.append(c);
        inputText = inputBuilder.toString();
        updateBoomItems(convertText(inputBuilder.toString()));
        updateItems(inputBuilder.toString());
    }

    private String convertText(String text) {
        // The Latin style is always applied first, even in Arabic mode, and the Arabic style is
        // then applied to its result.
        String latinTxt = com.lorrelix.keyboard.Environment.getInstance().applyLatinStyle(enPos, text);
        // Positions 0..21 in arItems are styled through the numeric arPos. Any higher position
        // skips the Arabic style and relies on the typeface instead, so only the Latin style with
        // enPos is applied.
        if (arSelectPos <= 21) {
            return com.lorrelix.keyboard.Environment.getInstance().applyArabicStyle(arPos, latinTxt);
        } else {
            return latinTxt;
        }
    }

    /**
     * Removes exactly one code point from the end. For example, "a😀" has 3 chars and 2 code
     * points. The low surrogate is deleted, the lone high surrogate still counts as one code
     * point, so it is deleted too, leaving "a".
     */
    public void deleteChar() {
        // On an empty builder only the placeholders are redrawn. inputText is left unchanged here.
        if (inputBuilder.length() <= 0) {
            updateBoomItems(getDefaultText());
            updateItems("");
        } else {
            int countBefore = inputBuilder.codePointCount(0, inputBuilder.length());
            int countAfter = countBefore - 1;
            while (countAfter != inputBuilder.codePointCount(0, inputBuilder.length())) {
                inputBuilder.deleteCharAt(inputBuilder.length() - 1);
            }
            inputText = inputBuilder.toString();
            if (TextUtils.isEmpty(inputBuilder.toString())) {
                updateBoomItems(getDefaultText());
                updateItems("");
            } else {
                updateBoomItems(convertText(inputBuilder.toString()));
                updateItems(inputBuilder.toString());
            }
        }
    }

    /**
     * Shows builder text plus a pending suffix without storing the suffix in the builder, so the
     * next appendChar or deleteChar works from the builder alone.
     */
    public void setInputText(String inputText) {
        String newText = inputBuilder.toString() + inputText;
        this.inputText = newText;
        if (TextUtils.isEmpty(newText)) {
            updateBoomItems(getDefaultText());
            updateItems("");
        } else {
            updateBoomItems(convertText(newText));
            updateItems(newText);
        }
    }

    /**
     * Placeholder shown when nothing is typed. It is Latin-styled with enPos in English mode,
     * Arabic-styled with arPos for numeric Arabic styles, and left plain for typeface selections.
     */
    public String getDefaultText() {
        if (arSelectPos <= 21) {
            return
                    TYPE_EN_TAG.equals(type) ? com.lorrelix.keyboard.Environment.getInstance().applyLatinStyle(enPos, "ektb she2") :
                            com.lorrelix.keyboard.Environment.getInstance().applyArabicStyle(arPos, "اكتب شئ");
        } else {
            return TYPE_EN_TAG.equals(type) ?
                    com.lorrelix.keyboard.Environment.getInstance().applyLatinStyle(enPos, "ektb she2") :
                    "اكتب شئ";
        }
    }

    /**
     * Empty text gives placeholder rows through refreshPicItems. Otherwise every row of the
     * current type is labelled with the text itself. The title is updated and the adapter notified
     * either way.
     */
    public void updateItems(String text) {
        searchText = text;
        if (TextUtils.isEmpty(text)) {
            helperItems.clear();
            refreshPicItems();
        } else {
            helperItems.clear();
            if (TYPE_EN_TAG.equals(type)) {
                for (int i = 0; i < enItems.size(); i++) {
                    FontItem item = enItems.get(i);
                    item.setFontName(text);
                    item.setHighlighted(i == enSelectPos);
                    item.setEnabled(isPicListExpanded);
                    helperItems.add(item);
                }
            } else {
                for (int i = 0; i < arItems.size(); i++) {
                    FontItem item = arItems.get(i);
                    item.setFontName(text);
                    item.setHighlighted(i == arSelectPos);
                    item.setEnabled(isPicListExpanded);
                    helperItems.add(item);
                }
            }
        }
        updateTitle(text);
        helperAdapter.notifyDataSetChanged();
    }

    /**
     * Turns a null inputText into an empty string for callers.
     */
    public String getInputText() {
        return TextUtils.isEmpty(inputText) ? "" : inputText;
    }

    /**
     * Arabic mode only. Enables every row and highlights the selected one. On the first run it
     * forces row 21 and scrolls so row 20 sits at the top, then stores the flag so this happens
     * once.
     */
    private void scrollToArabic() {
        if (TYPE_AR_TAG.equals(type)) {
            // 阿拉伯文状态下, 捕捉项选中
            for (int i = 0; i < helperItems.size(); i++) {
                helperItems.get(i).setEnabled(true);
                if (!scrollHintShown) {
                    // This runs only until the IS_SHOW_FONT_HELPER_SCROLL flag is stored. It
                    // forces position 21 together with its numeric font id, so later previews use
                    // that Arabic style.
                    if (i == 21) {
                        arSelectPos = i;
                        arPos = helperItems.get(i).getFontId();
                        helperItems.get(i).setHighlighted(true);
                    } else {
                        helperItems.get(i).setHighlighted(false);

                    }
                } else {
                    if (i == arSelectPos) {
                        helperItems.get(i).setHighlighted(true);
                    } else {
                        helperItems.get(i).setHighlighted(false);

                    }
                }
            }
            helperAdapter.notifyDataSetChanged();
            // The flag is stored only if the scroll call did not throw, so a failure makes the
            // next open try again.
            if (!scrollHintShown) {
                try {
                    ((LinearLayoutManager) helperRecycler.getLayoutManager()).scrollToPositionWithOffset(20, 0);
                    scrollHintShown = true;
                    PrefUtils.putBoolean(FontHelperView.this.context, "IS_SHOW_FONT_HELPER_SCROLL", true);
                } catch (Exception ignore) {
                }
            }

        }
    }

    /**
     * Clears the typeface so findIndex matches on arPos alone, then highlights that row. The
     * adapter is not notified here; closing the strip calls clearInput next, which does.
     */
    private void resetSelection() {
        typeface = "";
        arSelectPos = findIndex(arPos);
        int position = arSelectPos;
        for (int i = 0; i < helperItems.size(); i++) {
            if (i == position) {
                helperItems.get(i).setHighlighted(true);
            } else {
                helperItems.get(i).setHighlighted(false);
            }
        }
    }

    /**
     * Uses the default typeface for numeric styles and the chosen face otherwise. Empty text falls
     * back to inputText or the placeholder. It is styled like the rows, and newlines become spaces
     * so the title stays on one line.
     */
    private void updateTitle(String text) {
        if (arSelectPos <= 21) {
            titleText.setTypeface(Typeface.DEFAULT);
        } else {
            titleText.setTypeface(FontManager.getInstance().getTypefaceByName(typeface));
        }

        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(inputText)) {
                if (TYPE_EN_TAG.equals(type)) {
                    // 英文状态下, 区分法语环境和非法语
                    text = isFrench ? "Texte stylé" : "Stylish Text";
                } else {
                    text = "زخرفة النص";
                }
            } else {
                text = inputText;
            }
        }

        if (TYPE_EN_TAG.equals(type)) {
            text = com.lorrelix.keyboard.Environment.getInstance().applyLatinStyle(enPos, text);
        } else {
            if (arSelectPos <= 21) {
                text = com.lorrelix.keyboard.Environment.getInstance().applyArabicStyle(arPos, text);
            }
        }

        String arDrawableTxt = text.replace("\n", " ");
        titleText.setText(arDrawableTxt);
    }

    /**
     * Updates the shift state, then gives every tile the text, a font name and a small flag, and
     * redraws the strip. Tiles are small when the typed text has Latin letters and enPos is 6. In
     * Arabic typeface mode that is the only case; in the other branch an empty input in English
     * mode with enPos 6 also counts.
     */
    private void updateBoomItems(String text) {

        updateSendState(text);

        if (arSelectPos > 21 && !TYPE_EN_TAG.equals(type)) {
            boolean small = containsEnglish(inputText) && enPos == 6;
            for (int i = 0; i < boomTexts.size(); i++) {
                BoomTextItem item = boomTexts.get(i);
                item.setText(text);
                item.setSmall(small);
                item.setFontName(typeface);
                boomTexts.get(i).setText(text);
            }
        } else {
            boolean containsEnglish = containsEnglish(inputText);
            String fontName;
            // Numeric styles are already baked into the text, so no font name is set. A typeface
            // selection passes its face name instead.
            if (arSelectPos <= 21) {
                fontName = "";
            } else {
                fontName = typeface;
            }

            for (int i = 0; i < boomTexts.size(); i++) {
                BoomTextItem item = boomTexts.get(i);
                item.setText(text);
                item.setFontName(fontName);
                if (!containsEnglish) {
                    if (TextUtils.isEmpty(inputText) && TYPE_EN_TAG.equals(type)) {
                        if (enPos == 6) {
                            item.setSmall(true);
                        } else {
                            item.setSmall(false);
                        }
                    } else {
                        item.setSmall(false);
                    }
                } else {
                    if (enPos == 6) {
                        item.setSmall(true);
                    } else {
                        item.setSmall(false);
                    }
                }
            }

        }
        boomAdapter.notifyDataSetChanged();
        // A zero scroll, made after the data change, on the tile strip.
        picRecycler.scrollBy(0, 0);
    }

    /**
     * Only the tiles get the placeholder here; the font rows and title keep their current text.
     */
    public void clearIfEmpty() {
        if (TextUtils.isEmpty(inputBuilder.toString())) {
            inputText = "";
            String text = getDefaultText();
            updateBoomItems(text);
        }
    }

    public boolean isInputEmpty() {
        return TextUtils.isEmpty(inputBuilder.toString());
    }

    /**
     * Stops after three runs. The rotation pivots on half the left image width and half the title
     * bar height, and a running spin is cancelled before restarting.
     */
    public void startSpin() {
        if (spinCount == 3) return;
        spinCount++;
        if (leftPicImage != null) {
            if (rotateAnimation == null) {
                rotateAnimation = new RotateAnimation(0, 360, getResources().getDimension(R.dimen.font_help_left_image_width) / 2, getResources().getDimension(R.dimen.font_help_top_area_height) / 2);
                rotateAnimation.setDuration(1000);
            }
            rotateAnimation.cancel();
            leftPicImage.startAnimation(rotateAnimation);
        }
    }

}
