/*
 * Builds the keyboard's quick-settings panel: setup wires a four-column RecyclerView grid inside
 * the given container, fills it with fourteen fixed tiles and hands the current skin values to the
 * adapter. MiniSettingAdapter draws each tile from its type code, reading preferences or app state
 * to pick an on or off icon and whether to show a red dot, then forwards taps back to onItemClick
 * in the outer view. onItemClick dispatches on the same type codes to open an activity, flip a
 * setting or ask the keyboard to show another panel, and then logs the tap. The adapter must exist
 * before the skin is applied, so setup calls fillItems first.
 */
package com.lorrelix.softkeyboard.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.analytics.MobclickAgent;
import com.lorrelix.MainActivity;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.common.FontUtils;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.ime.autospace.InputSettings;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.setting.EnginePredictActivity;
import com.lorrelix.setting.FeedActivity;
import com.lorrelix.setting.FontSettingActivity;
import com.lorrelix.setting.HelpActivity;
import com.lorrelix.setting.music.VoVSettingActivity;
import com.lorrelix.setting.permission.PermissionChecker;
import com.lorrelix.setting.permission.PermissionRequestActivity;
import com.lorrelix.softkeyboard.model.MiniSettingItem;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.AnimationUtils;
import com.lorrelix.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * setup has to run before this view draws with a background, because onDraw reads keyboard, which
 * stays null until setup assigns it.
 */
public class MiniSettingViews extends FrameLayout {
    /**
     * Kept from the constructor and used for inflation, preferences and starting activities; the
     * activity intents below set FLAG_ACTIVITY_NEW_TASK, which Android requires whenever the
     * starting context is not an Activity.
     */
    private Context context;
    /**
     * Shared by reference with the adapter; setup replaces it with a new list on each call before
     * fillItems appends to it.
     */
    private List<MiniSettingItem> items;
    private LorrelixSoftKeyboard keyboard;
    /**
     * The inflated panel root passed to setup; it receives the skin background and the night
     * cover.
     */
    private FrameLayout container;
    /**
     * Created in fillItems; applyBackground and refresh both dereference it, so they depend on
     * fillItems having run.
     */
    private MiniSettingAdapter adapter;
    private RecyclerView recyclerView;

