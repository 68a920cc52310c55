/*
 * Binds a mixed list of SkinMultipleItem rows through BaseMultiItemQuickAdapter, which maps
 * integer item types to layouts. convert hands every row to bindItem, which switches on the
 * holder's view type. Skin rows (types 1 and 6) load a preview, set the title with the default
 * typeface, and show item_selected when the skin's name matches the "current_skin_name"
 * preference. Header rows (types 2 and 3) set a title and a "more" link whose click goes to the
 * adapter's child-click listener. Types 4 and 5 have no case in bindItem, so their layouts show as
 * inflated.
 */
package com.lorrelix.skin.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class SkinMultipleItemAdapter extends BaseMultiItemQuickAdapter<SkinMultipleItem, BaseViewHolder> {

    /**
     * These numbers must match the item type each SkinMultipleItem reports; an unregistered type
     * has no layout to inflate.
     */
    public SkinMultipleItemAdapter(List<SkinMultipleItem> data) {
        super(data);
        addItemType(1, R.layout.skin_list_item);
        addItemType(6, R.layout.skin_local);
        addItemType(2, R.layout.skin_list_category);
        addItemType(3, R.layout.skin_big_category);
        addItemType(4, R.layout.skin_empty_item);
        addItemType(5, R.layout.skin_item_divider);
    }

    protected void bindItem(BaseViewHolder helper, SkinMultipleItem skinItem) {
        switch (helper.getItemViewType()) {
            case 6: {
                final Skin skin = skinItem.getSkin();
                if (skin != null) {

                    String name = skin.getName();
                    // The names "pic1", "pic2" and "default" map to bundled drawables. Any other
                    // name is read from files/skins/<name>/preview.png.
                    if ("pic1".equals(name)) {
                        ImageLoader.loadResourceWithPlaceholder(mContext, R.drawable.skin_pic1,
                                R.color.shimmer_loading_color,
                                (ImageView) helper.getView(R.id.keyboard_image));
                    } else if ("pic2".equals(name)) {
                        ImageLoader.loadResourceWithPlaceholder(mContext, R.drawable.skin_pic2,
                                R.color.shimmer_loading_color,
                                (ImageView) helper.getView(R.id.keyboard_image));
                    } else if ("default".equals(name)) {
                        ImageLoader.loadResourceWithPlaceholder(mContext, R.drawable.share_preview_skin,
                                R.color.shimmer_loading_color,
                                (ImageView) helper.getView(R.id.keyboard_image));
                    } else {
                        final File previewFile = new File(BaseApp.appContext.getFilesDir().getAbsolutePath() + "/skins/" + skin.getName() + "/preview.png");
                        // The preview file's last-modified time, as text, is passed as the image
                        // tag. File.lastModified returns 0 for a missing file rather than
                        // throwing, so this initial value stays only if the call throws.
                        String md5 = "29";
                        try {
                            md5 = previewFile.lastModified() + "";
                        } catch (Exception e) {
                        }
                        ImageLoader.loadFileWithTag(BaseApp.appContext, previewFile,
                                R.color.shimmer_loading_color,
                                (ImageView) helper.getView(R.id.keyboard_image),
                                md5
                        );
                    }
                    TextView tv = helper.getView(R.id.skin_name_text);
                    tv.setTypeface(FontManager.getInstance().getDefaultTypeface());
                    tv.setText(skin.getTitle());
                    // The comparison ignores case, and when no skin name has been saved, the row
                    // named "default" is marked selected.
                    if (PrefUtils.getString(BaseApp.appContext, "current_skin_name", "default").equalsIgnoreCase(skin.getName())) {
                        helper.setVisible(R.id.item_selected, true);
                    } else {
                        helper.setVisible(R.id.item_selected, false);
                    }
                }
            }

            break;

            case 1: {
                final Skin skin = skinItem.getSkin();

                if (skin != null) {
                    helper.setTypeface(R.id.download_text, FontManager.getInstance().getDefaultTypeface());
                    // Installed skins show download_text and hide download_icon; skins not
                    // installed show the icon instead.
                    if (skin.isInstalled()) {
                        helper.getView(R.id.download_text).setVisibility(View.VISIBLE);
                        helper.getView(R.id.download_icon).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.download_text).setVisibility(View.GONE);
                        helper.getView(R.id.download_icon).setVisibility(View.VISIBLE);
                    }

                    // A preview URL is preferred. Without one, the local preview.png is loaded,
                    // and any exception leaves the image as it was.
                    if (!TextUtils.isEmpty(skin.getPreview_url())) {
                        ImageLoader.loadUrlWithPlaceholder(helper.itemView.getContext(), skin.getPreview_url(),
                                R.color.shimmer_loading_color,
                                (ImageView) helper.getView(R.id.keyboard_image));
                    } else {
                        try {
                            ImageLoader.loadFileWithPlaceholder(BaseApp.appContext,
                                    new File(BaseApp.appContext.getFilesDir().getAbsolutePath() + "/skins/" + skin.getName() + "/preview.png"),
                                    R.color.shimmer_loading_color,
                                    (ImageView) helper.getView(R.id.keyboard_image));
                        } catch (Exception e) {
                        }
                    }
                    helper.setTypeface(R.id.skin_name_text, FontManager.getInstance().getDefaultTypeface());
                    helper.setText(R.id.skin_name_text, skin.getTitle());
                    if (PrefUtils.getString(BaseApp.appContext, "current_skin_name", "default").equalsIgnoreCase(skin.getName())) {
                        helper.setVisible(R.id.item_selected, true);
                    } else {
                        helper.setVisible(R.id.item_selected, false);
                    }
                }

            }
            break;
            case 2:
                TextView tv = (TextView) helper.getView(R.id.title);
                // Titles use the fallback typeface while the "more" link uses the default one.
                tv.setTypeface(FontManager.getInstance().getFallbackTypeface());
                tv.setText(skinItem.getContent());
                helper.setTypeface(R.id.more, FontManager.getInstance().getDefaultTypeface());
                helper.setVisible(R.id.more, skinItem.isMore());
                // Registering the child click sends taps on "more" to the adapter's item-child
                // click listener instead of the row click.
                helper.addOnClickListener(R.id.more);
                break;
            case 3:
                TextView bc = (TextView) helper.getView(R.id.big_category);
                bc.setTypeface(FontManager.getInstance().getFallbackTypeface());
                bc.setText(skinItem.getContent());
                helper.setTypeface(R.id.big_category_more, FontManager.getInstance().getDefaultTypeface());
                helper.setVisible(R.id.big_category_more, skinItem.isMore());
                helper.addOnClickListener(R.id.big_category_more);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SkinMultipleItem item) {
        bindItem(helper, item);
    }

    @Override
    public void replaceData(@NonNull Collection<? extends SkinMultipleItem> newData) {
        // Although the parameter is marked @NonNull, a null collection empties the list and
        // refreshes it instead of reaching the base replaceData.
        if (newData == null) {
            mData.clear();
            notifyDataSetChanged();
            return;
        }
        super.replaceData(newData);
    }


}
