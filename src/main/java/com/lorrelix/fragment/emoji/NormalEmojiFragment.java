/*
 * Shows a paged list of GIF emoji albums from an online service, with a banner pager above it,
 * pull-to-refresh and load-more. On the first visit, while the preference flag is unset, it
 * unpacks the bundled album zips from assets into the GIF directory, stores them through the album
 * manager, sets the flag and then loads the first online page. Later visits go straight to a
 * refresh. loadPage is the only network path. It merges ad entries into the list or the banners by
 * position, replaces or appends the adapter data, advances pageIndex and recomputes album
 * statuses. A row button either starts a download through the presenter, which reports back
 * through the View callbacks below, or, for an album already downloaded, posts an event and opens
 * the input test screen.
 */
package com.lorrelix.fragment.emoji;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.google.gson.Gson;
import com.lorrelix.api.ApiClient;
import com.lorrelix.areatype.model.AreaTypeInfo;
import com.lorrelix.areatype.widget.LazyFragment;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.BusSubscriber;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.baselibrary.widgets.AutoViewPager;
import com.lorrelix.file.ZipUtils2;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.pic.detail.AlbumDetailActivity;
import com.lorrelix.pic.download.GifDownloadContract;
import com.lorrelix.pic.download.GifDownloadPresenter;
import com.lorrelix.pic.expression.GifAlbumManager;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.model.OnlineAlbumResponse;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;
import com.lorrelix.util.Logger;
import com.lorrelix.view.WrapLinearLayoutManager;

import me.grantland.widget.AutofitHelper;

import com.lorrelix.baselibrary.utils.EventBus;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 不包含分类的表情页
 */
public class NormalEmojiFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        GifDownloadContract.View {

    private static final String TAG = NormalEmojiFragment.class.getName();

    /**
     * Used as the request page size and also to map an ad's absolute position to a page number and
     * a slot within that page.
     */
    public static final int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    private Pull2RefreshAdapter listAdapter;
    private SwipeRefreshLayout refreshLayout;
    private AutoViewPager viewPager;
    /**
     * One-based number of the next page to request. It is reset to 1 on refresh and incremented
     * only after a successful response.
     */
    private int pageIndex = 1;
    /**
     * Online albums, list ads included, gathered across all loaded pages. Whether it is empty
     * decides between the empty view and the load-more failure footer when a load fails.
     */
    private List<GifAlbum> albums;
    /**
     * Replaced by each response's banner list, then extended with type-2 ads.
     */
    private List<GifAlbum> banners;
    private boolean hasMore = true;
    private AlbumBannerAdapter bannerAdapter;
    private GifDownloadContract.Presenter downloadPresenter;
    /**
     * Holds the current page request so a new load can cancel the previous one.
     */
    private Subscription loadSubscription;
    private ProgressDialog progressDialog;
    /**
     * Holds the event bus subscription that reloads the first page on each EmojiPlaceholder event.
     */
    private Subscription albumsSubscription;

    public static NormalEmojiFragment newInstance() {
        return new NormalEmojiFragment();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.normal_emoji_fragment;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // Created before the views, so the button click listener always has a presenter to call.
        downloadPresenter = new GifDownloadPresenter(this);
        initView(rootView);
    }

    @Override
    protected void loadData() {
        // The flag is set only after the bundled albums have been saved, so a visit without it
        // unpacks the assets before any online load.
        if (PrefUtils.getBoolean(getActivity(),"IS_EMOJI_TAB_CLICKED",false)){
            onRefresh();
        }else {
            loadLocalAlbums();
        }

    }


    /**
     * Maps item type 0 to the ad layout and -1 to the album row. Each item's getItemType picks the
     * layout.
     */
    public class Pull2RefreshAdapter extends BaseMultiItemQuickAdapter<GifAlbumItem, BaseViewHolder> {

        public Pull2RefreshAdapter(List<GifAlbumItem> data) {
            super(data);
            addItemType(0,R.layout.item_gif_list_ad);
            addItemType(-1,R.layout.item_gif_album);
        }

