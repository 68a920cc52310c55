/*
 * Holds the single emoji TextView of an inflated row, found once by the emojicon_icon id, so the
 * holder can be rebound without searching again.
 */
package android.view.emojicon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrelix.emojicon.R;

public class SingleIconViewHolder extends RecyclerView.ViewHolder {
    public TextView icon;

    public SingleIconViewHolder(View itemView) {
        super(itemView);
        icon = (TextView) itemView.findViewById(R.id.emojicon_icon);
    }
}
