/*
 * Lists BoomTextItem entries in a RecyclerView with two row kinds. TYPE_GIF rows show an image
 * background, animated when it is an AnimationDrawable, under stroked text. TYPE_LOCAL rows show a
 * single image. getItemViewType returns the item's own type, so onCreateViewHolder inflates the
 * matching layout and onBindViewHolder can cast the holder by that same type. Clicks on either row
 * go to the optional listener, with the item, the text view (null for local rows) and the bound
 * position.
 */
package com.lorrelix.softkeyboard.boomtext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

/**
 * 表情GIF图片的展示列表 Adapter,还有其他类型的
 */

public class BoomTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used in binding to load drawables from resources.
     */
    private Context context;
    private List<BoomTextItem> items;
    /**
     * May be null; each click checks it at click time, so a listener set after binding still
     * receives clicks.
     */
    @Nullable
    private OnItemClickListener listener;

    public BoomTextAdapter(List<BoomTextItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(@Nullable OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == BoomTextItem.TYPE_GIF) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_text, parent, false);
            viewHolder = new GifTextViewHolder(itemView);
        } else if (viewType == BoomTextItem.TYPE_LOCAL) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boomtext_local, parent, false);
            viewHolder = new ImageViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,
                                 final int position) {
        // The type read here comes from the same field getItemViewType returned, which keeps the
        // holder cast in each branch matching the layout that was inflated.
        final BoomTextItem item = items.get(position);
        int viewType = item.getItemType();
        String text = item.getText();
        String font = item.getFontName();
        if (viewType == BoomTextItem.TYPE_GIF) {
            final GifTextViewHolder viewHolder = (GifTextViewHolder) holder;

            Drawable drawable = context.getResources().getDrawable(item.getImageResId());
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                viewHolder.imageView.setBackground(animationDrawable);
                // Stopped first so that start() runs the animation again for this row.
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                animationDrawable.start();
            } else {
                viewHolder.imageView.setBackground(drawable);
            }
            // A null or empty font name falls back to the default typeface; otherwise the typeface
            // is looked up by name in FontManager.
            Typeface typeface = TextUtils.isEmpty(font) ? Typeface.DEFAULT :
                    FontManager.getInstance().getTypefaceByName(font);
            viewHolder.textView.setTypeface(typeface);
            viewHolder.textView.setTextColor(item.getTextColor());
            viewHolder.textView.setText(text);
            // Small items use 16sp and all others 22sp.
            if (item.isSmall()) {
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
            // Both branches set the stroke because holders are recycled; without the reset branch
            // a row would keep the outline of the item previously bound to it.
            if (item.getStrokeWidth() > 0) {
                viewHolder.textView.setStrokeWidth(item.getStrokeWidth());
                viewHolder.textView.setStrokeColor(item.getStrokeColor());
            } else {
                viewHolder.textView.setStrokeWidth(0);
                viewHolder.textView.setStrokeColor(Color.TRANSPARENT);
            }
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound.
                    if (listener != null) listener.onItemClick(item, viewHolder.textView, position);
                }
            });
        } else if (viewType == BoomTextItem.TYPE_LOCAL) {
            final ImageViewHolder viewHolder = (ImageViewHolder) holder;
            viewHolder.imageView.setImageResource(item.getImageResId());
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Local rows have no text view, so the listener receives null.
                    if (listener != null) listener.onItemClick(item, null, position);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to the base adapter's type, 0, which
        // equals TYPE_LOCAL.
        if (items != null && position < items.size()) {
            return items.get(position).getItemType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        View rootView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }

    /**
     * Holds the image and the stroked text view of a TYPE_GIF row.
     */
    static class GifTextViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private BoomStrokeTextView textView;
        View rootView;

        public GifTextViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            textView = (BoomStrokeTextView) itemView.findViewById(R.id.item_text);
        }
    }

    /**
     * The text view argument is null for TYPE_LOCAL items.
     */
    public interface OnItemClickListener {
        void onItemClick(BoomTextItem item, TextView textView, int position);
    }

}
