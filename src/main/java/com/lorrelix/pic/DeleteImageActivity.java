/*
 * Lists the user's saved GIF and PNG images from one of three storage folders, chosen by an intent
 * extra, and deletes the ones the user checks. onCreate reads the folder type, then initViews
 * fills and sorts the shared item list before the three-column grid adapter is created over that
 * same list. Tapping a cell toggles its selected flag and keeps selectedItems in step, which
 * enables or disables the delete button. Deleting removes the files from disk and from the list,
 * then tells the rest of the keyboard to refresh and records a preference flag.
 */
package com.lorrelix.pic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.common.FontUtils;
import com.lorrelix.expressmaker.ExpressManager;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.pic.model.GridImageItem;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeleteImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding one of the TYPE_ values below. It picks the folder to list, and a
     * missing extra falls back to TYPE_CUSTOM.
     */
    public static final String EXTRA_DATA_KEY = "DATA_KEY";
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_EMOJI = 2;
    public static final int TYPE_GIF = 3;

    /**
     * Read once in onCreate; both loadImages and onClick branch on it.
     */
    private int type;

    private RecyclerView gridRecyclerView;
    private FrameLayout deleteGroup;
    private TextView deleteButton;
    private ProgressBar loadingBar;
    private DeleteImageAdapter adapter;
    /**
     * Shared by reference with the adapter, so removals made here show up after a notify call.
     */
    private List<GridImageItem> items;
    /**
     * The checked items. The grid click listener keeps this list matching each item's selected
     * flag.
     */
    private List<GridImageItem> selectedItems;
    private LorrelixToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_image);
        // If reading the extra throws, type stays 0, which loadImages handles like TYPE_GIF and
        // onClick handles like any non-custom type.
        try {
            type = getIntent().getIntExtra(EXTRA_DATA_KEY, TYPE_CUSTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleText(getString(R.string.ime_name));
        FontUtils.applyFont(toolbar);
        toolbar.setBackClickListener(view -> finish());

        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        loadingBar = findViewById(R.id.loading);
        // Runs before the adapter exists, on the calling thread, so the grid starts with the full
        // sorted list.
        loadImages();

        gridRecyclerView = findViewById(R.id.grid_recyclerView);

        deleteGroup = findViewById(R.id.delete_group);
        deleteButton = findViewById(R.id.delete_button);
        deleteGroup.setOnClickListener(this);

        adapter = new DeleteImageAdapter(this, items);
        // Three columns per row.
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(this, 3);
        gridRecyclerView.setLayoutManager(gridLayoutManager);
        gridRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener((data, position) -> {
            // The list is changed according to the flag's old value, and only then is the flag
            // flipped; reversing these steps would add and remove the wrong way round.
            if (!data.isSelected()) {
                selectedItems.add(data);
            } else {
                selectedItems.remove(data);
            }
            updateDeleteButton();
            items.get(position).setSelected(!data.isSelected());
            adapter.notifyItemChanged(position);
        });
    }

    /**
     * Enabled, with the active background, exactly while at least one item is checked.
     */
    private void updateDeleteButton() {
        if (selectedItems.size() > 0) {
            deleteButton.setEnabled(true);
            deleteButton.setBackground(getResources().getDrawable(R.drawable.expression_delete_active));
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setBackground(getResources().getDrawable(R.drawable.expression_delete_disable));
        }
    }

    private void loadImages() {
        loadingBar.setVisibility(View.VISIBLE);
        String path;
        // Custom images come from custom/, emoji maker output from emoji_maker/, and every other
        // value uses the gif_imageEditor/ folder.
        switch (type) {
            case TYPE_CUSTOM:
                path = GifStorage.getGifDirectory(this) + "/custom/";
                break;
            case TYPE_EMOJI:
                path = GifStorage.getGifDirectory(this) + File.separator + "emoji_maker" + File.separator;
                break;
            case TYPE_GIF:
                path = GifStorage.getGifDirectory(this) + File.separator + "gif_imageEditor" + File.separator;
                break;
            default:
                path = GifStorage.getGifDirectory(this) + File.separator + "gif_imageEditor" + File.separator;
                break;
        }
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                // Only direct children are scanned, and subfolders are skipped by the isFile test.
                for (File temp : files) {
                    String fileName = temp.getName();
                    // Skip the entry icons and placeholder images that are not user content
                    if (temp.isFile() && (fileName.endsWith(".gif") || fileName.endsWith(".png")) &&
                            !fileName.equals("0.gif") &&
                            !fileName.equals("icon.png") &&
                            !fileName.equals("emoji_maker_28988323688888.png") &&
                            !fileName.equals("gif_imageEditor_28988323688888.png")
                            ) {
                        // Every entry starts unchecked.
                        GridImageItem item = new GridImageItem(temp, false);
                        items.add(item);
                    }
                }
            }

        }
        try {
            // Sort by the number in the file name, largest first
            Collections.sort(items, (o1, o2) -> {
                String filename1 = o1.getmFile().getName();
                filename1 = filename1.replace("emoji_maker_", "");
                filename1 = filename1.replace(".png", "");
                String filename2 = o2.getmFile().getName();
                filename2 = filename2.replace("emoji_maker_", "");
                filename2 = filename2.replace(".png", "");
                // For emoji_maker_17.png and emoji_maker_5.png the numbers are 17 and 5; 5 is less
                // than 17, so the comparator returns -1 and 17 comes first. Only that prefix and
                // .png are stripped, so any other name has no number and sorts after the numbered
                // ones, keeping its listing order.
                long n1 = parseNameNumber(filename1);
                long n2 = parseNameNumber(filename2);
                return Long.compare(n2, n1);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The work above is synchronous, so the bar is hidden as soon as the list is built.
        loadingBar.setVisibility(View.GONE);
    }

    private static long parseNameNumber(String name) {
        try {
            return Long.parseLong(name);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home action closes the screen, just like the back listener.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_group:
                // Each checked file is removed from disk and its entry is removed from the shared
                // list; afterwards the selection is emptied and the button is reset by hand.
                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedItems.get(i).getmFile().delete();
                    items.remove(selectedItems.get(i));
                }
                selectedItems.clear();
                deleteButton.setEnabled(false);
                deleteButton.setBackground(getResources().getDrawable(R.drawable.expression_delete_disable));
                // A full refresh, because removals can shift any position.
                adapter.notifyDataSetChanged();
                // Custom deletions are announced with a local broadcast whose action is "custom";
                // the other folders go through ExpressManager.sendReloadBroadcast().
                if (type == TYPE_CUSTOM) {
                    Intent intent = new Intent();
                    intent.setAction("custom");
                    LocalBroadcastManager.getInstance(DeleteImageActivity.this).sendBroadcast(intent);
                } else {
                    ExpressManager.sendReloadBroadcast();
                }
                // Set after every delete, whatever the folder type.
                PrefUtils.putBoolean(DeleteImageActivity.this, "custom_saved", true);
                break;
        }
    }

    /**
     * Binds GridImageItem entries to checkbox cells and reports taps to one listener.
     */
    public static class DeleteImageAdapter extends RecyclerView.Adapter<DeleteImageAdapter.DeleteImageViewHolder> {
        /**
         * The same list object the activity edits, so changes there need only a notify call here.
         */
        public List<GridImageItem> items;
        public Context context;
        private ItemClickListener itemClickListener;

        public DeleteImageAdapter(Context context, List<GridImageItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public DeleteImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_delete_image_item, parent, false);
            return new DeleteImageViewHolder(v);
        }

        @Override
        public void onBindViewHolder(DeleteImageViewHolder holder, int position) {
            // The position is captured at bind time and passed to the listener, which uses it to
            // flip the flag and refresh that cell.
            final GridImageItem item = items.get(position);
            ImageLoader.loadFileWithPlaceholder(context, item.getmFile(), 0, holder.image);

            if (item.isSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The listener is called without a check, so setOnItemClickListener must run before
            // the first tap.
            holder.root.setOnClickListener(v -> itemClickListener.onItemClick(item, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        interface ItemClickListener {
            void onItemClick(GridImageItem item, int position);
        }

        public class DeleteImageViewHolder extends RecyclerView.ViewHolder {
            private ViewGroup root;
            private CheckBox checkBox;
            private ImageView image;

            public DeleteImageViewHolder(View itemView) {
                super(itemView);
                // The whole cell is the click target, so the item layout's root must be a
                // ViewGroup.
                root = (ViewGroup) itemView;
                checkBox = itemView.findViewById(R.id.checkbox);
                image = itemView.findViewById(R.id.custom_image);
            }
        }
    }
}
