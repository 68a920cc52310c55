/*
 * Shows the user's keyboard skins in a two-column grid, where a tap applies a skin and an edit
 * mode removes skins. loadSkins builds one flat list in which section headings are Skin objects
 * carrying the selfDesign author. The adapter maps that author to the heading view type, the span
 * lookup stretches headings over both columns, and SkinItemDecoration spaces them. applySkin
 * stores the applied skin's name under current_skin_name, and every bind reads it to mark the
 * selected cell and hide its delete button. A delete only drops the entry from the list;
 * SkinManager.deleteSkins runs when edit mode ends.
 */
package com.lorrelix.fragment.skin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.CommonViewHolder;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.base.BaseItemAdapter;
import com.lorrelix.baselibrary.callback.PositionItemBinder;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.constants.ResourceLists;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.skin.SkinHomeStats;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MySkinActivity extends BaseActivity {

    /**
     * Adapter view types: SkinAdapter.getViewType returns 0 for a skin and 1 for a heading, and
     * SkinItemDecoration reads the same numbers, so all three must agree.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_TITLE = 1;

    /**
     * Author value that marks a list entry as a section heading rather than a real skin; only
     * loadSkins creates such entries.
     */
    public static final String selfDesignAuthor = "selfDesign";

    /**
     * Boolean result extra set in onBackPressed, true once any skin was removed while this screen
     * was open.
     */
    public static final String hasChangedExtra = "hasChanged";
    private LorrelixToolbar toolbar;
    private RecyclerView recyclerView;
    private SkinAdapter adapter;
    /**
     * The list the adapter shows; delete clicks remove entries from this same object and then hand
     * it back through setNewData.
     */
    private List<Skin> skins;
    /**
     * True from a tap on the toolbar icon until the finish text or Back ends edit mode; while
     * true, taps do not apply skins and delete buttons are shown.
     */
    private boolean editing;
    /**
     * Skins removed in edit mode, passed to SkinManager.deleteSkins each time edit mode ends;
     * delete clicks add to it and nothing in this class removes from it.
     */
    private List<Skin> deletedSkins = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_skin);
        initViews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        toolbar.setTitleText(getString(R.string.my_skin));
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setBackClickListener(view -> onBackPressed());
        toolbar.setIcon(R.drawable.translate_clear);
        toolbar.setMenuTextColor(getResources().getColor(R.color.keyboard_primary_color));
        toolbar.setMenuText(getString(R.string.common_finish));
        // true is the switch state used outside edit mode and false the one used while editing,
        // matching the two click cases below.
        toolbar.setIconMenuSwitch(true);
        // One listener serves both toolbar controls and tells them apart by view id; in every case
        // the whole grid is rebound so delete buttons appear or disappear.
        toolbar.setIconClickListener(view -> {
            switch (view.getId()) {
                case R.id.toolbar_icon:
                    toolbar.setIconMenuSwitch(false);
                    editing = true;
                    break;
                case R.id.toolbar_text_menu:
                    toolbar.setIconMenuSwitch(true);
                    editing = false;
                    // Ending edit mode is the point where removed skins are actually deleted
                    // through SkinManager.
                    SkinManager.deleteSkins(getBaseContext(),deletedSkins);
                    break;
                default:
                    break;
            }
            adapter.notifyDataSetChanged();
        });
        // Must exist before loadSkins fills it below.
        skins = new ArrayList<>();
        // Created with no data; loadSkins supplies the list and then calls loadEnd.
        adapter = new SkinAdapter(this, null, true);
        View view = LayoutInflater.from(this).inflate(R.layout.empty_layout, null, false);
        adapter.setEmptyView(view);
        adapter.setLoadingViewRes(R.layout.load_loading_layout);
        adapter.setFailedViewRes(R.layout.load_fail_layout);
        adapter.setEndViewRes(R.layout.load_end_layout);
        // Two spans per row; the lookup below gives a skin one span and a heading both.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SkinItemDecoration());
        recyclerView.setAdapter(adapter);
        // Called directly on the UI thread, so the adapter already holds the list when the span
        // lookup and click listener are attached.
        loadSkins();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: a skin takes 1 of the 2 spans and a heading takes 2, so a heading
                // always fills a row of its own.
                return adapter.getItemViewType(position) == VIEW_TYPE_ITEM ? 1 : 2;
            }
        });
        // Clicks on headings fall through the switch and do nothing; skin clicks apply the skin
        // only when not editing.
        adapter.setOnItemClickListener(new PositionItemBinder<Skin>() {
            @Override
            public void bind(CommonViewHolder holder, Skin item, int position, int viewType) {
                switch (viewType) {
                    case VIEW_TYPE_ITEM:
                        if (!editing) {
                            applySkin(item);
                        }
                        break;
                }
            }
        });

    }

    /**
     * Switches the keyboard to the given skin, records its name (a null item is recorded as
     * default), saves it for SkinHomeStats, rebinds the grid so the selected mark and delete
     * buttons follow the new name, then opens InputTestActivity.
     */
    private void applySkin(Skin item) {
        SkinManager.setCurrentSkin(this, item);
        String currentSkinName = item == null ? "default" : item.getName();
        // convertItem reads this same key and default value, so the two must stay in step.
        PrefUtils.putString(this, "current_skin_name", currentSkinName);
        SkinHomeStats.saveMySkin(BaseApp.appContext,currentSkinName);
        adapter.notifyDataSetChanged();
        InputTestActivity.start(this);
    }

    /**
     * Back first leaves edit mode, committing deletions exactly as the finish text does; only a
     * Back outside edit mode closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (editing){
            toolbar.setIconMenuSwitch(true);
            editing = false;
            SkinManager.deleteSkins(getBaseContext(),deletedSkins);
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent();
            // Because deletedSkins only grows here, the extra is true once any skin was removed
            // during this screen's life.
            if (deletedSkins.size() != 0){
                intent.putExtra(hasChangedExtra,true);
            } else {
                intent.putExtra(hasChangedExtra,false);
            }
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    /**
     * Builds the list in display order. Example with 2 custom and 3 installed skins: heading,
     * custom1, custom2, heading, default, installed1 to installed3, which is 8 entries with
     * headings at positions 0 and 3. Without custom skins, no headings are added and the list
     * starts with the default skin.
     */
    private void loadSkins() {
        List<Skin> custom = SkinManager.listCustomSkins(this);
        // A null or empty custom list skips both headings.
        if (custom != null && custom.size() > 0) {
            Skin skin = new Skin();
            skin.setAuthor(selfDesignAuthor);
            skin.setName(getString(R.string.my_skin_i_make));
            skins.add(skin);
            skins.addAll(custom);
            Skin skin1 = new Skin();
            skin1.setAuthor(selfDesignAuthor);
            skin1.setName(getString(R.string.my_skin_download));
            skins.add(skin1);

        }
        skins.add(SkinManager.defaultSkin);
        skins.addAll(SkinManager.listInstalledSkins(this));
        // Only the exact values pic1 and pic2 append a skin; any other non-empty value appends
        // nothing.
        if (!TextUtils.isEmpty(SkinManager.remainSkin)) {
            if ("pic1".equals(SkinManager.remainSkin)) {
                skins.add(SkinManager.pic1Skin);
            } else if ("pic2".equals(SkinManager.remainSkin)) {
                skins.add(SkinManager.pic2Skin);
            }
        }
        adapter.setData(skins);
        adapter.showEnd();
    }

    /**
     * Binds skins and headings from the activity's list; as an inner class it reads editing, skins
     * and deletedSkins directly.
     */
    public class SkinAdapter extends BaseItemAdapter<Skin> {

        public SkinAdapter(Context context, List<Skin> data, boolean canLoadMore) {
            super(context, data, canLoadMore);
        }

        @Override
        protected int getItemType(int position, Skin item) {
            // Headings are recognised only by author, so any entry with this author is drawn as a
            // heading.
            if (selfDesignAuthor.equals(item.getAuthor())) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        protected int getLayoutRes(int viewType) {
            return viewType == 1 ? R.layout.skin_list_title : R.layout.skin_list_item;
        }

        @Override
        protected void convertItem(CommonViewHolder holder, Skin item, int position, int virtualType) {
            switch (virtualType) {
                case MySkinActivity.VIEW_TYPE_ITEM: {
                    // Read on every bind, so the name stored by applySkin shows after
                    // notifyDataSetChanged.
                    String currentSkinName = PrefUtils.getString(mContext, "current_skin_name", "default");
                    ImageView imageView = (ImageView) holder.findView(R.id.keyboard_image);
                    TextView itemSelected = (TextView) holder.findView(R.id.item_selected);
                    TextView skinNameText = (TextView) holder.findView(R.id.skin_name_text);
                    skinNameText.setTypeface(FontManager.getInstance().getDefaultTypeface());
                    final ImageView delete = (ImageView) holder.findView(R.id.my_skin_delete_iv);
                    if (!"xiami-ios".equals(item.getName())) {

                    }

                    // The default skin and the applied skin never get a delete button, so neither
                    // can be removed from this screen.
                    if ("default".equals(item.getName()) || item.getName().equals(currentSkinName)) {
                        delete.setVisibility(View.GONE);
                    } else {
                        if (editing) {
                            delete.setVisibility(View.VISIBLE);
                        } else {
                            delete.setVisibility(View.GONE);
                        }
                    }
                    // A click only updates the in-memory lists and preferences; files are deleted
                    // later when edit mode ends.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletedSkins.add(item);
                            skins.remove(item);
                            String name = item.getName();
                            List<String> skinZipNames = ResourceLists.getSkinZipNames();
                            // Clears the NotDeleteV1 flag of the listed zip name that belongs to
                            // this skin; a skin named x matches a zip named x or x followed by an
                            // extension.
                            for (String var :
                                    skinZipNames) {
                                if (var.equals(name) || var.startsWith(name + ".")){
                                    PrefUtils.putBoolean(getBaseContext(), var + "NotDeleteV1",false);
                                }
                            }
                            // Self-made skins are recognised by a name starting with reDesign.
                            boolean hasReDesign = false;
                            for (Skin var :
                                    skins) {
                                if (var.getName().startsWith("reDesign")){
                                    hasReDesign = true;
                                    break;
                                }
                            }
                            // without any self-made skin left, the section titles are removed too
                            if (!hasReDesign){
                                // Walks backwards so that removing an entry does not shift the
                                // indices still to be visited.
                                for (int i = skins.size() - 1; i >= 0; i--) {
                                    if (selfDesignAuthor.equals(skins.get(i).getAuthor())){
                                        skins.remove(skins.get(i));
                                    }
                                }
                            }
                            // Passes the same list object back to the adapter so the grid redraws
                            // without the removed entries.
                            setData(skins);
                        }
                    });
                    if (currentSkinName.equalsIgnoreCase(item.getName())) {
                        itemSelected.setVisibility(View.VISIBLE);
                    } else {
                        itemSelected.setVisibility(View.GONE);
                    }
                    skinNameText.setText(item.getTitle());
                    // Bundled skins are matched by their title against the current locale's
                    // strings, and these title checks run before the name-based ones.
                    if (item.getTitle().equals(mContext.getString(R.string.skin_fantasy))) {
                        ImageLoader.loadResourceWithPlaceholder(mContext, R.drawable.skin_pic1, R.color.shimmer_loading_color, imageView);
                    } else if (item.getTitle().equals(mContext.getString(R.string.skin_grass))) {
                        ImageLoader.loadResourceWithPlaceholder(mContext, R.drawable.skin_pic2, R.color.shimmer_loading_color, imageView);
                    } else if (item.getTitle().equals(mContext.getString(R.string.skin_classic))) {
                        ImageLoader.loadResourceWithPlaceholder(mContext, R.drawable.share_preview_skin, R.color.shimmer_loading_color, imageView);
                    } else if (item.getName() != null && item.getName().startsWith("reDesign")) {
                        File skinPage = new File(item.getCustomSkinPath(), "preview.png");
                        ImageLoader.loadFileWithPlaceholder(mContext, skinPage, R.color.shimmer_loading_color, imageView);
                    } else {
                        // Other skins read a preview under the app files directory; a skin named
                        // blue loads filesDir/skins/blue/preview.png.
                        String path = mContext.getFilesDir().getAbsolutePath() + "/skins/" + item.getName() + "/preview.png";
                        File skinPage = new File(path);
                        String tag = "29";
                        try {
                            // File.lastModified returns 0 when the file is absent; otherwise the
                            // tag is the preview's modification time, so a replaced preview gets a
                            // new tag.
                            tag = "" + skinPage.lastModified();
                        } catch (Exception e) {

                        }
                        ImageLoader.loadFileWithTag(BaseApp.appContext, skinPage, R.color.shimmer_loading_color, (ImageView) holder.findView(R.id.keyboard_image), tag);
                    }
                    break;
                }
                case MySkinActivity.VIEW_TYPE_TITLE: {
                    TextView title = (TextView) holder.findView(R.id.skin_list_title_tv);
                    // For headings the display text is stored in the name, not the title.
                    title.setText(item.getName());

                    break;
                }
            }
        }
    }
}
