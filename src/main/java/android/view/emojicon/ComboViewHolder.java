/*
 * Holds the emoji TextView and the description TextView of one inflated combo row, looked up once
 * so that ComboAdapter can rebind without searching again.
 */
package android.view.emojicon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrelix.emojicon.R;

public class ComboViewHolder extends RecyclerView.ViewHolder {
    public TextView icon;
    public TextView description;

    public ComboViewHolder(View itemView) {
        super(itemView);
        icon = (TextView) itemView.findViewById(R.id.emojicon_icon);
        description = (TextView) itemView.findViewById(R.id.emojicon_des);
    }
}
