/*
 * Shows the user's past feedback as a list read from the local FeedbackDbHelper table, with two
 * row layouts chosen by each item's type. Opening the screen clears the red-dot preferences used
 * elsewhere and cancels a posted notification. Rows are loaded once from onCreate on an io thread.
 * On the main thread they are appended to feedItems, the list the adapter also holds, and then an
 * empty-state text is shown or hidden.
 */
package com.lorrelix.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.api.model.FeedListItem;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedListActivity extends BaseActivity {
    /**
     * Shared by reference with FeedAdapter, so any change here must be followed by a notify call.
     */
    private List<FeedListItem> feedItems;
    private LorrelixToolbar toolbar;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private Subscription feedSubscription;
    private TextView emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_list);
        // Opening the list resets all four unread flags, including FEED_MORE_RED, which
        // FeedActivity reads for its toolbar badge.
        PrefUtils.putBoolean(this, "FEED_SETTING_FRAG_RED", false);
        PrefUtils.putBoolean(this, "FEED_MORE_RED", false);
        PrefUtils.putBoolean(this, "FEED_MINISETTING_RED", false);
        PrefUtils.putBoolean(this, "SETTING_RED_POINT_V1", false);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels this app's notification with this id.
        manager.cancel(1110);
        initViews();
        loadFeeds();
    }

    private void loadFeeds() {
        // The query runs inside OnSubscribe, so the database work happens on the io scheduler. An
        // exception is passed to onError rather than thrown.
        feedSubscription = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                queryFeedItems((Subscriber) o);
            }

            public void queryFeedItems(Subscriber<? super List<FeedListItem>> subscriber) {
                try {
                    FeedbackDbHelper dbHelper = new FeedbackDbHelper(FeedListActivity.this);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    subscriber.onNext(dbHelper.loadFeedbacks(db));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the list stays empty and the empty text
                        // keeps its layout visibility.
                        Logger.e("FeedListActivity", "query feed failed :" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        showFeedItems((List<FeedListItem>) o);
                    }

                    public void showFeedItems(List<FeedListItem> list){
                        // Rows are appended to the shared list rather than replacing it. The
                        // adapter is notified before the empty check.
                        feedItems.addAll(list);
                        adapter.notifyDataSetChanged();
                        // Example: with no stored rows feedItems has size 0, so the empty text is
                        // shown. Any row hides it.
                        if (feedItems != null && feedItems.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
        RxUtils.add(feedSubscription);
    }

    private void initViews() {
        toolbar = (LorrelixToolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setTitle(R.string.my_feedback);
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedItems = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.feed_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedAdapter(this, feedItems);
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.empty_text);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup is tied to onStop. Besides removing this subscription, RxUtils.clear() is called
        // for everything RxUtils holds.
        RxUtils.remove(feedSubscription);
        RxUtils.clear();
    }

    /**
     * The row layout comes from each item's getType(): 1 inflates feed_question_item and 2
     * inflates feed_reply_item.
     */
    public static class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        public static final int VIEW_TYPE_QUESTION = 1;
        public static final int VIEW_TYPE_REPLY = 2;
        private List<FeedListItem> items;
        private Context context;

        public FeedAdapter(Context context, List<FeedListItem> list) {
            this.context = context;
            this.items = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Only types 1 and 2 have a layout. getItemViewType passes the item's stored type
            // through unchanged.
            if (viewType == VIEW_TYPE_QUESTION) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_question_item,parent,false);
                viewHolder = new QuestionViewHolder(view);
            } else if (viewType == VIEW_TYPE_REPLY) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_reply_item, parent, false);
                viewHolder = new ReplyViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FeedListItem item = items.get(position);
            // Both holder kinds show the item's content, each in its own text view.
            if (holder instanceof ReplyViewHolder) {
                ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
                replyHolder.replyText.setText(item.getContent());
            } else if (holder instanceof QuestionViewHolder) {
                QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
                questionViewHolder.questionText.setText(item.getContent());
            }
        }


        @Override
        public int getItemCount() {
            // Null-safe, so an adapter built with a null list reports zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        public static class QuestionViewHolder extends RecyclerView.ViewHolder {
            TextView questionText;
            public QuestionViewHolder(View itemView) {
                super(itemView);
                questionText = (TextView) itemView.findViewById(R.id.question_text);
            }
        }

        public static class ReplyViewHolder extends RecyclerView.ViewHolder{
            TextView replyText;
            public ReplyViewHolder(View itemView) {
                super(itemView);
                replyText = (TextView) itemView.findViewById(R.id.reply_text);
            }
        }
    }
}
