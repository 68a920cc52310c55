/*
 * Feeds a grid whose row 0 is a header view built elsewhere and whose later rows each show one
 * VovInfo pack, so pack i sits at adapter position i + 1. The selection is stored as an adapter
 * position, while getSelectedIndex, updateSelection and the click callback all use list indexes,
 * with -10 meaning "none". Tapping a cell shows its progress bar and goes to OnMusicClickListener.
 * setClickable(false) removes tap handling and shows a vol_bkg overlay instead.
 */
package com.lorrelix.setting.music;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrelix.api.model.VovInfo;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    private List<VovInfo> musicList;
    /**
     * Adapter position of the highlighted cell, equal to list index + 1; it is -9 when nothing is
     * highlighted.
     */
    private int selectedPosition;
    private boolean clickable = true;
    private View.OnClickListener emptyClickListener = v -> {

    };

    private OnMusicClickListener listener;
    private View headerView;

    public MusicAdapter(View headerView) {
        this.headerView = headerView;
        setSelectedPosition(-10);
    }

    /**
     * Replaces the list and rebinds every row; the header stays at row 0.
     */
    public void setMusicList(List<VovInfo> musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    /**
     * Switches all cells between tappable and locked, then rebinds them.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        notifyDataSetChanged();
    }

    public interface OnMusicClickListener {
        void onMusicClick(int position, VovInfo data);
    }

    /**
     * Pack cells are inflated for each holder; a header holder always wraps the same headerView
     * object passed to the constructor.
     */
    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicViewHolder holder;
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vol, parent, false);
            holder = new MusicViewHolder(itemView, viewType);
        } else {
            holder = new MusicViewHolder(headerView, viewType);
        }
        return holder;
    }

    /**
     * Converts back to a list index, so a stored 3 gives 2 and the empty value -9 gives -10.
     */
    public int getSelectedIndex() {
        return selectedPosition - 1;
    }
    /**
     * Only position 0 is the header.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    /**
     * Position 0 is the header and needs no binding; pack cells read list index position - 1. A
     * null pack gets blank images. Binding always hides the progress bar, so any rebind clears a
     * spinner left by a tap.
     */
    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        try {
            if (position > 0) {
                VovInfo data = musicList.get(position - 1);
                if (data == null) {
                    holder.thumbnail.setImageBitmap(null);
                    holder.selectedMark.setImageBitmap(null);
                    holder.progressBar.setVisibility(View.GONE);
                } else  if (!clickable) {
                    ImageLoader.loadUrlWithPlaceholder(holder.thumbnail.getContext(), data.imageUrl,0, holder.thumbnail);
                    ImageLoader.loadResourceWithPlaceholder(holder.thumbnail.getContext(), R.drawable.vol_bkg, 0,holder.selectedMark);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.selectedMark.setOnClickListener(null);
                } else {
                    ImageLoader.loadUrlWithPlaceholder(holder.thumbnail.getContext(), data.imageUrl,0, holder.thumbnail);
                    holder.selectedMark.setImageBitmap(null);
                    // A tap shows the progress bar unless the cell is already highlighted, then
                    // reports list index position - 1.
                    holder.selectedMark.setOnClickListener(v -> {
                                if (position != selectedPosition) {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                }
                                if (listener != null) {
                                    listener.onMusicClick(position - 1, data);
                                }
                            }
                    );
                    // Only the highlighted cell gets the music_selected mark.
                    if (position == selectedPosition) {
                        ImageLoader.loadResourceWithPlaceholder(holder.thumbnail.getContext(), R.drawable.music_selected, 0, holder.selectedMark);
                    } else {
                        holder.selectedMark.setImageBitmap(null);
                    }
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return;
        }
    }

    /**
     * Takes a list index and stores it as an adapter position, so -10 becomes -9.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition+1;
    }

    /**
     * Rebinds both the old and the new highlighted cells; moving from list index 2 to 4 rebinds
     * positions 3 and 5. The old position is notified before the field changes.
     */
    public void updateSelection(int selectedPosition) {
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition+1;
        notifyItemChanged(this.selectedPosition);
    }
    /**
     * One header row plus one row per pack, so 3 packs give 4 rows; with no list yet, only the
     * header.
     */
    @Override
    public int getItemCount() {
        return (musicList == null) ? 1 : musicList.size()+1;
    }

    /**
     * Header holders keep null views; onBindViewHolder never touches them because it skips
     * position 0.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final ImageView selectedMark;
        private final ProgressBar progressBar;

        public MusicViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                thumbnail = (ImageView) itemView.findViewById(R.id.vol_image);
                selectedMark = (ImageView) itemView.findViewById(R.id.vol_selected);
                progressBar = (ProgressBar) itemView.findViewById(com.facebook.R.id.progress_bar);
            } else {
                thumbnail = null;
                selectedMark = null;
                progressBar = null;
            }
        }
    }

    public void setOnMusicClickListener(OnMusicClickListener listener) {
        this.listener = listener;
    }
}
