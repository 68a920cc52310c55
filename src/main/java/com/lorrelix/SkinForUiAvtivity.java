/*
 * Shows a scrollable list of skins, each row with its name and a preview image, and filters it
 * with a search box. onCreate binds the views and adapter first, then starts one network request
 * for the skin list. The reply arrives on the main thread, fills the activity's skins field and
 * hands it to the adapter. The search button filters that cached list in memory without another
 * request, so a search before the reply arrives shows an empty list.
 */
package com.lorrelix;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.SkinListEntity;
import com.lorrelix.baselibrary.utils.AppInfo;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SkinForUiAvtivity extends AppCompatActivity {
    /**
     * Full unfiltered list from the last reply. It stays null until the reply arrives, and search
     * results are always built from it, never from the adapter's current list.
     */
    private List<Skin> skins;
    private RecyclerView recyclerView;
    private EditText searchInput;
    private View searchButton;
    private SkinAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_ui);
        initViews();
        // Must follow initViews, because the reply handler calls adapter.setSkins and adapter is
        // only assigned there.
        loadSkins();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.ui_recycler);
        searchInput = findViewById(R.id.edit);
        searchButton = findViewById(R.id.tv);

        adapter = new SkinAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Keeps skins whose name contains the trimmed text as a case-sensitive substring, so
        // "Blue" matches "Dark Blue" but not "blue sky". Blank text restores the full list.
        searchButton.setOnClickListener(v -> {
            String text = searchInput.getText().toString().trim();
            // Skins may not be loaded yet (or loading failed)
            if (TextUtils.isEmpty(text) || skins == null) {
                adapter.setSkins(skins);
            } else {
                ArrayList<Skin> skinList = new ArrayList<>();
                for (Skin skin : skins) {
                    String name = skin.getName();
                    if (name != null && name.contains(text)) {
                        skinList.add(skin);
                    }
                }
                // A new list is handed over, so the cached full list stays intact for the next
                // search.
                adapter.setSkins(skinList);
            }
        });
    }

    private void loadSkins() {
        // The app's version code is sent as a string argument, alongside the fixed 1000 and 1.
        String versionCode = String.valueOf(AppInfo.getVersionCode(this));
        String imageResource = "https://ime-skin.example/api/app_skin/list/";
        // The request runs on Rx's IO scheduler and results are observed on the Android main
        // thread, so handleEntity can touch the adapter directly. onCompleted and onError do
        // nothing, so a request that fails leaves skins null and the list empty.
        ApiClient.getService().getSkinList(imageResource, 1000, 1, versionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object object) {
                        // The raw Subscriber delivers Object, so the value is cast, and anything
                        // other than a SkinListEntity throws ClassCastException here.
                        handleEntity((SkinListEntity) object);
                    }

                    public void handleEntity(SkinListEntity entity) {
                        // The reply's list becomes both the cached search source and the adapter's
                        // data, so both hold the same list reference.
                        skins = entity.getData().getList();
                        adapter.setSkins(skins);
                    }
                });
    }

    /**
     * Adapter over whatever list it was last given, which may be the full list or a filtered copy.
     * It keeps its own skins field, separate from the activity's.
     */
    class SkinAdapter extends RecyclerView.Adapter {
        private List<Skin> skins;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem(((SkinViewHolder) holder), position);
        }

        @Override
        public int getItemCount() {
            // A null list, as before the first reply, counts as zero rows.
            return skins == null ? 0 : skins.size();
        }

        public void setSkins(List<Skin> skins) {
            this.skins = skins;
            // Every row is rebound, because a replacement list may differ entirely from the last
            // one.
            notifyDataSetChanged();
        }

        public SkinViewHolder createItem(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(SkinForUiAvtivity.this).inflate(R.layout.item_ui, parent, false);
            return new SkinViewHolder(view);
        }

        public void bindItem(SkinViewHolder holder, int position) {
            Skin skin = skins.get(position);
            holder.nameView.setText(skin.getName());
            // Passes the skin's preview URL, with skin_round0 as the placeholder drawable.
            ImageLoader.loadUrlWithPlaceholder(SkinForUiAvtivity.this, skin.getPreview_url(), R.drawable.skin_round0, holder.previewView);
        }


        /**
         * Looks up the name and preview views once per row, so binding does not repeat
         * findViewById.
         */
        class SkinViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final ImageView previewView;

            public SkinViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.ui_tv);
                previewView = itemView.findViewById(R.id.ui_iv);
            }
        }

    }
}
