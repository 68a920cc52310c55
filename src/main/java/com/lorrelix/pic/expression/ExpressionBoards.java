/*
 * Shows the keyboard's expression panel: an emoji grid and three galleries (gif, emoji maker,
 * image editor), switched by four tab buttons. initView inflates the layout, routes every tab
 * button to onClick, and points each panel's "more" button at MainActivity with an emojiType extra
 * from 0 to 3. onClick shows the chosen panel through updateTabSelection, can save the tab id to
 * preferences, and prepares that panel; the maker and image-editor tabs first unpack a bundled
 * asset zip. The gif tab icon is decoded off the main thread from the first album's icon.png, and
 * while the view is attached it is replaced whenever the event bus posts an AlbumIconHolder.
 */
package com.lorrelix.pic.expression;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.emojicon.ComboAdapter;
import android.view.emojicon.EmojiconGridView2;
import android.view.emojicon.EmojiconsView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorrelix.MainActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.EventBus;
import com.lorrelix.baselibrary.utils.BusSubscriber;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.file.ZipUtils2;
import com.lorrelix.imageeditor.ImageEditorTracker;
import com.lorrelix.pic.analytics.GifAnalytics;
import com.lorrelix.pic.ExpressionCallback;
import com.lorrelix.pic.expression.gallery.ExpressionGalleryView;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;

import java.io.File;
import java.io.IOException;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 表情面板视图，包括 emoji、表情
 */

public class ExpressionBoards extends RelativeLayout implements View.OnClickListener {

    private ImageButton emojiTabButton;
    private ImageButton gifTabButton;
    private ExpressionGalleryView gifGallery;
    private ExpressionGalleryView emojiMakerGallery;
    private EmojiconsView emojiconsView;
    private ImageButton makerTabButton;
    private Context context;
    private ImageButton imageEditorTabButton;
    private ExpressionGalleryView imageEditorGallery;
    private ExpressionCallback expressionListener;
    /**
     * Id of the tab opened by the last onClick; notifyExpressionSelected compares a new click
     * against it to spot a repeat click on the open tab.
     */
    private int selectedTabId;
    private boolean saveLastTab;
    /**
     * Live only between onAttachedToWindow and onDetachedFromWindow, so event-bus icon updates
     * stop once the panel leaves the window.
     */
    private Subscription albumIconSubscription;

    public ExpressionBoards(Context context) {
        super(context);
        initView(context);
    }

