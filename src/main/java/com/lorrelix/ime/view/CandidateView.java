/*
 * Drives the keyboard's candidate bar, which switches between two layouts: a toolbar (settings,
 * emoji, GIF, collapse, four language buttons, an optional ad icon) when there are no candidates,
 * and a horizontal RecyclerView of word or emoji candidates with expand, emoji and close buttons
 * otherwise. bindViews must run first: it looks up every child view, builds the adapter over the
 * shared candidates list, and applies the skin. setCandidates refills that list and picks the
 * layout through showEmptyState or showCandidates. Toolbar clicks go through onClick to an
 * external click listener, while candidate taps, drags, long presses and touch-ups are reported to
 * a CandidateListener. The list direction and the side of the expand button both depend on
 * candidateType through shouldReverseLayout.
 */
package com.lorrelix.ime.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.EmojiconTextView;
import android.view.emojicon.emoji.Emojicon;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarex.ad.IconAdManager;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.ime.KeyboardItem;
import com.lorrelix.ime.feedback.DailyReporter;
import com.lorrelix.ime.language.LanguageHelper;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.softkeyboard.EmojiCodeMap;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.view.TouchGestureDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself, so the buttons wired in setClickListeners all share one
 * onClick handler.
 */
public class CandidateView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Receives candidate and collapse events; it may be null, and every call site checks for that
     * before calling.
     */
    private CandidateListener listener;
    private ImageView collapseButton;
    private ImageView settingButton;
    private ImageView emojiButton;
    private ImageView gifButton;
    private ImageView transliterateButton;
    private ImageView language1Button;
    private ImageView language2Button;
    private ImageView language3Button;
    private ImageView language4Button;
    /**
     * Holds the settings button and the four language buttons; updateSelection toggles the
     * selected state only among these five.
     */
    private ImageView[] languageButtons;
    private ImageView fontHelperButton;
    private ImageView adIcon;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView closeButton;
    private ImageView leftEmojiButton;

    private List<KeyboardItem> candidates; //显示的待选词或表情列表
    /**
     * Used as a dip size for TYPE_TEXT items and through setTextSize(float), which means scaled
     * pixels, for TYPE_PLAIN items.
     */
    private long candidateSize;  //文字待选词的字号大小
    private Context context;

    private RecyclerView recyclerView;
    private CandidateAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Typeface typeface;
    /**
     * True when the current list holds a pinned item; text candidates above position 1 then report
     * their position minus one.
     */
    private boolean hasShortcut;
    /**
     * Stays fully transparent until applySkin replaces it with a copy of the skin text colour.
     */
    private Drawable dividerDrawable = new ColorDrawable(0);
    private int textColor = 0xFF000000;

    /**
     * Starts as the Latin language id in bindViews and is read by shouldReverseLayout every time
     * candidates are shown.
     */
    private int candidateType; //当前所用键盘布局

    private View baseline;
    private View leftBaseline;
    private View settingRedDot;
    /**
     * Mirrors the SETTING_RED_POINT_V1 preference and is cleared on the first click on settings.
     */
    private boolean settingRedPointShown;

    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CandidateView(Context context) {
        this(context, null);
    }

    /**
     * External listener that gets every click after onClick has done its own handling; it may be
     * null.
     */
    private View.OnClickListener clickListener;

    public void setOnCandidateClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Every view field is null until this runs, so all other methods that touch child views depend
     * on it being called first. The steps run in order: look up the views, build the list and
     * adapter, then wire the clicks, apply the skin and show the red dot.
     */
    public void bindViews(ViewGroup root) {
        collapseButton = root.findViewById(R.id.collapse);
        settingButton = root.findViewById(R.id.setting);
        emojiButton = root.findViewById(R.id.emoji);
        gifButton = root.findViewById(R.id.gif);
        transliterateButton = root.findViewById(R.id.transliterate);
        fontHelperButton = root.findViewById(R.id.font_helper_icon);
        language1Button = root.findViewById(R.id.language_1);
        language2Button = root.findViewById(R.id.language_2);
        language3Button = root.findViewById(R.id.language_3);
        language4Button = root.findViewById(R.id.language_4);
        leftButton = root.findViewById(R.id.left_button);
        leftEmojiButton = root.findViewById(R.id.left_emoji);
        rightButton = root.findViewById(R.id.right_button);
        closeButton = root.findViewById(R.id.close_button);
        baseline = root.findViewById(R.id.baseline);
        leftBaseline = root.findViewById(R.id.left_baseline);
        settingRedDot = root.findViewById(R.id.setting_red);
        adIcon = root.findViewById(R.id.ad_icon);

        // Default type until setCandidateType is called.
        candidateType = LanguageHelper.getLatinLanguageId();
        languageButtons = new ImageView[] {
                settingButton,
                language1Button,
                language2Button,
                language3Button,
                language4Button,
        };

        recyclerView = root.findViewById(R.id.recyclerView);
        candidates = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds this same list instance, so the clear and addAll calls in
        // setCandidates change the adapter's data directly.
        adapter = new CandidateAdapter(candidates);
        // Falls back to 22 when no size has been saved.
        candidateSize = PrefUtils.getLong(context, "DEFAULT_CANDIDATE_SIZE", 22L);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration());

        setClickListeners();
        applySkin();
        // onBoomRedPointShown only reaches a listener set through setListener before bindViews.
        refreshRedPoint();
    }

    /**
     * Both preferences default to true, so the dot shows and the callback fires until the flags
     * are stored as false.
     */
    private void refreshRedPoint() {
        settingRedPointShown = PrefUtils.getBoolean(getContext(), "SETTING_RED_POINT_V1", true);
        settingRedDot.setVisibility(settingRedPointShown ? VISIBLE : GONE);
        if (PrefUtils.getBoolean(getContext(), "BOOM_TEXT_RED_POINT_V1", true)) {
            if (listener != null) {
                listener.onBoomRedPointShown();
            }
        }
    }

    /**
     * Wires twelve buttons to this view; transliterateButton and fontHelperButton are handed out
     * through getters instead.
     */
    private void setClickListeners() {
        collapseButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        gifButton.setOnClickListener(this);
        language1Button.setOnClickListener(this);
        language2Button.setOnClickListener(this);
        language3Button.setOnClickListener(this);
        language4Button.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        leftEmojiButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Each icon is looked up in the skin by file name, with a bundled resource as fallback. One
     * emoji drawable instance is shared by four buttons. The divider colour comes from the text
     * colour, so setTextColor has to run before it. For example, the default 0xFF54606F at alpha
     * 0x99 gives a divider at about 60% opacity.
     */
    public void applySkin() {
        collapseButton.setImageDrawable(SkinManager.getSkinDrawable(context, "ic_collapse.png", R.drawable.ic_collapse));
        // The state_selected variant applies once updateSelection marks the settings button as
        // selected; the spec with no states is the plain icon.
        settingButton.setImageDrawable(SkinManager.createStateDrawable(context,
                new SkinStateSpec<>(new int[] { android.R.attr.state_selected }, "ic_settings_selected.png", R.drawable.ic_settings_selected),
                new SkinStateSpec<>(new int[] {}, "ic_settings.png", R.drawable.ic_settings)));
        Drawable emojiIcon = SkinManager.getSkinDrawable(context, "ic_emoji.png", R.drawable.ic_emoji);
        emojiButton.setImageDrawable(emojiIcon);
        gifButton.setImageDrawable(SkinManager.getSkinDrawable(context, "ic_gif.png", R.drawable.ic_gif));
        LanguageHelper.applyLanguageIcons(context, language1Button, language2Button, language3Button, language4Button);
        leftButton.setBackground(null);
        leftEmojiButton.setBackground(null);
        rightButton.setBackground(null);
        closeButton.setBackground(null);
        leftEmojiButton.setImageDrawable(emojiIcon);
        leftButton.setImageDrawable(emojiIcon);
        rightButton.setImageDrawable(emojiIcon);
        closeButton.setImageDrawable(SkinManager.getSkinDrawable(context, "ic_close.png", R.drawable.ic_close));
        setTextColor(SkinManager.getSkinColor("color_candidates_text", 0xFF54606F));
        // Built after setTextColor so the divider takes the skin text colour, not the colour from
        // before.
        dividerDrawable = new ColorDrawable(textColor);
        dividerDrawable.setAlpha(0x99);
        ViewSkinUtil.setBackgroundPreservingBounds(this, SkinManager.getSkinDrawable(context, "bkg_panel.png", R.drawable.sg_candidate_view_bkg));
        Drawable badgeBkg = createBadgeDrawable();
        settingRedDot.setBackground(badgeBkg);
        updateLayoutState();
        updateExtras();
    }

    private void updateExtras() {
    }

    public ImageView getTransliterateButton(){
        return transliterateButton;
    }

    private void updateLayoutState() {
    }

    /**
     * Counts the non-transparent ARGB values in the middle row only (height / 2; a 1-pixel-high
     * bitmap uses row 0). After the loop, rightColor and lastColor both hold the colour of the
     * last non-transparent pixel (rightColor stays 0 if there was only one), so that colour is
     * dropped before the maximum is found. Example row [0, A, A, B, A, C]: counts A=3, B=1, C=1, C
     * is removed, and A is returned. Ties go to whichever key the HashMap iterates first, and an
     * empty map returns 0.
     */
    private int findDominantColor(Bitmap source) throws Exception {
        int height = source.getHeight(), width = source.getWidth();

        final int[] rowa = new int[width];
        Map<Integer, Integer> colorMap = new HashMap<>();
        int fraction = height / 2;
        // Count occurrence of individual colors (HEX color codes)
        // in the central row of the image and save in a table
        source.getPixels(rowa, 0, width, 0, fraction, width, 1);

        int max_occurance = 0;
        int lastColor = 0, rightColor = 0;
        for (int x : rowa) {
            if (x == 0) {
                continue; // Skip fully transparent pixels
            } else if (lastColor != 0) {
                rightColor = x;
            }
            Integer count = colorMap.get(x);
            if (count != null) {
                colorMap.put(x, ++count);
            } else {
                colorMap.put(x, 1);
            }
            lastColor = x;
        }
        colorMap.remove(rightColor);
        colorMap.remove(lastColor);
        // Find most common color (having highest count value)
        for (Integer val : colorMap.values())
            max_occurance = Math.max(max_occurance, val);

        Integer maxEntry = 0;
        for (Integer key : colorMap.keySet()) {
            if (colorMap.get(key) == max_occurance) {
                maxEntry = key;
                break;
            }
        }
        return maxEntry;
    }

    /**
     * SRC_ATOP keeps the oval's alpha and replaces its colour with the skin badge colour, or with
     * R.color.red if the skin has none.
     */
    private Drawable createBadgeDrawable() {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.setColorFilter(SkinManager.getSkinColor("color_badge_view", getResources().getColor(R.color.red)),
                PorterDuff.Mode.SRC_ATOP);

        return shapeDrawable;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * Gives sound feedback for every button except the emoji and left/right expand buttons. It
     * records each id with DailyReporter, handles only settings locally, then forwards the click.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.emoji && view.getId() != R.id.left_button && view.getId() != R.id.right_button
                && view.getId() != R.id.left_emoji) {
            SoundManager.getInstance().giveFeedback();
        }
        DailyReporter.setIconResId(view.getId());
        switch (view.getId()) {
            case R.id.setting:
                // The dot is cleared only once; the stored false keeps it hidden in later sessions
                // through refreshRedPoint.
                if (settingRedPointShown) {
                    settingRedPointShown = false;
                    settingRedDot.setVisibility(GONE);
                    PrefUtils.putBoolean(getContext(), "SETTING_RED_POINT_V1", false);
                }
                break;
        }

        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Changes only the highlighted language button now; list direction follows the new type on the
     * next showCandidates.
     */
    public void setCandidateType(int candidateType) {
        this.candidateType = candidateType;
        updateSelection(LanguageHelper.languageIdToViewId(candidateType));
    }

    /**
     * Hides the list with INVISIBLE, so it keeps its space, and restores the toolbar. The ad icon
     * shows only when IconAdManager returns an ad, and its click goes straight to that ad's
     * listener instead of onClick. The method always calls onCollapse at the end.
     */
    public void showEmptyState() {
        recyclerView.setVisibility(View.INVISIBLE);

        collapseButton.setVisibility(View.VISIBLE);
        settingButton.setVisibility(VISIBLE);
        emojiButton.setVisibility(VISIBLE);
        gifButton.setVisibility(VISIBLE);
        setTransliterateVisible(false);
        fontHelperButton.setVisibility(VISIBLE);

        IconAdManager.IconAdInfo info = IconAdManager.getInstance(BaseApp.appContext).getAdForApp("uzyu");
        if (info != null) {
            ImageLoader.loadUrlWithPlaceholder(BaseApp.appContext, info.imageUrl, 0, adIcon);
            adIcon.setOnClickListener(info.clickListener);
            adIcon.setVisibility(VISIBLE);
        } else {
            adIcon.setVisibility(INVISIBLE);
        }
        language1Button.setVisibility(VISIBLE);
        language2Button.setVisibility(VISIBLE);
        language3Button.setVisibility(VISIBLE);
        language4Button.setVisibility(VISIBLE);

        // Uses INVISIBLE here, while refreshRedPoint uses GONE, so the dot keeps its layout space
        // in this state.
        settingRedDot.setVisibility(settingRedPointShown ? VISIBLE : INVISIBLE);

        leftEmojiButton.setVisibility(GONE);
        leftButton.setVisibility(GONE);
        rightButton.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        leftEmojiButton.setVisibility(GONE);
        leftBaseline.setVisibility(GONE);
        if (listener != null) {
            listener.onCollapse();
        }
    }

    public void setTransliterateVisible(boolean visible){
        if(visible){
            transliterateButton.setVisibility(VISIBLE);
        } else {
            transliterateButton.setVisibility(GONE);
        }
    }

    /**
     * The list is reversed exactly when shouldReverseLayout is false. When it is true, items start
     * on the left and the expand button appears on the right; otherwise items start on the right
     * and the expand button appears on the left. The toolbar is hidden in every case.
     */
    public void showCandidates(boolean isFolded) {
        layoutManager.setReverseLayout(!shouldReverseLayout());
        recyclerView.setVisibility(VISIBLE);

        collapseButton.setVisibility(View.INVISIBLE);
        settingButton.setVisibility(INVISIBLE);
        emojiButton.setVisibility(INVISIBLE);
        gifButton.setVisibility(INVISIBLE);
        transliterateButton.setVisibility(INVISIBLE);
        fontHelperButton.setVisibility(INVISIBLE);
        language1Button.setVisibility(INVISIBLE);
        language2Button.setVisibility(INVISIBLE);
        language3Button.setVisibility(INVISIBLE);
        language4Button.setVisibility(INVISIBLE);
        settingRedDot.setVisibility(INVISIBLE);
        adIcon.setVisibility(GONE);

        // In folded mode onCollapse fires, and the bar shows the emoji button on the left and the
        // close button, whatever the direction.
        if (isFolded) {
            //如果目前是关闭键盘状态，则显示表情按钮和关闭按钮
            if (listener != null) {
                listener.onCollapse();
            }
            leftButton.setVisibility(GONE);
            leftEmojiButton.setVisibility(VISIBLE);
            leftBaseline.setVisibility(VISIBLE);
            rightButton.setVisibility(GONE);
            closeButton.setVisibility(VISIBLE);
            baseline.setVisibility(VISIBLE);
        } else {
            if (shouldReverseLayout()) {
                //在右侧显示展开按钮
                leftButton.setVisibility(GONE);
                leftEmojiButton.setVisibility(GONE);
                leftBaseline.setVisibility(GONE);
                rightButton.setVisibility(VISIBLE);
                closeButton.setVisibility(GONE);
                baseline.setVisibility(VISIBLE);
            } else {
                leftButton.setVisibility(VISIBLE);
                leftEmojiButton.setVisibility(GONE);
                leftBaseline.setVisibility(VISIBLE);
                rightButton.setVisibility(GONE);
                closeButton.setVisibility(GONE);
                baseline.setVisibility(GONE);
            }
        }
    }

    public ImageView getFontHelperButton(){
        return fontHelperButton;
    }

    /**
     * True unless candidateType is 13, 0 or 8, or is 2 while the transliterate button is selected.
     * For example, type 2 with transliteration selected gives false, so showCandidates lays the
     * list out reversed.
     */
    private boolean shouldReverseLayout() {
        return candidateType != 13
                && candidateType != 0
                && candidateType != 13
                && candidateType != 8
                && (candidateType != 2 || !transliterateButton.isSelected());
    }

    /**
     * hasShortcut is recalculated only for a non-empty list, stopping at the first pinned item;
     * null or empty input leaves it as it was. Null and empty lists both lead to showEmptyState.
     */
    public void setCandidates(List<KeyboardItem> items, Typeface typeface, boolean isFolded) {
        if (items != null && !items.isEmpty()) {
            for (KeyboardItem item : items) {
                if (item.getPinned()) {
                    hasShortcut = true;
                    break;
                } else {
                    hasShortcut = false;
                }
            }
        }
        this.typeface = typeface;
        // Cleared before the branch so an empty input also empties the adapter;
        // notifyDataSetChanged runs last so items are rebound with the new typeface and list.
        candidates.clear();
        if (items == null || items.size() <= 0) {
            showEmptyState();
        } else {
            candidates.addAll(items);
            // Jumps back to the first item so a new list never opens partway through.
            recyclerView.scrollToPosition(0);
            showCandidates(isFolded);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Ids of the non-language buttons return early and leave the selection as it is. Any other id
     * marks the one matching button among languageButtons as selected with the skin's selected
     * background and clears the rest. An id that matches none of them deselects all five.
     */
    public void updateSelection(int id) {
        if (id == emojiButton.getId()) {
            return;
        }
        if (id == collapseButton.getId()) {
            return;
        }
        if (id == gifButton.getId()) {
            return;
        }
        if (id == leftButton.getId()) {
            return;
        }
        if (id == rightButton.getId()) {
            return;
        }
        if (id == closeButton.getId()) {
            return;
        }
        for (ImageView imageView : languageButtons) {
            boolean selected = imageView.getId() == id;
            imageView.setSelected(selected);
            if (selected) {
                ViewSkinUtil.setBackgroundPreservingBounds(imageView,
                        SkinManager.getSkinDrawable(context, "bkg_panel_button_selected.png", R.drawable.bkg_panel_selected));
            } else {
                imageView.setBackground(null);
            }
        }
    }

    /**
     * Rebinds every item so the new size applies, then scrolls back to the start.
     */
    public void setCandidateSize(long size) {
        this.candidateSize = size;
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    public void onSettingsChanged(boolean isPortrait) {
    }

    public void setListener(CandidateListener listener) {
        this.listener = listener;
    }

    /**
     * The text item layout's root is itself a TextView, so the cast holds for both TYPE_TEXT and
     * TYPE_PLAIN.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder {
        EmojiconTextView emojiText;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiText = itemView.findViewById(R.id.emojicon_icon);
        }
    }

    /**
     * Binds the view's shared candidates list and reads the outer view's size, typeface, colour,
     * listener and hasShortcut at bind time.
     */
    public class CandidateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<KeyboardItem> items;
        public static final int TYPE_TEXT = 1;
        public static final int TYPE_EMOJI = 2;
        public static final int TYPE_PLAIN = 3;

        public CandidateAdapter(List<KeyboardItem> items) {
            this.items = items;
        }

        /**
         * Consumes single taps and declines scrolls.
         */
        public class EmptyGestureListener extends TouchGestureDetector.SimpleGestureListener {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_EMOJI) {
                View emojiView = LayoutInflater.from(context).inflate(R.layout.item_candidate_emoji_view, parent, false);
                return new EmojiViewHolder(emojiView);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_candidate_text_view, parent, false);
                return new TextViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final String candidate;
            // A position outside the list binds as an empty label instead of throwing.
            if (items == null || position >= items.size()) {
                candidate = "";
            } else {
                candidate = items.get(position).getLabel();
            }
            switch (getItemViewType(position)) {
                // Pinned items are capped at 8 ems and always report position -1 when selected.
                case TYPE_PLAIN:
                    TextViewHolder ptHolder = (TextViewHolder) holder;
                    ptHolder.textView.setTextSize(candidateSize);
                    ptHolder.textView.setText(candidate);
                    ptHolder.textView.setTypeface(typeface, Typeface.NORMAL);
                    ptHolder.textView.setTextColor(textColor);
                    ptHolder.textView.setMaxEms(8);
                    ptHolder.itemView.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onCandidateSelected(-1, candidate);
                        }
                    });
                    // Returns false so the click listener above still gets the tap after the
                    // touch-up is reported.
                    holder.itemView.setOnTouchListener((v, event) -> {
                            if (MotionEvent.ACTION_UP == event.getAction() && listener != null) {
                                listener.onTouchUp(event.getRawX(), event.getRawY(), false);
                            }
                            return false;
                    });
                    break;
                case TYPE_EMOJI:
                    EmojiViewHolder emojiHolder = (EmojiViewHolder) holder;
                    // Converts the label through EmojiCodeMap; the click reports the raw adapter
                    // position, with no shortcut offset.
                    Emojicon emojicon = EmojiCodeMap.toEmojicon(candidate);
                    emojiHolder.emojiText.setText(emojicon.getEmoji());
                    emojiHolder.emojiText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onEmojiSelected(position, emojicon);
                            }
                        }
                    });
                    holder.itemView.setOnTouchListener((v, event) -> {
                        if (MotionEvent.ACTION_UP == event.getAction() && listener != null) {
                            listener.onTouchUp(event.getRawX(), event.getRawY(), false);
                        }
                        return false;
                    });
                    break;
                case TYPE_TEXT:
                    TextViewHolder textViewHolder = (TextViewHolder) holder;
                    long candSize = candidateSize;
                    String fontLabel = candidate;
                    // The two replacements can both apply in turn, the Latin one working on the
                    // result of the Arabic one.
                    if (Environment.getInstance().usesReplaceFont()) {
                        if (Environment.getInstance().isReplaceFont()) {
                            fontLabel = Environment.getInstance().replaceArabic(fontLabel);
                        }
                        if (Environment.getInstance().isEnReplaceFont()) {
                            fontLabel = Environment.getInstance().replaceLatin(fontLabel);
                        }
                    }
                    textViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, candSize);
                    textViewHolder.textView.setText(fontLabel);
                    textViewHolder.textView.setMaxEms(300);
                    // Bold rules: when the close button is visible or the first item is locked,
                    // all items are normal. With two or more items, position 0 is bold if it is
                    // visible, and otherwise position 1 is bold. A single item is bold. For
                    // example, [A visible, B, C] makes A bold, and [A not visible, B, C] makes B
                    // bold.
                    if (closeButton.getVisibility() == VISIBLE) {
                        textViewHolder.textView.setTypeface(typeface, Typeface.NORMAL);
                    } else if(items.size() > 0 && items.get(0).getLocked()) {
                        textViewHolder.textView.setTypeface(typeface, Typeface.NORMAL);
                    } else if (items.size() > 1) {
                        if ((position) == 0 && items.get(position).getVisible()) {
                            textViewHolder.textView.setTypeface(typeface, Typeface.BOLD);
                        } else {
                            if (position == 1) {
                                if (items.get(0).getVisible()) {
                                    textViewHolder.textView.setTypeface(typeface, Typeface.NORMAL);
                                } else {
                                    textViewHolder.textView.setTypeface(typeface, Typeface.BOLD);
                                }
                            } else {
                                textViewHolder.textView.setTypeface(typeface, Typeface.NORMAL);
                            }
                        }
                    } else {
                        textViewHolder.textView.setTypeface(typeface, Typeface.BOLD);
                    }
                    textViewHolder.textView.setTextColor(textColor);
                    // A one-element array so the lambdas and the anonymous listener can change the
                    // drag flag; each bind starts a new flag.
                    final boolean[] dragStarted = {false};
                    final TouchGestureDetector gestureDetector = new TouchGestureDetector(getContext(), new TouchGestureDetector.SimpleGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // With a shortcut present, positions above 1 are reported one lower,
                            // so a tap at position 3 reports 2. A tap at position 1 keeps its
                            // position and also logs a QuickInput event.
                            if (listener != null) {
                                if (hasShortcut && position > 1) {
                                    listener.onCandidateSelected(position - 1, candidate);
                                } else {
                                    listener.onCandidateSelected(position, candidate);
                                    if (hasShortcut && position == 1) {
                                        EventTracker tracker = new EventTracker(context);
                                        tracker.setEventId("QuickInput")
                                                .putParam("ShortcutContentClick", "click")
                                                .send();
                                    }
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                            if (listener != null && dragStarted[0]) {
                                listener.onCandidateDrag((int) e2.getRawX(), (int) e2.getRawY());
                            }
                            return super.onScroll(e1, e2, distanceX, distanceY);
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            if (position == 0 || dragStarted[0] || holder.itemView.getParent() == null) {
                                return;
                            }
                            holder.itemView.getParent().requestDisallowInterceptTouchEvent(true);
                            dragStarted[0] = true;
                            if (listener != null) {
                                int width = holder.itemView.getWidth();
                                int height = holder.itemView.getHeight();
                                int[] location = new int[2];
                                holder.itemView.getLocationInWindow(location);
                                int pos = position;
                                // Uses the same shortcut offset as the tap handler so long press
                                // and tap report the same priority.
                                if (hasShortcut && position > 1) {
                                    pos = position - 1;
                                }
                                SoundManager.getInstance().vibrateLongPress();
                                CandidateTouchInfo candidateTouchInfo = new CandidateTouchInfo();
                                candidateTouchInfo.left = location[0];
                                candidateTouchInfo.top = location[1];
                                candidateTouchInfo.width = width;
                                candidateTouchInfo.height = height;
                                candidateTouchInfo.word = candidate;
                                candidateTouchInfo.priority = pos;
                                // Offsets are relative to the item, so the receiver can place a
                                // dragged copy under the finger.
                                candidateTouchInfo.touchOffsetX = (int) e.getX();
                                candidateTouchInfo.touchOffsetY = (int) e.getY();
                                listener.onCandidateLongPress(candidateTouchInfo);
                            }
                        }
                    });

                    // Pressed state is set by hand because the listener consumes every event by
                    // returning true. Each event is then passed on to the gesture detector, and
                    // the drag flag is reset on touch-up only when a listener exists.
                    holder.itemView.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            textViewHolder.textView.setPressed(true);
                        } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
                            textViewHolder.textView.setPressed(false);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            if (listener != null) {
                                listener.onTouchUp(event.getRawX(), event.getRawY(), dragStarted[0]);
                                dragStarted[0] = false;
                            }
                            textViewHolder.textView.setPressed(false);
                        }
                        gestureDetector.onTouchEvent(event);
                        return true;
                    });
                    break;
            }

            // Runs for every view type, so each item shows the skin's pressed background.
            ViewSkinUtil.setBackgroundPreservingBounds(holder.itemView, SkinManager.createStateDrawable(context,
                    new SkinStateSpec<>(new int[] { android.R.attr.state_pressed }, "bkg_candidates_pressed.png", com.lorrelix.imageeditor.R.drawable.bkg_candidates_pressed)));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Flags are checked in order, so an item both enabled and pinned becomes TYPE_EMOJI. An
         * out-of-range position falls back to the default type, which onBindViewHolder's switch
         * does not match.
         */
        @Override
        public int getItemViewType(int position) {
            if (items == null) {
                return super.getItemViewType(position);
            }
            if (position >= items.size()) {
                return super.getItemViewType(position);
            }
            if (items.get(position).getEnabled()) {
                return TYPE_EMOJI;
            } else if (items.get(position).getPinned()){
                return TYPE_PLAIN;
            }
            return TYPE_TEXT;
        }
    }

    public interface CandidateListener {

        /**
         * isTouchedEvent is true only when a text item's touch-up ends a drag; plain and emoji
         * items always pass false.
         */
        void onTouchUp(float x, float y, boolean isTouchedEvent);

        void onEmojiSelected(int position, Emojicon emoji);

        /**
         * position is -1 for pinned (plain) items and shortcut-adjusted for text items.
         */
        void onCandidateSelected(int position, String candidate);

        void onCandidateDrag(int x, int y);

        void onCandidateLongPress(CandidateTouchInfo candidateTouchInfo);

        void onPanelOpened();

        void onCollapse();

        void onBoomRedPointShown();
    }

    /**
     * Draws a 1-pixel line over the middle half of the bar's height at the leading edge of each
     * attached child except the first. With a reversed layout the line moves to the child's right
     * edge. For example, a height of 40 gives a line from y=10 to y=30.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int top = parent.getHeight() / 4;
            int bottom = parent.getHeight() * 3 / 4;
            final int childCount = parent.getChildCount();
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left, right;
                if (!layoutManager.getReverseLayout()) {
                    left = child.getLeft() + params.leftMargin;
                    right = left + 1;
                } else {
                    right = child.getRight() - params.rightMargin;
                    left = right - 1;
                }
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }
}
