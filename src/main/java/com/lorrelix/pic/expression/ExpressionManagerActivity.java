package com.lorrelix.pic.expression;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.pic.expression.drag.ExpressionGridDragCallback;
import com.lorrelix.pic.expression.drag.ItemMoveListener;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the albums the keyboard's albums board shows, in its order. Dragging a row moves the
 * album and saves the new order at once; a row's delete button removes the album from the
 * database and its files. Each change is reported through SortEventReporter.
 */
public class ExpressionManagerActivity extends BaseActivity implements ItemMoveListener {
    private final List<GifAlbum> albums = new ArrayList<>();
    private AlbumAdapter adapter;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_manager);
        RecyclerView list = findViewById(R.id.album_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumAdapter();
        list.setAdapter(adapter);
        new ItemTouchHelper(new ExpressionGridDragCallback(this)).attachToRecyclerView(list);
        subscription = GifAlbumManager.getInstance(this).observeAlbums(this, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    albums.clear();
                    albums.addAll(loaded);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
        RxUtils.add(subscription);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0) {
            return false;
        }
        Collections.swap(albums, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        GifAlbumManager.getInstance(this).updatePositionsObservable(this, new ArrayList<>(albums))
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                }, Throwable::printStackTrace);
        SortEventReporter.reportOrder(this, albums.get(toPosition).getName());
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        GifAlbum album = albums.remove(position);
        adapter.notifyItemRemoved(position);
        GifAlbumManager.getInstance(this).markDeleted(this, album);
        GifAlbumManager.deleteAlbumFiles(this, album.getName());
        SortEventReporter.reportDeleted(this, album.getName());
    }

    @Override
    protected void onDestroy() {
        RxUtils.remove(subscription);
        super.onDestroy();
    }

    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression_manager, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            GifAlbum album = albums.get(position);
            TextView title = holder.itemView.findViewById(R.id.album_title);
            title.setText(album.getTitle() != null ? album.getTitle() : album.getName());
            holder.itemView.findViewById(R.id.album_delete).setOnClickListener(
                    v -> {
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            onItemDismiss(adapterPosition);
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }
}