    public ExpressionBoards(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExpressionBoards(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Shared by all three constructors, so every view field is set before any public method can
     * run.
     */
    private void initView(Context context) {
        this.context = context;
        View contentView = inflate(context, R.layout.expression_board, this);

        emojiconsView = contentView.findViewById(R.id.emojicons);
        gifGallery = contentView.findViewById(R.id.gifs);

        emojiTabButton = contentView.findViewById(R.id.to_emoji);
        gifTabButton = contentView.findViewById(R.id.to_gif);
        imageEditorTabButton = contentView.findViewById(R.id.to_imageEditor);
        imageEditorGallery = contentView.findViewById(R.id.board_image_editor);
        emojiMakerGallery = findViewById(R.id.board_emoji_maker);
        makerTabButton = contentView.findViewById(R.id.to_maker);

        emojiTabButton.setOnClickListener(this);
        gifTabButton.setOnClickListener(this);
        makerTabButton.setOnClickListener(this);
        imageEditorTabButton.setOnClickListener(this);

        // One Intent is shared by all four "more" listeners; each writes emojiType just before
        // starting, so only the latest value is sent. FLAG_ACTIVITY_NEW_TASK is required when
        // startActivity is called from a context that is not an Activity.
        final Intent intent = new Intent(this.context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab", 1);

        emojiconsView.setOnMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("emojiType", 0);
                ExpressionBoards.this.context.startActivity(intent);
                SoundManager.getInstance().giveFeedback();
                new EventTracker(getContext())
                        .setEventId("EmojiPage")
                        .putParam("from", "表情面板->Emoji列表")
                        .send();
            }
        });

        gifGallery.setExternalClickListener(v -> {
            intent.putExtra("emojiType", 1);
            ExpressionBoards.this.context.startActivity(intent);
            new EventTracker(getContext())
                    .setEventId("EmojiPage")
                    .putParam("from", "表情面板->表情列表")
                    .send();
        });
        emojiMakerGallery.setExternalClickListener(v -> {
            intent.putExtra("emojiType", 2);
            ExpressionBoards.this.context.startActivity(intent);
            new EventTracker(getContext())
                    .setEventId("EmojiPage")
                    .putParam("from", "表情面板->自定义表情列表")
                    .send();
        });
        imageEditorGallery.setExternalClickListener(v -> {
            intent.putExtra("emojiType", 3);
            ExpressionBoards.this.context.startActivity(intent);
            new EventTracker(getContext())
                    .setEventId("EmojiPage")
                    .putParam("from", "表情面板->图片编辑列表")
                    .send();
        });
        gifGallery.enableDrag();


        // One-time load of the gif tab icon. On the io thread the first album's name gives the
        // path "<gif dir>/<name>/icon.png", which decodeBitmap reads. With no albums the bitmap
        // stays null and showBitmap leaves the button unchanged. Errors are ignored in onError.
        GifAlbumManager
                .getInstance(context)
                .observeAlbums(context, false)
                .subscribeOn(Schedulers.io())
                .map(list -> {
                    Bitmap bitmap = null;
                    if (list != null && list.size() > 0) {
                        String name = list.get(0).getName();
                        File file = new File(GifStorage.getGifDirectory(context) + "/" + name + "/icon.png");
                        bitmap = decodeBitmap(file);
                    }
                    return bitmap;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        showBitmap(bitmap);
                    }

                    public void showBitmap(Bitmap bitmap) {
                        if (bitmap != null &&
                                gifTabButton != null) {
                            gifTabButton.setImageBitmap(bitmap);
                        }
                    }
                });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check stops a second subscription if the view is attached again before it was
        // detached.
        if (albumIconSubscription == null || albumIconSubscription.isUnsubscribed()) {
            albumIconSubscription = EventBus
                    .getInstance()
                    .observe(AlbumIconHolder.class)
                    .subscribeOn(Schedulers.io())
                    .map(albumIconHolder -> decodeBitmap(albumIconHolder.iconFile))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BusSubscriber<Bitmap>() {
                        @Override
                        protected void onValue(Bitmap bitmap) {
                            if (bitmap != null &&
                                    gifTabButton != null) {
                                gifTabButton.setImageBitmap(bitmap);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulling the field lets the next onAttachedToWindow subscribe again.
        if (albumIconSubscription != null) {
            albumIconSubscription.unsubscribe();
            albumIconSubscription = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Decodes as if the source were 320 dpi and scales to the device density. For example, on a
     * 480 dpi screen a 96 px icon comes out at 96*480/320 = 144 px. A null or missing file falls
     * back to the built-in to_gif drawable. Any Throwable, OutOfMemoryError included, is printed
     * and null is returned.
     */
    private Bitmap decodeBitmap(File file) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            DisplayMetrics metrics = getContext().getApplicationContext().getResources().getDisplayMetrics();
            options.inScreenDensity = metrics.densityDpi;
            options.inTargetDensity = metrics.densityDpi;
            options.inDensity = 320;
            if (file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } else {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.to_gif, options);
            }
        } catch (Throwable e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return bitmap;
    }


    /**
     * Exactly one panel is visible and one button selected when tabId is one of the four tab ids;
     * any other id hides all four. INVISIBLE keeps each panel's layout space.
     */
    private void updateTabSelection(@IdRes int tabId) {
        emojiconsView.setVisibility(tabId == R.id.to_emoji ? VISIBLE : INVISIBLE);
        gifGallery.setVisibility(tabId == R.id.to_gif ? VISIBLE : INVISIBLE);
        emojiMakerGallery.setVisibility(tabId == R.id.to_maker ? VISIBLE : INVISIBLE);
        imageEditorGallery.setVisibility(tabId == R.id.to_imageEditor ? VISIBLE : INVISIBLE);


        emojiTabButton.setSelected(tabId == R.id.to_emoji);
        gifTabButton.setSelected(tabId == R.id.to_gif);
        makerTabButton.setSelected(tabId == R.id.to_maker);
        imageEditorTabButton.setSelected(tabId == R.id.to_imageEditor);
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance().giveFeedback();
        final int id = v.getId();
        // v is always one of the four tab buttons here, because only they get this listener in
        // initView.
        updateTabSelection(id);
        // The last tab is written only while saveLastTab is true. clickTab reads this key back
        // when given tab <= 0.
        if (saveLastTab) {
            // Stores the raw view id; clickTab passes it to findViewById and falls back to the gif
            // tab when no view matches.
            PrefUtils.putInt(context, "1.4.0com.lorrelix.pic.PicsBoardView.last_time_used", id);
        }

        // Runs before selectedTabId is reassigned below, so it compares with the previous tab:
        // clicking the tab that is already open calls onHideView.
        notifyExpressionSelected(v);
        switch (id) {
            case R.id.to_emoji:
                emojiconsView.refreshPages();
                emojiconsView.startAutoScroll();
                GifAnalytics.logForm(context, "EMOJI");
                selectedTabId = R.id.to_emoji;
                break;
            case R.id.to_gif:
                PrefUtils.putBoolean(context, "IS_EMOJI_TAB_CLICKED", true);
                gifGallery.setMode(R.id.to_gif);
                GifAnalytics.logForm(context, "GIF");
                selectedTabId = R.id.to_gif;
                break;
            case R.id.to_imageEditor: {
                GifAnalytics.logForm(context, "imageEditor");
                ImageEditorTracker.reportTab(context);
                // Unpacking is keyed on whether the "gif_imageEditor" directory exists, so the
                // asset zip is extracted only once. It runs synchronously on the calling (UI)
                // thread. On IOException the trace is printed and the gallery is still switched to
                // its mode.
                final File file = new File(GifStorage.getGifDirectory(context), "gif_imageEditor.zip");
                if (!new File(GifStorage.getGifDirectory(getContext()), "gif_imageEditor").exists()) {
                    try {
                        ZipUtils2.unzipStream(getContext().getAssets().open(file.getName()),
                                GifStorage.getGifDirectory(getContext()), true);
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
                imageEditorGallery.setMode(R.id.to_imageEditor);
                selectedTabId = R.id.to_imageEditor;
            }
            break;
            case R.id.to_maker:
                GifAnalytics.logForm(context, "emojiMaker");
                // Same one-time unpack as the image-editor tab, keyed on the "emoji_maker"
                // directory and reading the asset named "emoji_maker.zip".
                final File file = new File(GifStorage.getGifDirectory(context), "emoji_maker.zip");
                if (!new File(GifStorage.getGifDirectory(getContext()), "emoji_maker").exists()) {
                    try {
                        ZipUtils2.unzipStream(getContext().getAssets().open(file.getName()),
                                GifStorage.getGifDirectory(getContext()), true);
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
                emojiMakerGallery.setMode(R.id.to_maker);
                selectedTabId = R.id.to_maker;
                break;
            default:
                break;
        }
    }

    private void notifyExpressionSelected(View v) {
        if (v.getId() == selectedTabId) {
            if (expressionListener != null) {
                expressionListener.onHideView(v);
            }
        }
    }


    /**
     * tab <= 0 restores the saved tab id and defaults to the gif tab. For example, a missing key
     * gives R.id.to_gif, and an id with no matching view also ends on the gif button. Otherwise 1
     * is gif, 2 is maker, 3 is emoji, and any other number is gif; the image-editor tab has no
     * number. performClick goes through onClick, so sound, saving and panel setup all happen.
     */
    public void clickTab(int tab) {
        if (tab <= 0) {
            int lastId = PrefUtils.getInt(context, "1.4.0com.lorrelix.pic.PicsBoardView.last_time_used", R.id.to_gif);
            View v = findViewById(lastId);
            if (v != null) {
                v.performClick();
            } else {
                gifTabButton.performClick();
            }
        } else {
            switch (tab) {
                case 1:
                    gifTabButton.performClick();
                    break;
                case 2:
                    makerTabButton.performClick();
                    break;
                case 3:
                    emojiTabButton.performClick();
                    break;
                default:
                    gifTabButton.performClick();
                    break;
            }
        }
    }



    public void clickEmojiTab() {
        if (emojiTabButton != null) {
            emojiTabButton.performClick();
        }
    }

    public void setSaveLastTab(boolean saveLastTab) {
        this.saveLastTab = saveLastTab;
    }

    public void setOnEmojiconClickListener(EmojiconGridView2.OnEmojiconClickListener listener) {
        emojiconsView.setComboListener(listener);
    }

    public void setBackspaceListener(EmojiconsView.OnBackspaceListener b) {
        emojiconsView.setBackspaceListener(b);
    }

    /**
     * One listener serves the emoji view and all three galleries, so a back or select action from
     * any panel reaches the same handler.
     */
    public void setTabBackListener(EmojiconsView.OnTabBackListener listener) {
        emojiconsView.setTabBackListener(listener);
        gifGallery.setSelectListener(listener);
        emojiMakerGallery.setSelectListener(listener);
        imageEditorGallery.setSelectListener(listener);
    }

    public void setComboSelectedListener(ComboAdapter.ComboClickListener listener) {
        emojiconsView.registerComboInfoListener(listener);
    }

    /**
     * The same callback is kept for onHideView on repeat tab clicks and is handed to each gallery
     * for its own actions.
     */
    public void setExpressionListener(ExpressionCallback listener) {
        this.expressionListener = listener;
        gifGallery.setActionListener(listener);
        emojiMakerGallery.setActionListener(listener);
        imageEditorGallery.setActionListener(listener);
    }

    public void clearRecentEmojis() {
        emojiconsView.refreshPages();
    }

    /**
     * The query is passed as an album name to the gif gallery, so it selects an album rather than
     * searching content.
     */
    public void searchGifs(String query) {
        if (gifGallery != null) {
            gifGallery.selectAlbumByName(query);
        }
    }
}
