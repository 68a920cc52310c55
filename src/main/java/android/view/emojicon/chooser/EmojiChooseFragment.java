/*
 * Shows a swipe-to-refresh list of emoji skins and lets the user apply one. The fragment is the
 * view for EmojiChoosePresenter: loading starts from loadData or a pull to refresh, and the
 * presenter answers on the main thread through showEmojiList, showError, onEmojiDownloaded and
 * onDownloadFailed. Clicking an item's button either asks the presenter to download its zip or, if
 * the item has no download URL, applies it at once. Applying stores the name through EmojiManager,
 * posts an AreaTypeInfo event and launches the activity given to setTargetActivity. For that
 * reason setDataSource and setTargetActivity should be called before the list is used.
 */
package android.view.emojicon.chooser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.bean.EmojiInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.areatype.model.AreaTypeInfo;
import com.lorrelix.areatype.widget.LazyFragment;
import com.lorrelix.emojicon.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class EmojiChooseFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, EmojiContract.EmojiView {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private List<EmojiInfo> emojiList;
    private Class<? extends Activity> targetActivity;
    private EmojiAdapter adapter;
    /**
     * View type of the optional header row; its value 0 is also compared against positions, since
     * the header can only sit at position 0.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Non-null only while a dialog is shown; showProgress and hideProgress2 rely on this to avoid
     * stacking dialogs.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Built with this fragment as its view; it has no repository until setDataSource is called,
     * and without one loadEmojis fetches nothing.
     */
    private EmojiContract.EmojiPresenter presenter = new EmojiChoosePresenter(this);
    private OnEmojiSelectedListener listener;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_emoji;
    }

    @Override
    protected void initViews() {
        // The layout root itself must be the SwipeRefreshLayout, otherwise this cast fails.
        refreshLayout = (SwipeRefreshLayout) rootView;
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.keyboard_primary_color));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = refreshLayout.findViewById(R.id.emoji_recycler);
        adapter = new EmojiAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void setDataSource(EmojiContract.EmojiRepository repository) {
        presenter.setDataSource(repository);
    }

    /**
     * Returns the hosting activity, which the presenter also uses for resources and local emoji
     * data; it is null while the fragment is not attached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showEmojiList(List<EmojiInfo> emojiList) {
        // Keeps the presenter's list by reference; the adapter reads emojiList directly, so any
        // change must be followed by notifyDataSetChanged.
        this.emojiList = emojiList;
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(String msg) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onEmojiDownloaded(EmojiInfo emojiInfo) {
        // Clearing the URL makes the next bind treat the item as installed: its preview is read
        // from local files, and a second click applies it without downloading.
        emojiInfo.setDownloadUrl(null);
        // Marks this name as the active emoji, which onBindViewHolder compares against to show the
        // selected state.
        EmojiManager.setEmojiPath(emojiInfo.getName());
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new AreaTypeInfo(3));
        // Launches the activity registered through setTargetActivity, so that must have been
        // called before any emoji is applied.
        Intent intent = new Intent(getContext(), targetActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDownloadFailed() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showProgress(String message) {
        // Repeated calls while a dialog is open keep the existing dialog and its first message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getContext(), "", message);
        }
    }

    @Override
    public void hideProgress2() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that the next showProgress creates a new dialog.
            progressDialog = null;
        }
    }

    public void setTargetActivity(Class<? extends Activity> targetActivity) {
        this.targetActivity = targetActivity;
    }

    public void setOnEmojiSelectedListener(OnEmojiSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        presenter.loadEmojis();
    }

    /**
     * Lazy-load hook; like onRefresh, it asks the presenter for the whole list again.
     */
    @Override
    protected void loadData() {
        presenter.loadEmojis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending loads and downloads and makes the presenter drop this view, so no
        // callbacks arrive after destruction.
        presenter.detach();
    }

    /**
     * Lists the emojis with an optional header at position 0. The header exists only when the
     * emoji_item_head string is non-empty, and in that case every item position is shifted by one.
     */
    public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
        /**
         * Button width in pixels, measured on the first item bind and then reused, so every button
         * has the same width whichever label it shows.
         */
        private int itemWidth;
        String headText = EmojiChooseFragment.this.getResources().getString(R.string.emoji_item_head);
        boolean headEmpty = TextUtils.isEmpty(headText);
        @Override
        public int getItemViewType(int position) {
            // With a header, only position 0 is the header; without one, every position is an
            // item.
            if (headEmpty || position > TYPE_HEADER) {
                return TYPE_ITEM;
            } else {
                return TYPE_HEADER;
            }
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holder;
            if (viewType == TYPE_ITEM) {
                holder = LayoutInflater.from(getContext()).inflate(R.layout.emoji_item, parent, false);
            } else {
                holder = LayoutInflater.from(getContext()).inflate(R.layout.emoji_choose_head, parent, false);
            }
            return new EmojiViewHolder(holder, viewType);
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_ITEM) {
                EmojiInfo emojiInfo;
                // Example: with a header and three emojis, position 1 binds emojiList.get(0) and
                // position 3 binds emojiList.get(2).
                if (headEmpty) {
                    emojiInfo = emojiList.get(position);
                } else {
                    emojiInfo = emojiList.get(position - 1);
                }
                final boolean noDownloadUrl = TextUtils.isEmpty(emojiInfo.getDownloadUrl());
                if (itemWidth == 0) {
                    float width1 = holder.actionButton.getPaint().measureText(getResources().getString(R.string.already_set_skin));
                    float width2 = holder.actionButton.getPaint().measureText(getResources().getString(R.string.emoji_item_not_using));
                    // Takes the wider of the two labels and adds 20dp of padding; for example,
                    // label widths of 80 and 100 px at density 2 give 100 + 40 = 140 px.
                    itemWidth = (int) (Math.max(width1, width2) + 20 * getResources().getDisplayMetrics().density);
                }
                ViewGroup.LayoutParams params = holder.actionButton.getLayoutParams();
                params.width = itemWidth;
                holder.actionButton.setLayoutParams(params);
                final EmojiInfo item = emojiInfo;
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Items with a URL are downloaded, then applied later when the
                            // presenter calls onEmojiDownloaded; items without a URL are applied
                            // straight away.
                            if (!noDownloadUrl) {
                                presenter.downloadEmoji(item);
                            } else {
                                onEmojiDownloaded(item);
                            }
                            // The listener is told of the choice as soon as the click is handled,
                            // before any download has finished.
                            if (listener != null) {
                                listener.onSelected(item.getName());
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                });
                // The built-in emoji uses a bundled drawable. Installed ones load preview.png from
                // their folder under files/emoji, and remote ones load the preview URL through the
                // EmojiManager listener.
                if ("default".equals(emojiInfo.getName())) {
                    holder.previewView.setImageResource(R.drawable.emoji_emoji_preview);
                } else {
                    if (noDownloadUrl) {
                        File file = new File(getContext().getFilesDir().getAbsolutePath() + "/emoji/" + emojiInfo.getName(), "preview.png");
                        EmojiManager.getEmojiListener().loadImage(getContext(), file, holder.previewView);
                    } else {
                        EmojiManager.getEmojiListener().loadImage(getContext(), emojiInfo.getPreviewUrl(), holder.previewView);
                    }
                }
                // Recycled holders may carry another item's state, so both branches set text,
                // clickability and selection; the active emoji's button cannot be clicked.
                if (EmojiManager.getEmojiPath().equals(emojiInfo.getName())) {
                    holder.actionButton.setSelected(true);
                    holder.actionButton.setClickable(false);
                    holder.actionButton.setText(R.string.already_set_skin);
                } else {
                    holder.actionButton.setText(R.string.emoji_item_not_using);
                    holder.actionButton.setClickable(true);
                    holder.actionButton.setSelected(false);
                }
                holder.titleView.setText(TextUtils.isEmpty(emojiInfo.getTitle()) ? getContext().getResources().getString(R.string.emoji_item_default_title) : emojiInfo.getTitle());
            } else {
                holder.headView.setText(headText);
            }
        }

        @Override
        public int getItemCount() {
            if (headEmpty) {
                // Without a header, a null list shows nothing; with one, the header alone is shown
                // (count 1) until data arrives.
                return emojiList == null ? 0 : emojiList.size();
            } else {
                return emojiList == null ? 1 : emojiList.size() + 1;
            }
        }

        /**
         * Only the views of its own type are looked up and the rest stay null, so the type passed
         * here must match getItemViewType for the bound position.
         */
        public class EmojiViewHolder extends RecyclerView.ViewHolder {
            private TextView headView;
            public TextView titleView;
            public ImageView previewView;
            public TextView actionButton;

            public EmojiViewHolder(View itemView, int viewType) {
                super(itemView);
                if (viewType == TYPE_ITEM) {
                    actionButton = itemView.findViewById(R.id.emoji_test_btn);
                    titleView = itemView.findViewById(R.id.emoji_item_title);
                    previewView = itemView.findViewById(R.id.emoji_iv);
                } else {
                    headView = itemView.findViewById(R.id.emoji_choose_head_tv);
                }
            }
        }
    }

    /**
     * Told the name of the emoji whose button was clicked.
     */
    public interface OnEmojiSelectedListener {
        void onSelected(String name);
    }
}