        @Override
        protected void convert(BaseViewHolder helper, GifAlbumItem item) {
            bindItem(helper, item);

        }
        /**
         * For album rows the button starts in the download style. Status 2 switches it to the grey
         * downloaded style, and status 1 changes only the text. For example, status 1 gives
         * app_update text with color 0xff00aee2 and the download background.
         */
        protected void bindItem(BaseViewHolder holder, GifAlbumItem item) {
            GifAlbum album = item.album;
            switch (item.getItemType()) {
                case -1: {
                    TextView button = holder.getView(R.id.button);
                    TextView title = holder.getView(R.id.name);
                    TextView description = holder.getView(R.id.description);
                    ImageView icon = holder.getView(R.id.icon);
                    title.setText(album.getTitle());
                    description.setText(album.getDescription());
                    ImageLoader.loadUrlWithPlaceholder(mContext, album.getIconUrl(),
                            R.color.shimmer_loading_color, icon);

                    int text = R.string.app_download;
                    int textColor = 0xff00aee2;
                    int background = R.drawable.bkg_gif_album_download;
                    button.setEnabled(true);

                    if (album.getStatus() == 2) {
                        text = R.string.gif_downloaded;
                        textColor = 0xff666666;
                        background = R.drawable.bkg_gif_album_downloaded;
                    } else if (album.getStatus() == 1) {
                        text = R.string.app_update;
                    }
                    button.setText(text);
                    button.setTextColor(textColor);
                    button.setBackgroundResource(background);
                    // Registers the button so taps on it reach the item child click listener
                    // rather than the row click listener.
                    holder.addOnClickListener(R.id.button);
                    AutofitHelper.create(button); //支持文字自适应
                    AutofitHelper.create(title);
                    break;
                }

                // Ad rows show only the ad picture, loaded from its picture URL.
                case 0:
                    ImageView imageView = holder.getView(R.id.gif_list_ad_image);
                    ImageLoader.loadUrlWithPlaceholder(mContext,album.getPicUrl(),R.color.shimmer_loading_color,imageView);
                    break;
                default:break;
            }

        }


    }

