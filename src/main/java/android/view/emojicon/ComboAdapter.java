/*
 * Shows emoji combos in a RecyclerView, one row per ComboInfo with its emoji and description.
 * setCombos passes the list through ComboSorter.sortCombos, while the constructor stores its list
 * unchanged. Each row click first reaches the optional ComboClickListener and then reports the
 * combo's enDes to ComboSorter.pushCombo.
 */
package android.view.emojicon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.bean.ComboInfo;

import com.lorrelix.emojicon.R;
import com.lorrelix.sound.SoundManager;

import java.util.List;

public class ComboAdapter extends RecyclerView.Adapter {
    private List<ComboInfo> combos;
    private Context context;
    private ComboClickListener clickListener;

    public void setCombos(List<ComboInfo> combos) {
        // notifyDataSetChanged rebinds every row, so each row's click handler picks up the index
        // of the new list.
        this.combos = ComboSorter.sortCombos(combos);
        notifyDataSetChanged();
    }

    public ComboAdapter(Context context, List<ComboInfo> combos) {
        this.combos = combos;
        this.context = context;
    }

    public List<ComboInfo> getCombos() {
        return combos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createComboHolder(parent, viewType);
    }

    public ComboViewHolder createComboHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.emojicon_combo_item, parent, false);
        // disableFeedback is called once per inflated row, before any holder reuses it.
        SoundManager.getInstance().disableFeedback(view);
        return new ComboViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComboItem((ComboViewHolder) holder, position);
    }

    /**
     * position is captured when the row is bound, and the handler reads the combos field when the
     * row is clicked.
     */
    public void bindComboItem(ComboViewHolder holder, final int position) {
        String icon = combos.get(position).emoji;
        holder.icon.setText(icon);
        holder.description.setText(combos.get(position).des);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onComboClick(combos.get(position), position);
                }
                // This runs even when no listener is set.
                ComboSorter.pushCombo(combos.get(position).enDes);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as EmojiconGridView passes in, shows zero rows instead of throwing.
        return combos == null ? 0 : combos.size();
    }

    public interface ComboClickListener {
        void onComboClick(ComboInfo comb, int position);
    }

    public void setClickListener(ComboClickListener listener) {
        this.clickListener = listener;
    }
}