    public MiniSettingViews(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public MiniSettingViews(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * view must be a FrameLayout containing a RecyclerView with id mini_setting_recyclerview, or
     * the casts fail; the order inside matters because the skin step needs the adapter that
     * fillItems creates.
     */
    public void setup(View view, LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        this.container = (FrameLayout) view;

        // Automatic feedback is turned off for the panel; the tile click handler calls
        // giveFeedback explicitly instead, once per tap.
        SoundManager.getInstance().disableFeedback(view);
        items = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.mini_setting_recyclerview);
        // The bottom-spacing decoration reads the span count from this manager, so changing the
        // column count here keeps that rule consistent.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // If anything in this calculation throws, the stack trace is printed and the cell
                // simply gets no extra offset, so a layout pass never fails here.
                try {
                    // 最后一行底部留白
                    int itemCount = parent.getAdapter().getItemCount();
                    int range = layoutManager.getSpanCount();
                    // A view that is no longer bound yields RecyclerView.NO_POSITION, which is -1;
                    // -1 / 4 truncates to 0 in Java, giving row 1, so such a view gets the offset
                    // only when the grid has a single row.
                    int pos = parent.getChildAdapterPosition(view);
                    // Rows needed, rounded up: 14 items over 4 spans is 3 full rows plus a partial
                    // one, so lineCount is 4; 12 items give exactly 3. With zero items it is 0 and
                    // no cell matches.
                    int lineCount = itemCount % range == 0 ? itemCount / range : (itemCount / range + 1);
                    // The row index is 1-based, so it is pos / range + 1 for every pos. With 14
                    // items and 4 spans, pos 13 gives 13 / 4 + 1 = 4, which equals lineCount 4, so
                    // that cell gets the 10dp bottom offset.
                    int index = pos / range + 1;
                    if (index == lineCount) {
                        // Ten density-independent pixels converted for the current screen; only
                        // the bottom edge changes, the other sides keep their zero offsets.
                        outRect.bottom = (int) DensityUtil.dpToPx(context, 10.0F);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        // Must precede applyBackground, which calls reloadSkin on the adapter created inside
        // fillItems.
        fillItems();
        // 夜间模式遮罩
        if (AnimationUtils.isNightMode()) {
            // The cover is sized from the panel's current height as reported at setup time.
            AnimationUtils.showNightCover(container, view.getHeight());
        } else {
            AnimationUtils.hideNightCover(container);
        }
        applyBackground();
    }

    /**
     * Prefers the skin's dedicated panel image; if loading it throws, falls back to the skin's
     * keyboard background, which passes a bundled drawable as its own default. Either way it then
     * reloads the adapter's skin colors.
     */
    private void applyBackground() {
        try {
            Drawable background = SkinManager.getSkinDrawable(context, "bkg_mini_setting.png", 0);
            ViewSkinUtil.setBackgroundPreservingBounds(container, background);
        } catch (Exception e) {
            Drawable background = SkinManager.getSkinDrawable(context, "bkg_keyboard.png", R.drawable.sg_inputview_bkg);
            ViewSkinUtil.setBackgroundPreservingBounds(container, background);
        }
        adapter.reloadSkin();
    }

    /**
     * Each tile pairs a label resource with a type code; the code, not the list position, picks
     * both the icon in bindItem and the action in onItemClick, so a new tile needs a branch in
     * both. List order is display order, left to right then down the grid.
     */
    private void fillItems() {
        items.add(new MiniSettingItem(R.string.quick_tool_bar, 20));
        items.add(new MiniSettingItem(R.string.paste_board, 6));
        items.add(new MiniSettingItem(R.string.quick_text, 14));
        items.add(new MiniSettingItem(R.string.keyboard_skin, 1));
        items.add(new MiniSettingItem(R.string.music_keyboard, 2));
        items.add(new MiniSettingItem(R.string.night_mode, 5));
        items.add(new MiniSettingItem(R.string.keyboard_height_text, 0));
        items.add(new MiniSettingItem(R.string.text_size, 8));
        items.add(new MiniSettingItem(R.string.feedback, 9));
        items.add(new MiniSettingItem(R.string.cursor_tools, 10));
        items.add(new MiniSettingItem(R.string.predict_setting, 15));
        items.add(new MiniSettingItem(R.string.number_row, 18));
        items.add(new MiniSettingItem(R.string.share, 3));
        items.add(new MiniSettingItem(R.string.setting, 12));
        // The adapter receives the same list object, so later changes to items show after a notify
        // call such as refresh.
        adapter = new MiniSettingAdapter(context, items, keyboard);
        recyclerView.setAdapter(adapter);
        // bindItem's click handler calls this listener directly, so it has to be set before any
        // tile can be tapped.
        adapter.setItemClickListener(new MiniSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MiniSettingItem item, ImageView image, int position) {
                SoundManager.getInstance().giveFeedback();
                // Delegates to the outer view's handler, which holds the keyboard and context the
                // actions need.
                MiniSettingViews.this.onItemClick(item, image, position);
            }
        });
    }

    /**
     * Each case sets name to a label that is logged as MiniSettingClickEvent at the end; a type
     * with no case leaves name empty and nothing is logged. Some cases also send their own
     * specific event. Cases that launch through context.startActivity or the share sheet call
     * collapseToolbar, while panel cases call a keyboard show method instead.
     */
    private void onItemClick(MiniSettingItem item, ImageView image, int position) {
        int type = item.getType();
        String name = "";
        switch (type) {
            case 12:
                name = "设置";
                MobclickAgent.onEvent(context, "onClickButtonToMiniSetting", "设置");
                Intent intent = new Intent(context, MainActivity.class);
                // Unlike the skin tile below, which opens MainActivity with no extras, this passes
                // a tab extra of 2.
                intent.putExtra("tab", 2);
                // CLEAR_TOP reuses an existing MainActivity in the task and removes activities
                // above it rather than stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                keyboard.collapseToolbar();
                break;
            case 1:
                name = "皮肤";
                MobclickAgent.onEvent(context, "onClickButtonToMiniSetting", "皮肤");
                Intent intent2 = new Intent(context, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent2);
                keyboard.collapseToolbar();
                break;
            case 2:
                name = "键盘音乐";
                MobclickAgent.onEvent(context, "onClickButtonToMiniSetting", "音效");
                Intent intent3 = new Intent(context, VoVSettingActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent3);
                keyboard.collapseToolbar();
                break;
            case 3:
                name = "分享";
                MobclickAgent.onEvent(context, "onClickButtonToMiniSetting", "分享");
                keyboard.collapseToolbar();
                // The toolbar is collapsed before sharing; any exception from building or
                // launching the share intent is shown as a short toast of its message, and a null
                // message prints as the text null because of the string concatenation.
                try {
                    shareApp();
                } catch (Exception e) {
                    String error = e.getMessage();
                    ToastUtils.showShort(BaseApp.appContext, error + "");
                }
                break;
            case 10:
                name = "光标工具";
                MobclickAgent.onEvent(context, "onClickButtonToMiniSetting", "光标");
                keyboard.showCursorTools();
                break;
            case 4:
                name = "字体";
                new EventTracker(context).setEventId("IME_Font")
                        .putParam("from", "MiniSetting 中进入")
                        .send();
                Intent intent4 = new Intent(context, FontSettingActivity.class);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent4);
                keyboard.collapseToolbar();
                break;
            case 11:
                name = "翻译";
                MobclickAgent.onEvent(context, "onClickButtonToMiniSetting", "翻译");
                keyboard.showTranslate();
                new EventTracker(context).setEventId("Translate")
                        .putParam("from", "miniSetting中进入")
                        .send();
                break;
            case 15:
                name = "候选词联想";
                new EventTracker(context).setEventId("EngineSwitch")
                        .putParam("from", "MiniSetting 中进入")
                        .send();
                Intent intent5 = new Intent(context, EnginePredictActivity.class);
                intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent5);
                keyboard.collapseToolbar();
                break;
            case 9:
                name = "反馈";
                new EventTracker(context).setEventId("IME_Feedback")
                        .putParam("from", "MiniSetting 中进入")
                        .send();
                // Clears the red-dot flag both in preferences and on the item; bindItem for this
                // type reads the preference, so the dot disappears on the next rebind.
                PrefUtils.putBoolean(context, "FEED_MINISETTING_RED", false);
                item.setShowRed(false);
                Intent intent6 = new Intent(context, FeedActivity.class);
                intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent6);
                keyboard.collapseToolbar();
                break;
            case 0:
                name = "键盘高度";
                new EventTracker(context).setEventId("KeyboardHeight")
                        .putParam("from", "MiniSetting 中进入")
                        .send();
                keyboard.showToolbarPopup();
                break;
            case 14:
                name = "快捷短语";
                keyboard.showQuickText();
                break;
            case 8:
                name = "文字大小";
                new EventTracker(context).setEventId("TextSizeSetting")
                        .putParam("from", "MiniSetting 中进入设置")
                        .send();
                keyboard.showTextSizeSetting();
                break;
            case 17:
                // Reads the stored flag with a default of true and flips it, so with nothing
                // stored the first tap turns it off. The tapped icon is swapped in place through
                // image instead of waiting for a rebind, then the keyboard is told and the new
                // value saved.
                boolean isOpen = PrefUtils.getBoolean(context, "IS_KZ_AUTO_CAPS", true);
                isOpen = !isOpen;
                if (isOpen) {
                    image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.caps_on, null));
                    new EventTracker(context).setEventId("AutoCaps")
                            .putParam("action", "打开首字母自动大写")
                            .send();
                    ToastUtils.showLong(context, R.string.open_auto_caps_hint);
                } else {
                    image.setImageDrawable(
                            ResourcesCompat.getDrawable(context.getResources(), R.drawable.caps_off, null));
                    new EventTracker(context).setEventId("AutoCaps")
                            .putParam("action", "关闭首字母自动大写")
                            .send();
                    ToastUtils.showLong(context, R.string.close_auto_caps_hint);
                }
                keyboard.setOverlayVisible(isOpen);
                PrefUtils.putBoolean(context, "IS_KZ_AUTO_CAPS", isOpen);
                name = "首字母自动大写";
                break;
            case 24:
                keyboard.showKzRow();
                name = "行数调整";
                break;
            case 20:
                keyboard.closeAllPanels(true);
                name = "工具栏";
                break;
            case 6:
                name = "粘贴板";
                new EventTracker(context).setEventId("PasteBoard")
                        .putParam("from", "MiniSetting 中进入")
                        .send();
                keyboard.showPasteBoard();
                break;
            case 5:
                name = "夜间模式";
                keyboard.showNightAdjust();
                break;
            case 16:
                keyboard.onQuickTextAttached();
                name = "拉丁注音";
                break;
            case 18:
                name = "数字次键";
                keyboard.showNumberRow();
                break;
            case 19:
                name = "位置";
                // With fine-location permission, commits the helper's current address to the
                // editor when it is non-empty, then resets the panels; without it, opens the
                // permission request screen with a hint and leaves the panels as they are.
                if (PermissionChecker.
                        hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    String address = LocationHelper.getInstance().getAddress();
                    if (!TextUtils.isEmpty(address)) {
                        keyboard.commitText(address);
                    }
                    keyboard.resetPanels();
                } else {
                    PermissionRequestActivity.start(Manifest.permission.ACCESS_FINE_LOCATION, "",
                            BaseApp.appContext.getString(R.string.location_permission_hint));
                }
                break;
            case 21:
                name = "Q/F";
                keyboard.toggleKeyboardType();
                break;
            case 22:
                name = "Facebook";
                // A failure to open the external page, for instance with nothing able to handle
                // the view intent, is ignored; the toolbar still collapses afterwards.
                try {
                    Intent ai = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
                    ai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(ai);
                } catch (Exception e) {

                }
                keyboard.collapseToolbar();
                break;
            case 23:
                name = "帮助页面";
                // Unlike most activity launches here, this intent sets only NEW_TASK, not
                // CLEAR_TOP.
                Intent help = new Intent(context, HelpActivity.class);
                help.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(help);
                keyboard.collapseToolbar();
                break;
            case 25:
                name = "气泡开关";
                // Flips the key-preview setting and then reads it back for the toast, so the
                // message reflects the value the app actually holds.
                boolean showPreviewSwitch = !KeyboardApp.instance.isShowPreview();
                KeyboardApp.instance.setShowPreview(showPreviewSwitch);
                if (!KeyboardApp.instance.isShowPreview()) {
                    ToastUtils.showShort(BaseApp.appContext, R.string.key_preview_close_toast);
                } else {
                    ToastUtils.showShort(BaseApp.appContext, R.string.key_preview_open_toast);
                }
                // Panels are reset so the keyboard picks up the changed preview setting.
                keyboard.resetPanels();
                break;
        }
        // Every case above assigns a name, so this shared event fires for each known tile type in
        // addition to any type-specific event.
        if (!TextUtils.isEmpty(name)) {
            new EventTracker(BaseApp.appContext)
                    .setEventId("MiniSettingClickEvent")
                    .putParam("click", name)
                    .send();
        }
    }

    /**
     * Subject and body come from the share_title and share_content preferences, falling back to
     * bundled strings; the store link is appended after a blank line, so a body of "Try it"
     * becomes "Try it", two newlines, then the link.
     */
    private void shareApp() {
        String defaultTitle = context.getString(R.string.setting_share_title);
        String defaultContent = context.getString(R.string.setting_share_content);
        String title = PrefUtils.getString(BaseApp.appContext, "share_title", defaultTitle);
        String content = PrefUtils.getString(BaseApp.appContext, "share_content", defaultContent);
        String url;
        // When isGulfRegion is true the fixed store link is used; otherwise the share_url_3
        // preference decides, with the same link as default.
        if (isGulfRegion()) {
            url = "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.uzbekistan";
        } else {
            url = PrefUtils.getString(BaseApp.appContext, "share_url_3",
                    "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.uzbekistan");
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);//设置分享标题
        content = content + "\n\n" + url;
        intent.putExtra(Intent.EXTRA_TEXT, content);//设置分享内容
        // NEW_TASK is set on the inner send intent; the chooser wraps it and shows the system
        // picker titled with the share string.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Compares a series of package-name literals with this build's package name; the result only
     * decides which link source shareApp uses.
     */
    private boolean isGulfRegion() {
        return "com.lorrelix.softkeyboard.oman".equals("com.lorrelix.softkeyboard.uzbekistan")
                || "com.lorrelix.softkeyboard.qatar".equals("com.lorrelix.softkeyboard.uzbekistan")
                || "com.lorrelix.softkeyboard.uae".equals("com.lorrelix.softkeyboard.uzbekistan")
                || "com.lorrelix.softkeyboard.iraq".equals("com.lorrelix.softkeyboard.uzbekistan")
                || "com.lorrelix.softkeyboard.dz".equals("com.lorrelix.softkeyboard.uzbekistan")
                || "com.lorrelix.softkeyboard.ly".equals("com.lorrelix.softkeyboard.uzbekistan")
                || "com.lorrelix.softkeyboard.sa".equals("com.lorrelix.softkeyboard.uzbekistan")
                || "com.lorrelix.softkeyboard.ye".equals("com.lorrelix.softkeyboard.uzbekistan")
                || "com.lorrelix.softkeyboard.ma".equals("com.lorrelix.softkeyboard.uzbekistan")
                || "com.lorrelix.softkeyboard.tn".equals("com.lorrelix.softkeyboard.uzbekistan");
    }

    /**
     * Draws the background with bounds shifted up by the candidate bar height, so the image starts
     * above this view and ends at the keyboard height minus that offset; with a 40px candidate bar
     * and a 600px keyboard the bounds run from -40 to 560.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 背景向上延伸到候选栏区域
        float height = getResources().getDimension(R.dimen.candidate_height);
        Drawable bg = getBackground();
        if (bg != null) {
            // keyboard must already be set by setup here, since computeKeyboardHeight is called
            // whenever a background exists.
            bg.setBounds(0, (int) -height, getWidth(), (int) (keyboard.computeKeyboardHeight() - height));
            bg.draw(canvas);
        }
        // Children such as the grid are drawn after the stretched background so they appear on top
        // of it.
        super.onDraw(canvas);
    }

    /**
     * Rebinds every tile so icons and red dots reread preferences and app state; any exception,
     * including one from calling this before setup creates the adapter, is discarded.
     */
    public void refresh() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * bindItem sets the title color from textColor on every bind, so reloadSkin must run before
     * tiles bind; until then the field is 0, a fully transparent color.
     */
    static public class MiniSettingAdapter extends RecyclerView.Adapter<MiniSettingAdapter.ItemViewHolder> {

        private OnItemClickListener listener;
        private Context context;
        private List<MiniSettingItem> items;
        private LorrelixSoftKeyboard keyboard;
        /**
         * Skin values cached by reloadSkin so binding does not query the skin each time; a zero
         * tint or null background means that part is left at the tile's default.
         */
        private Drawable itemBackground;
        private int iconTint;
        private int redColor;
        private int textColor;

        public MiniSettingAdapter(Context context, List<MiniSettingItem> items, LorrelixSoftKeyboard keyboard) {
            this.context = context;
            this.items = items;
            this.keyboard = keyboard;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Inflates with attachToRoot false because RecyclerView attaches holder views itself.
         */
        public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_mini_setting_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;

        }

        /**
         * Sets the label, then picks the icon and red-dot visibility by type code; toggle tiles
         * choose their on or off icon from stored state at bind time, so a rebind is what updates
         * them after a change. A type with no branch keeps whatever icon and dot the recycled
         * holder showed last.
         */
        public void bindItem(final ItemViewHolder holder, final int position) {
            final MiniSettingItem item = items.get(position);
            int type = item.getType();
            String name = context.getString(item.getNameRes());
            holder.titleView.setText(name);
            if (type == 4) {
                holder.iconView.setImageResource(R.drawable.to_font);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 12) {
                holder.iconView.setImageResource(R.drawable.to_setting);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 1) {
                holder.iconView.setImageResource(R.drawable.to_skin);
                // The skin and share tiles take their dot from the item's own flag, whereas the
                // feedback tile below reads a stored preference.
                if (item.isShowRed()) {
                    holder.redDotView.setVisibility(View.VISIBLE);
                } else {
                    holder.redDotView.setVisibility(View.GONE);
                }
            } else if (type == 2) {
                holder.iconView.setImageResource(R.drawable.to_sound);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 3) {
                holder.iconView.setImageResource(R.drawable.to_share);
                if (item.isShowRed()) {
                    holder.redDotView.setVisibility(View.VISIBLE);
                } else {
                    holder.redDotView.setVisibility(View.GONE);
                }
            } else if (type == 9) {
                holder.iconView.setImageResource(R.drawable.to_feedback);
                // Reads the same preference that onItemClick clears for this type, so the dot
                // stays hidden once feedback has been opened.
                boolean show = PrefUtils.getBoolean(this.context, "FEED_MINISETTING_RED", false);
                if (show) {
                    holder.redDotView.setVisibility(View.VISIBLE);
                } else {
                    holder.redDotView.setVisibility(View.GONE);
                }
            } else if (type == 11) {
                boolean open = PrefUtils.getBoolean(this.context, "IS_TRANSLATE_OPEN_V1", false);
                if (open) {
                    holder.iconView.setImageResource(R.drawable.to_translate_sel);
                } else {
                    holder.iconView.setImageResource(R.drawable.to_translate_normal);
                }
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 10) {
                holder.iconView.setImageResource(R.drawable.to_cursor);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 15) {
                holder.iconView.setImageResource(R.drawable.to_engine_setting);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 0) {
                holder.iconView.setImageResource(R.drawable.to_height_setting_img);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 14) {
                holder.iconView.setImageResource(R.drawable.to_quick_text);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 8) {
                holder.iconView.setImageResource(R.drawable.text_size_setting);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 16) {
                boolean help = PrefUtils.getBoolean(this.context, "IS_KZ_HELP", true);
                if (help) {
                    holder.iconView.setImageResource(R.drawable.kz_help_selected);
                } else {
                    holder.iconView.setImageResource(R.drawable.kz_help_normal);
                }
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 17) {
                if (InputSettings.getInstance().isAutoCaps()) {
                    holder.iconView.setImageResource(R.drawable.caps_on);
                } else {
                    holder.iconView.setImageResource(R.drawable.caps_off);
                }
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 20) {
                boolean WEEK = PrefUtils.getBoolean(this.context, "IS_QUICK_TOOL_OPEN_V1", true);
                if (WEEK) {
                    holder.iconView.setImageResource(R.drawable.tool_open);
                } else {
                    holder.iconView.setImageResource(R.drawable.tool_normal);
                }
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 6) {
                holder.iconView.setImageResource(R.drawable.to_paste);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 5) {
                boolean night = AnimationUtils.isNightMode();
                if (night) {
                    holder.iconView.setImageResource(R.drawable.night_mode_on);
                } else {
                    holder.iconView.setImageResource(R.drawable.night_mode_off);
                }
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 24) {
                holder.iconView.setImageResource(R.drawable.to_kz_latin_row);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 18) {
                boolean IS_NUMBER_ROW = PrefUtils.getBoolean(this.context, "IS_NUMBER_ROW", false);
                if (IS_NUMBER_ROW) {
                    holder.iconView.setImageResource(R.drawable.number_row_on);
                } else {
                    holder.iconView.setImageResource(R.drawable.number_row_off);
                }
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 23) {
                holder.iconView.setImageResource(R.drawable.to_kz_help_page);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 19) {
                holder.iconView.setImageResource(R.drawable.to_location);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 21) {
                // A stored keyboard type of 0, including the default when nothing is saved, shows
                // the Q icon; any other value shows the F icon.
                int saved = PrefUtils.getInt(BaseApp.appContext, "CURRENT_KEYBOARD_TYPE", 0);
                if (saved == 0) {
                    holder.iconView.setImageResource(R.drawable.keyboard_q);
                } else {
                    holder.iconView.setImageResource(R.drawable.keyboard_f);
                }
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 22) {
                holder.iconView.setImageResource(R.drawable.to_facebook);
                holder.redDotView.setVisibility(View.GONE);
            } else if (type == 26) {
                boolean fontHelper = PrefUtils.getBoolean(this.context, "IS_FONT_HELPER_OPEN", false);
                if (fontHelper) {
                    holder.iconView.setImageResource(R.drawable.kz_help_selected);
                } else {
                    holder.iconView.setImageResource(R.drawable.kz_help_normal);
                }
            } else if (type == 25) {
                boolean showPreviewSwitch = KeyboardApp.instance.isShowPreview();
                if (showPreviewSwitch) {
                    holder.iconView.setImageResource(R.drawable.to_preview_open);
                } else {
                    holder.iconView.setImageResource(R.drawable.to_preview_close);
                }
                holder.redDotView.setVisibility(View.GONE);
            }
            // A fresh listener replaces the one from the holder's previous item on each bind; it
            // captures this bind's item and position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, holder.iconView, position);
                }
            });
            // Tinting runs after the icon is chosen so it applies to the drawable just set; a
            // value of 0 skips tinting.
            if (iconTint != 0) {
                SkinManager.tintImageView(holder.iconView, iconTint);
            }
            if (redColor != 0) {
                SkinManager.tintImageView(holder.redDotView, redColor);
            }
            // The shared skin drawable is set as each icon's background only when reloadSkin
            // managed to load one.
            if (itemBackground != null) {
                holder.iconView.setBackground(itemBackground);
            }
            holder.titleView.setTextColor(textColor);
        }

        /**
         * If loading the item background throws, the previously cached drawable stays in place;
         * missing colors fall back to no tint, red for the dot and a fixed ARGB default for text.
         */
        public void reloadSkin() {
            try {
                itemBackground = SkinManager.getSkinDrawable(context, "key_mini_little", 0);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            this.iconTint = SkinManager.getSkinColor("color_mini_icon_tint", 0);
            this.redColor = SkinManager.getSkinColor("color_mini_red", Color.RED);
            this.textColor = SkinManager.getSkinColor("color_mini_setting_text", 0xFF55677D);
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows no tiles rather than failing.
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up the three child views once at creation and applies the skin text color and app
         * font there; bindItem sets the text color again on every bind.
         */
        static class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView titleView;
            private ImageView redDotView;
            /**
             * Holds the same view as the base class's itemView, passed in by the constructor.
             */
            private View itemView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                iconView = (ImageView) itemView.findViewById(R.id.mini_setting_image);
                titleView = (TextView) itemView.findViewById(R.id.mini_setting_text);
                redDotView = (ImageView) itemView.findViewById(R.id.mini_setting_red);
                titleView.setTextColor(SkinManager.getSkinColor("color_mini_setting_text", 0xFF55677D));
                FontUtils.applyFont(titleView);
            }

        }

        /**
         * Receives the tapped item, its icon view so a handler can swap the icon in place, and the
         * adapter position at bind time.
         */
        public interface OnItemClickListener {
            void onItemClick(MiniSettingItem item, ImageView image, int position);
        }
    }
}
