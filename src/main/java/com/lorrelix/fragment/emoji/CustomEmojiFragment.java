/*
 * Shows a four-column grid of local emoji images, either the user's custom stickers or emoji-maker
 * output, chosen by the type argument passed to newInstance. Loading runs on an IO thread. The
 * matching folder is unpacked from a bundled asset zip the first time, its image files are listed
 * into title and image items, and the result is handed to the adapter on the main thread.
 * Pull-to-refresh and a local broadcast (action "custom" or "emoji_maker") both rerun the same
 * load. Tapping an image shares it through a FileProvider URI, except the fixed maker tile, which
 * opens the expression maker.
 */
package com.lorrelix.fragment.emoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.widget.LazyFragment;
import com.lorrelix.baselibrary.CommonViewHolder;
import com.lorrelix.baselibrary.base.BaseItemAdapter;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.file.ZipUtils2;
import com.lorrelix.expressmaker.ExpressMkrActivity;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.pic.model.CustomEmojiItem;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.Logger;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomEmojiFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CustomEmojiAdapter adapter;
    private RtlGridLayoutManager layoutManager;
    private List<CustomEmojiItem> items;
    private Subscription subscription;
    /**
     * Bundle key that carries the fragment type from newInstance to initData.
     */
    private static final String argumentKey = "AHSDFHU";

    private int page = 1;
    /**
     * Defaults to the custom type, so it is used if reading the arguments throws in initData.
     */
    private String type = typeCustom;
    private BroadcastReceiver receiver;
    private LocalBroadcastManager broadcastManager;
    private IntentFilter intentFilter;

    private static final String fileProviderAuthority = "com.lorrelix.softkeyboard.uzbekistan.gif";
    public static final String typeCustom = "TYPE_CUSTOM";
    public static final String typeEmoji = "TYPE_EMOJI";
    public static final String gifShareAction = "com.lorrelix.pic.GifShareActivity.gif";
    public static final String imageEditorFromWechat = "com.lorrelix.ImageEditor.from.wechat";

    /**
     * Pass typeCustom or typeEmoji. Any other value follows the non-custom branches in loadItems,
     * which means the emoji_maker folder is used.
     */
    public static CustomEmojiFragment newInstance(String whatkind) {
        Bundle bundle = new Bundle();
        bundle.putString(argumentKey, whatkind);
        CustomEmojiFragment fragment = new CustomEmojiFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        try {
            type = getArguments().getString(argumentKey);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.custom_emoji_fragment;
    }

    @Override
    protected void initViews() {
        initViews(rootView);
    }

    private void initViews(View root) {
        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        // Four columns; the span lookup below makes title and footer rows take all four.
        layoutManager = new RtlGridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        // Starts with no data; loadItems later fills it through setData.
        adapter = new CustomEmojiAdapter(getActivity(), null, false);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.keyboard_primary_color));
        refreshLayout.setOnRefreshListener(this);

        View empty = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(empty);
        adapter.setLoadingViewRes(R.layout.load_loading_layout);
        adapter.setFailedViewRes(R.layout.load_fail_layout);
        adapter.setEndViewRes(R.layout.load_end_layout);
        // No paging is done: every load reads the whole folder, so a load-more request just shows
        // the end footer.
        adapter.setLoadMoreListener(isReload -> {
            Logger.log("CustomEmoji", "loadmore " + isReload);
            adapter.showEnd();
        });

        recyclerView.setAdapter(adapter);
        // View type 1 (title) spans the full row and type 2 (image) takes one cell. Any other
        // type, such as the 10002 reported past the data, also spans the full row. Example: a
        // title plus 5 images lays out as one full row, then a row of 4, then a row of 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Logger.log("customEmojiFragment", "getSpanSize");
                int itemType = adapter.getItemViewType(position);
                if (itemType == 1) {
                    return layoutManager.getSpanCount();
                } else if (itemType == 2) {
                    return 1;
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });
        // Items without an image, such as titles, ignore clicks.
        adapter.setOnItemClickListener((holder, data, position, viewType) -> {
            CustomEmojiItem.ImageItem imageItem = data.getImageItem();
            if (imageItem != null) {
                // This file name marks the maker entry added in loadItems for the emoji type; it
                // opens the maker instead of sharing.
                if ("emoji_maker_28988323688888.png".equals(imageItem.getName())) {
                    ExpressMkrActivity.start(getContext(), false);
                } else {
                    try {
                        // getUriForFile throws if the path is outside the paths configured for
                        // this authority. The catch below only prints it, so the tap does nothing.
                        Uri shareUri = FileProvider.getUriForFile(getContext(), fileProviderAuthority, new File(imageItem.getPath()));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        shareIntent.setType("image/png");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(shareIntent);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

        });

    }

    @Override
    protected void loadData() {
        loadItems();
    }

    /**
     * Reloads the whole list from disk. Each call starts a new subscription and records it with
     * RxUtils, and onDestroy removes and clears them.
     */
    private void loadItems() {
        refreshLayout.setRefreshing(true);
        subscription = Observable.create(new Observable.OnSubscribe<List<CustomEmojiItem>>() {
            @Override
            public void call(Subscriber<? super List<CustomEmojiItem>> subscriber) {
                try {
                    String folder;
                    if (typeCustom.equals(type)) {
                        folder = "gif_good";
                    } else {
                        folder = "emoji_maker";
                    }
                    File gif_good = new File(GifStorage.getGifDirectory(getActivity()) + "/" + folder);
                    // A plain file with the folder's name would make exists() true and skip the
                    // unzip, so it is deleted first.
                    if (gif_good.isFile()) {
                        gif_good.delete();
                    }
                    if (!gif_good.exists()) {
                        gif_good.mkdirs();
                        // Runs only when the folder was missing. Deleting the folder is what
                        // forces the bundled zip to be extracted again.
                        ZipUtils2.unzipStream(getActivity().getAssets().open(folder + ".zip"), GifStorage.getGifDirectory(getActivity()), true);
                    }
                    List<CustomEmojiItem> temList = new ArrayList<>();
                    if ("TYPE_CUSTOM".equals(type)) {
                        // The custom list starts with a title item (type 1); it is removed again
                        // below if no custom image follows it.
                        temList.add(new CustomEmojiItem(1, getString(R.string.custom_me)));
                    }

                    if ("TYPE_CUSTOM".equals(type)) {
                        File gif_Customfile = new File(GifStorage.getGifDirectory(getActivity()), "custom");
                        File[] gifCustomArrays = gif_Customfile.listFiles();
                        if (gifCustomArrays != null) {
                            for (File f : gifCustomArrays) {
                                String name = f.getName();
                                if (f.isFile()) {
                                    if (name.endsWith(".gif") || name.endsWith(".png")) {
                                        // The icon.png and 0.gif files are excluded, and only .gif
                                        // and .png files become image items.
                                        if (!name.equals("icon.png") && !name.equals("0.gif")) {
                                            CustomEmojiItem.ImageItem imageItem = new CustomEmojiItem.ImageItem(name, f.getAbsolutePath());
                                            temList.add(new CustomEmojiItem(2, imageItem));
                                        }
                                    }
                                }
                            }
                        }
                        // Size 1 means only the title was added, so no lone title is shown when
                        // there are no custom images.
                        if (temList.size() == 1) {
                            temList.clear();
                        }
                    } else {
                        // The emoji type always starts with the maker tile, whether or not the
                        // file exists. Its edit button is hidden.
                        File emojiMakerFile = new File(GifStorage.getGifDirectory(getActivity()), "emoji_maker" + File.separator + "emoji_maker_28988323688888.png");
                        CustomEmojiItem.ImageItem imageItem = new CustomEmojiItem.ImageItem(emojiMakerFile.getName(), emojiMakerFile.getAbsolutePath());
                        imageItem.setNotShowEdit(true);
                        temList.add(new CustomEmojiItem(2, imageItem));
                    }
                    GifAlbum album = null;
                    String path = GifStorage.getGifDirectory(getActivity()) + "/" + folder + "/" + "info.json";
                    // A missing info.json throws here and ends the load through onError.
                    FileReader reader = new FileReader(path);
                    try {
                        album = new Gson().fromJson(reader, GifAlbum.class);
                    } finally {
                        reader.close();
                    }
                    album.setStatus(2);

                    File gifFile = new File(GifStorage.getGifDirectory(getActivity()) + "/" + folder + "/");
                    if (!gifFile.exists()) {
                        subscriber.onError(new Exception("folder not exists"));
                        return;
                    }
                    File[] gifArrays = gifFile.listFiles();
                    if (gifArrays != null) {
                        CustomEmojiItem item;
                        // Only the emoji type gets a title row, with an empty content list,
                        // between the maker tile and the folder images.
                        if ("TYPE_CUSTOM".equals(type)) {
                            item = null;
                        } else {
                            item = new CustomEmojiItem(1, getString(R.string.custom_me));
                        }
                        if (item != null) {
                            item.setContentList(new ArrayList<>());
                            temList.add(item);
                        }
                        List<CustomEmojiItem> list = new ArrayList<>();
                        for (File f : gifArrays) {
                            if (f.isFile()) {
                                if (f.getName().endsWith(".gif") || f.getName().endsWith(".png")) {
                                    // Besides the icon and 0.gif, the maker tile's own file is
                                    // skipped here so it is not listed twice.
                                    if (!f.getName().equals("icon.png") &&
                                            !f.getName().equals("emoji_maker_28988323688888.png") &&
                                            !f.getName().equals("0.gif")) {
                                        CustomEmojiItem.ImageItem imageItem = new CustomEmojiItem.ImageItem(f.getName(), f.getAbsolutePath());
                                        if (typeEmoji.equals(type)) {
                                            imageItem.setNotShowEdit(true);
                                        }
                                        list.add(new CustomEmojiItem(2, imageItem));
                                    }
                                }

                            }

                        }
                        // Names such as emoji_maker_1700.png reduce to 1700. Comparing 5 and 12
                        // gives 12-5 >= 0, so 5 sorts after 12 and the newest number comes first.
                        // A name that doesn't reduce to a number makes parseLong throw; the catch
                        // only prints it and the list is still added.
                        try {
                            // descending by the number in the file name
                            Collections.sort(list, new Comparator<CustomEmojiItem>() {
                                @Override
                                public int compare(CustomEmojiItem o1, CustomEmojiItem o2) {
                                    String someName = o1.getImageItem().getName().replace("emoji_maker_", "").replace(".png", "");
                                    String someName2 = o2.getImageItem().getName().replace("emoji_maker_", "").replace(".png", "");
                                    Long some = Long.parseLong(someName);
                                    Long some2 = Long.parseLong(someName2);
                                    if (some2 - some >= 0) {
                                        return 1;
                                    } else {
                                        return -1;
                                    }
                                }
                            });
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // Folder images always come after the custom images or the title row built
                        // above.
                        temList.addAll(list);
                        subscriber.onNext(temList);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("folder image null"));
                    }

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CustomEmojiItem>>() {

                    @Override
                    public void onCompleted() {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load lets the adapter offer a retry; the spinner is stopped in
                        // both the completion and error paths.
                        adapter.bindRetryClick();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<CustomEmojiItem> customEmojiItems) {
                        adapter.setData(customEmojiItems);
                    }


                });
        RxUtils.add(subscription);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The receiver and filter are built once per fragment instance but registered on every
            // view creation. onDestroyView unregisters them, so each view has exactly one
            // registration.
            if (receiver == null) {
                intentFilter = new IntentFilter();
                // The action must match the folder this fragment shows, so that a change to that
                // folder triggers loadItems.
                if (type.equals(typeEmoji)) {
                    intentFilter.addAction("emoji_maker");
                } else {
                    intentFilter.addAction("custom");
                }
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        loadItems();
                    }
                };
                broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            }
            broadcastManager.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }

    }

    @Override
    public void onDestroy() {
        RxUtils.remove(subscription);
        RxUtils.clear();
        super.onDestroy();

    }

    @Override
    public void onRefresh() {
        loadItems();
    }

    /**
     * Grid adapter where view type 1 is a title row and any other type is an image cell.
     */
    public static class CustomEmojiAdapter extends BaseItemAdapter<CustomEmojiItem> {
        public CustomEmojiAdapter(Context context, List<CustomEmojiItem> data, boolean isOpenDefaultAnimation) {
            super(context, data, isOpenDefaultAnimation);
        }

        @Override
        protected void convertItem(CommonViewHolder holder, CustomEmojiItem item, int position, int viewType) {
            if (viewType == 1) {
                TextView title = holder.findView(com.facebook.R.id.title);
                title.setText(item.getTitleName());
            } else {
                ImageView one = holder.findView(com.facebook.R.id.image);
                ImageView editor = holder.findView(R.id.editor);
                ImageView star = holder.findView(R.id.star);
                CustomEmojiItem.ImageItem imageItem = item.getImageItem();
                // The emoji-type items set this flag, which hides the edit button.
                if (imageItem.isNotShowEdit()) {
                    editor.setVisibility(View.GONE);
                } else {
                    editor.setVisibility(View.VISIBLE);
                }
                // Image type 0 loads from a URL and type 1 from a local file. Any other type
                // leaves the cell's image as it was.
                if (imageItem.getType() == 0) {
                    ImageLoader.loadUrlWithPlaceholder(mContext, imageItem.getUrl(), R.drawable.place_holder, one);
                } else if (imageItem.getType() == 1) {
                    ImageLoader.loadFileWithPlaceholder(mContext, new File(imageItem.getPath()), R.drawable.place_holder, one);
                }
            }
        }

        @Override
        protected int getLayoutRes(int viewType) {
            if (viewType == 1) {
                return R.layout.custom_emoji_title;
            }
            return R.layout.custom_emoji_grid;
        }

        @Override
        protected int getItemType(int position, CustomEmojiItem customEmojiItem) {
            if (data != null) {
                if (data.size() > position) {
                    return data.get(position).getType();
                } else {
                    return 10002;
                }

            }
            return 10002;
        }
    }
}