    private void initView (View view){
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        WrapLinearLayoutManager lm = new WrapLinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        viewPager = (AutoViewPager) view.findViewById(R.id.auto_viewpager);
        viewPager.setAutoScrollEnabled(false);

        albums = new ArrayList<>();
        banners = new ArrayList<>();
        // Starts with no data. The first page fills it through setNewData.
        listAdapter = new Pull2RefreshAdapter(null);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.keyboard_primary_color));

        // The banner adapter is created only when the field is null, so a repeated initView on the
        // same fragment reuses it.
        if (bannerAdapter == null) {
            bannerAdapter = new AlbumBannerAdapter(getActivity(), null, 1);
            viewPager.setAdapter(bannerAdapter);
            viewPager.startAutoPlay();
        }

        // Custom load-more footer whose layout provides separate loading, failure and end views.
        listAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.normal_emoji_fragment_load;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_loading_layout;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_fail_layout;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_end_layout;
            }
        });
        // pageIndex already points at the next page here, because handleResponse increments it
        // after each page.
        listAdapter.setOnLoadMoreListener(() -> loadPage(pageIndex), recyclerView);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        recyclerView.setAdapter(listAdapter);

        // Row tap: an album row opens its detail screen. An ad row opens its download URL with a
        // VIEW intent and then sends an ad_promotion click event. Failures in both cases are
        // swallowed.
        listAdapter.setOnItemClickListener((adapter, view1, position) -> {
            try {
                int itemType = adapter.getItemViewType(position);
                // The cast holds because the adapter's data is only ever built from GifAlbumItem
                // lists in handleResponse.
                GifAlbum album = ((GifAlbumItem) adapter.getData().get(position)).album;
                switch (itemType) {
                    case -1:
                        startActivity(AlbumDetailActivity.createIntent(getActivity(), album));
                        break;
                    case 0:
                        Logger.d("EmojiFragment","jumpToAds");
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(album.getDownloadUrl()));
                            startActivity(intent);
                            new EventTracker(BaseApp.appContext).setEventId("ad_promotion").putParam("click","emojiList").send();
                        }catch (Exception ignored){
                      }
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });

        listAdapter.setOnItemChildClickListener((adapter, view12, position) -> {
            try{
                GifAlbum album = ((GifAlbumItem)adapter.getData().get(position)).album;
                // A downloaded album posts AreaTypeInfo with the album name on the greenrobot
                // default bus and opens InputTestActivity with the application context. Any other
                // status downloads, and the position returns as the index in onDownloadFinished.
                if (album.getStatus() == 2){
                    org.greenrobot.eventbus.EventBus.getDefault().post(new AreaTypeInfo(1,album.getName()));
                    InputTestActivity.start(BaseApp.appContext);
                }else {
                    downloadPresenter.download(album, position);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });


        subscribeEvents();
    }

    /**
     * Removes any earlier subscription first, so repeated calls keep one listener. Each
     * EmojiPlaceholder event shows the spinner and reloads page 1.
     */
    private void subscribeEvents() {
        RxUtils.remove(albumsSubscription);
        albumsSubscription = EventBus.getInstance().observe(EmojiPlaceholder.class)
                .subscribe(new BusSubscriber<EmojiPlaceholder>() {
                    @Override
                    protected void onValue(EmojiPlaceholder placeholder) {
                        try {
                            refreshLayout.setRefreshing(true);
                            pageIndex = 1;
                            loadPage(pageIndex);
                        }catch (Exception e){
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Subscribes again after an error so the fragment keeps listening for
                        // events.
                        subscribeEvents();
                    }
                });
        RxUtils.add(albumsSubscription);
    }


    /**
     * Draws line_divider under every visible child, spanning the padded width and as tall as the
     * drawable's intrinsic height. onDrawOver paints it on top of the children.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        public DividerDecoration(Context context) {
            divider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.line_divider, null);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent,
                               RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int count = parent.getChildCount();

            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // For example, a child with bottom 200, bottom margin 4 and a divider height of 1
                // gets bounds from 204 to 205.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Deletes all album files, then on an io thread rebuilds each album the manager lists. For
     * each one it deletes the album's files, makes its directory, unzips "<name>.zip" from assets
     * into the GIF directory and reads <name>/info.json with Gson. The restored album keeps its
     * old express position and is marked downloaded. Any exception abandons the whole list.
     */
    private void loadLocalAlbums() {
        //清楚本地内容
        GifAlbumManager.getInstance(getActivity());
        GifAlbumManager.deleteAllAlbumFiles(getActivity());
        Observable.create(new Observable.OnSubscribe<List<GifAlbum>>() {
            @Override
            public void call(Subscriber<? super List<GifAlbum>> subscriber) {
                List<GifAlbum> localAlbums = new ArrayList<>();
                try {
                    // getAlbums is queried again on each pass, and the loop ends when its size is
                    // reached.
                    for (int i = 0; i < GifAlbumManager.getInstance(getActivity()).getAlbums().size(); i++) {
                        GifAlbum localAlbum = GifAlbumManager.getInstance(BaseApp.appContext).getAlbums().get(i);
                        String albumName = localAlbum.getName();
                        //删除文件
                        GifAlbumManager.getInstance(getActivity());
                        GifAlbumManager.deleteAlbumFiles(getActivity(), albumName);
                        File zipFile = new File(GifStorage.getGifDirectory(getActivity()) + "/" + albumName);
                        // A plain file with the album's name is removed first, so the directory
                        // can be created at that path.
                        if (zipFile.isFile()) {
                            zipFile.delete();
                        }
                        if (!zipFile.exists()) {
                            zipFile.mkdirs();
                        }
                        String albumZipFile = albumName + ".zip";
                        ZipUtils2.unzipStream(getActivity().getAssets().open(albumZipFile), GifStorage.getGifDirectory(getActivity()), true);
                        // This path assumes the archive unpacks into a folder named after the
                        // album.
                        String infoFile = GifStorage.getGifDirectory(getActivity()) + "/" + albumName + "/info.json";
                        GifAlbum gifAlbum;
                        // try-with-resources closes the reader even when Gson throws.
                        try (FileReader infoReader = new FileReader(infoFile)) {
                            gifAlbum = new Gson().fromJson(infoReader, GifAlbum.class);
                        }
                        gifAlbum.setExpressPosition(localAlbum.getExpressPosition());
                        // Status 2 is the value the list shows as downloaded.
                        gifAlbum.setStatus(2);
                        localAlbums.add(gifAlbum);
                    }
                    subscriber.onNext(localAlbums);
                    subscriber.onCompleted();

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GifAlbum>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The online list still loads on failure. The flag stays unset, so the
                        // next loadData unpacks the assets again.
                        loadPage(pageIndex);

                    }

                    @Override
                    public void onNext(List<GifAlbum> gifAlboms) {
                        saveAlbums(gifAlboms);
                    }

                    // Runs on the main thread. Each album is inserted into the database before the
                    // flag is set and the first page is requested.
                    private void saveAlbums(final List<GifAlbum> albums) {
                        for (int i = 0; i < albums.size(); i++) {
                            GifAlbum gifAlbom = albums.get(i);
                            GifAlbumManager.getInstance(getActivity()).insertToDb(getActivity(), gifAlbom, false);
                        }
                        PrefUtils.putBoolean(getActivity(),"IS_EMOJI_TAB_CLICKED",true);
                        loadPage(pageIndex);
                    }
                });
    }

    /**
     * Cancels any load still in flight, so at most one page request is active. Results arrive on
     * the main thread, where all the list state is changed.
     */
    public void loadPage(final int page) {
        RxUtils.remove(loadSubscription);
        loadSubscription = ApiClient.getService().getOnlineAlbum("https://emoticon-api.example/api/emoticon/list/", page, PAGE_SIZE,29)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OnlineAlbumResponse>() {
                    @Override
                    public void onCompleted() {
                        refreshLayout.setRefreshing(false);
                        listAdapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With nothing loaded yet, shows a failure view that refreshes when
                        // tapped. Otherwise it marks only the load-more footer as failed, keeping
                        // the rows already shown.
                        if (albums.size() == 0) {
                            if (getActivity() != null ) {
                                View empty = LayoutInflater.from(getActivity()).inflate(R.layout.empty_fail_layout, (ViewGroup) recyclerView.getParent(), false);
                                empty.setOnClickListener(view -> {
                                    onRefresh();
                                });
                                listAdapter.setEmptyView(empty);
                            }
                        } else {
                            listAdapter.loadMoreFail();
                        }

                        listAdapter.setEnableLoadMore(true);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(OnlineAlbumResponse onlineAlbumResponse) {
                        handleResponse(onlineAlbumResponse);
                    }

                    // Type-1 ads go into the list when their absolute position falls on pageIndex.
                    // For example, position 45 gives 45/20+1 = 3, so on page 3 the ad is inserted
                    // at 45%20 = 5 if the page has more than 5 albums. Type-2 ads go into banners
                    // at their position, but only when it is below the current banner count.
                    private void handleResponse(OnlineAlbumResponse response) {
                        List<GifAlbum> onlineAlbums = response.getData().getList();
                        banners = response.getData().getBanners();
                        List<GifAlbum> ads = response.getData().getAds();
                        if (ads != null){
                            for (int i = 0; i < ads.size(); i++) {
                                GifAlbum ad = ads.get(i);
                                int type = ad.getType();
                                int position = ad.getADPosition();
                                if (type == 1) {
                                    if ((position / PAGE_SIZE + 1) == pageIndex) {
                                        int currentPosition = position % PAGE_SIZE;
                                        if (currentPosition >=0 && currentPosition < onlineAlbums.size()) {
                                            onlineAlbums.add(currentPosition, ad);
                                        }
                                    }
                                } else if (type == 2 ){
                                    if (position >= 0 && position < banners.size()) {
                                        banners.add(position, ad);
                                    }
                                }

                            }
                        }
                        // Page 1 replaces the accumulated albums and the adapter data. Later pages
                        // append to both.
                        if (page == 1) {
                            albums.clear();
                        }
                        albums.addAll(onlineAlbums);
                        List<GifAlbumItem> items = new ArrayList<>();
                        for (GifAlbum album : onlineAlbums) {
                            items.add(new GifAlbumItem(album));
                        }

                        if (page == 1) {
                            listAdapter.setNewData(items);
                        } else {
                            listAdapter.addData(items);
                        }

                        // Incremented after the data has been applied, so the next load-more asks
                        // for the following page.
                        pageIndex++;
                        // Any positive has_more keeps load-more active. Zero or less shows the end
                        // footer.
                        if (response.getData().getHas_more() > 0) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        if (hasMore) {
                            listAdapter.loadMoreComplete();
                        } else {
                            listAdapter.loadMoreEnd();
                        }
                        // Statuses are recomputed for albums and banners before the banners go to
                        // the pager.
                        refreshAlbumStatus();
                        bannerAdapter.setAlbums(banners);
                    }


                });
        RxUtils.add(loadSubscription);

    }

    /**
     * Calls initStatus with the activity on every accumulated album and banner. It runs after each
     * page and again on resume.
     */
    private void refreshAlbumStatus() {
        for (int i = 0; i < albums.size(); i++) {
            GifAlbum gifAlboum = albums.get(i);
            gifAlboum.initStatus(getActivity());
        }

        for (int i = 0; i < banners.size(); i++) {
            GifAlbum gifAlboum = banners.get(i);
            gifAlboum.initStatus(getActivity());
        }
    }


    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            listAdapter.setEnableLoadMore(false);
            listAdapter.setEmptyView(R.layout.shimmer_emoji_loading, recyclerView);
            pageIndex = 1;
            loadPage(pageIndex);
        }
    }

    /**
     * Static factory that returns a new fragment with an empty argument bundle.
     */
    public static NormalEmojiFragment onDownloadFailed() {

        Bundle args = new Bundle();
        NormalEmojiFragment fragment = new NormalEmojiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the hosting activity, which may be null when the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * The dialog is cancelable. Dismissing it in any way, including through hideLoading, calls
     * presenter cancel and clears the field. Failures while showing it are ignored.
     */
    @Override
    public void showLoading() {

        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.download_gif));
            progressDialog.setMessage(getString(R.string.downloading));
            progressDialog.setCancelable(true);
            progressDialog.show();
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    downloadPresenter.cancel();
                    progressDialog = null;
                }
            });
        }catch (Exception ignored){

        }

    }

    @Override
    public void hideLoading() {
        // The field is cleared in finally, even when dismiss throws IllegalArgumentException.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "failed to dismiss dialog,", e);
            } finally {
                progressDialog = null;
            }
        }
    }


    @Override
    public void onDownloadFinished(boolean success, int index, GifAlbum album) {
        // On success it marks the album downloaded and redraws only the row at the index passed to
        // download. A failure leaves the row unchanged.
        if (success) {
            album.setStatus(2);
            listAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void showError(String msg) {
        // Ignores msg and always shows the fixed load_fail toast.
        ToastUtils.showLong(getContext(), R.string.load_fail);
    }

    @Override
    public void onPause() {
        super.onPause();
        viewPager.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }
        // Both subscriptions are removed before RxUtils.clear, so no callback touches the views
        // after destruction.
        RxUtils.remove(loadSubscription);
        RxUtils.remove(albumsSubscription);
        RxUtils.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts banner auto-play stopped in onPause and recomputes every album's status.
        viewPager.startAutoPlay();
        refreshAlbumStatus();
    }
}
