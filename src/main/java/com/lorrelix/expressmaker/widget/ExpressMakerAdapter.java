/*
 * Shows a fixed palette of 31 text colours in a RecyclerView grid, where each cell previews its
 * colour on the text "ABC" and index 0 is reserved as a delete cell. The constructor fills the
 * palette, and onCreateViewHolder inflates one cell layout. onBindViewHolder sends every bind
 * through bindItem. A tap stores the position in selectedPosition, rebinds the whole grid so only
 * that cell shows as selected, and passes the cell's colour to the listener given to setListener.
 * getScrollPosition reports that same index.
 */
package com.lorrelix.expressmaker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.expressmaker.ExpressGridAdapter;
import com.lorrelix.expressmaker.R;
import com.lorrelix.softkeyboard.boomtext.BoomStrokeTextView;

public class ExpressMakerAdapter extends ExpressGridAdapter {

    private Context context;
    private int[] colors;
    private ExpressAdapter.OnItemClickListener listener;
    /**
     * Index of the highlighted cell. It starts at 0, so the delete cell is selected until the user
     * taps another cell.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ExpressMakerAdapter(Context ctx) {
        context = ctx;
        // getItemCount returns this array's length, so the grid shows exactly as many cells as
        // there are entries here.
        colors = new int[31];
        // Integer.MAX_VALUE is the sentinel that bindItem checks to draw the delete icon instead
        // of a colour preview. It is also the value handed to the listener when that cell is
        // tapped.
        colors[0] = Integer.MAX_VALUE ;//delete
        colors[1] = Color.parseColor("#000000");
        colors[2] = Color.parseColor("#ffffff");
        colors[3] = Color.parseColor("#fe0100");
        colors[4] = Color.parseColor("#fea500");
        colors[5] = Color.parseColor("#fdff08");
        colors[6] = Color.parseColor("#018000");
        colors[7] = Color.parseColor("#00ff01");
        colors[8] = Color.parseColor("#0400fe");
        colors[9] = Color.parseColor("#8730cd");
        colors[10] = Color.parseColor("#10dae6");

        colors[11] = Color.parseColor("#ae2618");
        colors[12] = Color.parseColor("#daa61f");
        colors[13] = Color.parseColor("#fad900");
        colors[14] = Color.parseColor("#308959");
        colors[15] = Color.parseColor("#0200b5");
        colors[16] = Color.parseColor("#bb51d5");
        colors[17] = Color.parseColor("#f3000d");
        colors[18] = Color.parseColor("#d7a81a");
        colors[19] = Color.parseColor("#ffd600");
        colors[20] = Color.parseColor("#87f312");
        colors[21] = Color.parseColor("#04baff");

        colors[22] = Color.parseColor("#9400d4");
        colors[23] = Color.parseColor("#d05c5f");
        colors[24] = Color.parseColor("#cc8640");
        colors[25] = Color.parseColor("#b58809");
        colors[26] = Color.parseColor("#006309");
        colors[27] = Color.parseColor("#008c85");
        colors[28] = Color.parseColor("#02008e");
        colors[29] = Color.parseColor("#483d8c");
        colors[30] = Color.parseColor("#8b0400");
    }

    public ExpressMakerAdapter.ItemViewHolder createItemViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.express_make_item, parent, false);
        ExpressMakerAdapter.ItemViewHolder vh = new ExpressMakerAdapter.ItemViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void bindItem(ExpressMakerAdapter.ItemViewHolder holder, final int position) {
        try {
            final int color  = colors[position];
            // Only the cell matching selectedPosition is marked selected. Because a tap rebinds
            // every cell, this is where the previous selection gets cleared.
            if (position == selectedPosition) {
                holder.icon.setSelected(true);
            } else {
                holder.icon.setSelected(false);
            }
            if (color != Integer.MAX_VALUE) {
                holder.background.setVisibility(View.GONE);
                holder.text.setVisibility(View.VISIBLE);
                // The shape resource is set first because the next line casts the background to
                // GradientDrawable. For colour cells the background view is hidden anyway.
                holder.background.setBackgroundResource(R.drawable.shape_oval_transparent);
                ((GradientDrawable)holder.background.getBackground()).setColor(colors[position]);
                holder.text.setTextColor(color);
                holder.text.setText("ABC");

                if(color==0){
                    holder.background.setBackground(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_oval_transparent, null));
                }
                // White text gets a dark stroke so the white preview has a visible outline. Every
                // other colour has its stroke reset to transparent, which matters because recycled
                // holders keep their previous stroke.
                if (color== Color.parseColor("#ffffff")){
                    holder.text.setStrokeColor(Color.parseColor("#111111"));

                } else {
                    holder.text.setStrokeColor(Color.TRANSPARENT);
                }
            } else {
                // For the delete cell, the text preview is emptied and the background is replaced
                // by the delete icon. This undoes whatever a recycled colour cell left behind.
                holder.background.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.GONE);
                holder.text.setTextColor(0);
                holder.text.setText("");
                holder.background.setBackground(null);
                holder.background.setImageResource(R.drawable.icon_delete);
            }
            // A new click listener is attached on every bind and captures this bind's position and
            // colour, so a recycled holder always reports its current cell. Example: tapping
            // position 3 sets selectedPosition to 3, rebinds all 31 cells, and passes colors[3]
            // with an empty string to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.background.setSelected(true);
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(color, "");
                    }
                }
            });
        } catch (Exception e) {

            // If binding throws, the cell falls back to a delete-style image. Its click only shows
            // an "error" toast; it does not notify the listener or change the selection.
            holder.text.setVisibility(View.GONE);
            holder.background.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.background.setImageResource(R.drawable.icon_delete);
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(context,"error");
                }
            });
        }

    }



    /**
     * Holds the three views of one express_make_item cell: a selection icon, a background image
     * that can carry the delete icon, and a stroked text view that previews the colour.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final ImageView background;
        private final BoomStrokeTextView text;

        public ItemViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_iv);
            background = (ImageView) view.findViewById(R.id.item_bg);
            text = (BoomStrokeTextView) view.findViewById(R.id.item_text);
        }
    }

    /**
     * The listener may stay null or be set later, because taps check for null before calling it.
     */
    public void setListener(ExpressAdapter.OnItemClickListener colorSelectListener) {
        listener = colorSelectListener;
    }

    @Override
    public int getScrollPosition() {
        return selectedPosition;
    }
}
