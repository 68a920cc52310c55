/*
 * Shows image files in a fixed grid, where each cell's size is the parent size divided by the row
 * and column counts. Binding cancels any pending load for the file, then reloads it with its
 * modification time as the cache tag. Two placeholder file names open the editors instead. Every
 * other cell shows a popup preview above itself on long press, hides it when the finger lifts, and
 * on a tap hands the file to GifActionListener and logs analytics.
 */
package com.lorrelix.pic.gif2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.expressmaker.ExpressMkrActivity;
import com.lorrelix.imageeditor.ImageEditorTracker;
import com.lorrelix.imageeditor.show.ImageEditorShowActivity;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.pic.analytics.GifAnalytics;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.EditorLaunchHelper;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifAdapter extends RecyclerView.Adapter<GifViewHolder> {
    private Context context;
    private List<Gif> gifs;
    private GifActionListener actionListener;
    private PopupWindow popupWindow;
    private GifImageView previewImage;
    /**
     * Both counts must be set to nonzero values before the first view holder is created, since
     * they are used as divisors.
     */
    private int rowCount;
    private int columnCount;

    public GifAdapter(Context context, List<Gif> gifs) {
        this.context = context;
        this.gifs = gifs;
        initPreview();
    }

    private void initPreview() {
        // One popup and one preview view are shared by all cells, so only one preview shows at a
        // time.
        popupWindow = new PopupWindow(context);
        View root = LayoutInflater.from(context).inflate(R.layout.view_pic_preview, null, false);
        previewImage = root.findViewById(R.id.preview_image);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setContentView(root);
    }
    

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {
        bindGifView(holder, position);
    }

    public void bindGifView(GifViewHolder holder, int position) {
        Gif gif = gifs.get(position);
        String filePath = gif.getFile().getAbsolutePath();
        // Cancels any earlier request for this file so a recycled holder does not get a late
        // image.
        ImageLoader.cancelRequest(context, Uri.fromFile(gif.getFile()));
        // The file's modification time serves as the cache tag, so edited images reload
        String tag = "29";
        try {
            // An edited file gets a new modification time and so a new tag, which makes the cache
            // reload it; if reading it throws, the fixed fallback tag is kept.
            tag = gif.getFile().lastModified() + "";
        } catch (Exception e) {
        }
        ImageLoader.loadUriWithTag(context, Uri.fromFile(gif.getFile()), R.color.shimmer_loading_color, holder.imageView, tag);
        // Placeholder entries open the editors instead of sending an image
        holder.imageView.setOnTouchListener(null);
        holder.imageView.setOnLongClickListener(null);
        if (filePath.contains("emoji_maker_28988323688888.png")) {
            holder.imageView.setOnClickListener(v -> ExpressMkrActivity.start(context,true));
        } else if (filePath.contains("gif_imageEditor_28988323688888")) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditorLaunchHelper.prepare();
                    ImageEditorShowActivity.start(context,true);
                    ImageEditorTracker.reportOpen(context, "emoji");
                    if (actionListener != null) {
                        actionListener.onPreviewClick();
                    }
                }
            });
        } else {
            // Lifting or cancelling the touch that began a long press closes its preview.
            holder.imageView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                // Returning false leaves the event unconsumed, so click and long-click detection
                // still run.
                return false;
            });
            holder.imageView.setOnLongClickListener(v -> {
                if (previewImage.getDrawable() instanceof GifDrawable) {
                    GifDrawable oldDrawable = (GifDrawable) previewImage.getDrawable();
                    previewImage.setImageDrawable(null);
                    oldDrawable.recycle();
                }
                try {
                    // Decodes the file as an animated GIF; if that fails, as it may for a PNG, the
                    // catch shows it through the image loader.
                    GifDrawable gifDrawable = new GifDrawable(gif.getFile());
                    previewImage.setImageDrawable(gifDrawable);
                } catch (Exception e) {
                    ImageLoader.loadFileWithPlaceholder(context, gif.getFile(), R.color.shimmer_loading_color, previewImage);
                }
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // Places the popup at the cell's left edge, 120dp above its top, converted to
                // pixels.
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], (int) (location[1] - DensityUtil.dpToPx(context, 120.0F)));
                // Returning true consumes the long press, so no click follows when the finger
                // lifts.
                return true;
            });
            holder.imageView.setOnClickListener(v -> {
                // No null check is made here, so setActionListener must be called before cells can
                // be tapped.
                actionListener.onGifClick(gif);
                String gifName = gif.getFile().getName();
                GifAnalytics.logGifName(context, gifName);
                GifAnalytics.logSendCategory(context, gifName);
                ImageEditorTracker.reportSend(context, gifName);
                // The extra event fires only for names starting with "gif_" but not
                // "gif_imageEditor"; for example, gif_42.gif is counted and gif_imageEditor_3.png
                // is not.
                if (!TextUtils.isEmpty(gifName) && gifName.startsWith("gif_")
                        && !gifName.startsWith("gif_imageEditor")
                        ) {
                    new EventTracker(context).setEventId("onClickActionInGifs")
                            .putParam("StickerSendInAll", gifName)
                            .send();
                }

            });
        }

    }

    public void setActionListener(GifActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGifViewHolder(parent,viewType);
    }

    public GifViewHolder createGifViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_gif, parent, false);
        // For a parent 300px high with rowCount 2, each cell is 150px tall; width is split the
        // same way by columnCount.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(computeItemWidth(parent), computeItemHeight(parent));
        root.setLayoutParams(lp);
        return new GifViewHolder(root);
    }

    private int computeItemHeight(ViewGroup parent) {
        // Integer division drops the remainder, so the cells may not fill the parent's full
        // height.
        return parent.getHeight() / rowCount;
    }

    private int computeItemWidth(ViewGroup parent) {
        return parent.getWidth() / columnCount;
    }


    public interface GifActionListener {
        void onGifClick(Gif gif);

        void onPreviewClick();
    }
}
