/*
 * Builds the emoji page view, a vertical list of combos backed by a ComboAdapter. The constructor
 * inflates the inherited rootView and wires the RecyclerView to an adapter that starts empty.
 * setCombos updates the adapter, scrolls back to the top and hands the same list to EmojiManager.
 */
package android.view.emojicon;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.emojicon.bean.ComboInfo;

import com.lorrelix.emojicon.R;
import com.lorrelix.sound.SoundManager;

import java.util.List;

public class EmojiconGridView extends EmojiconGridView2 {

	public Context context;

	private final RecyclerView recyclerView2;
	private ComboAdapter adapter2;

	public EmojiconGridView(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(R.layout.emojicon_grid, null);
		SoundManager.getInstance().disableFeedback(rootView);
		recyclerView2 = (RecyclerView) rootView.findViewById(R.id.Emoji_RecyclerView);
		// A null list makes getItemCount return 0 until setCombos is called.
		adapter2 = new ComboAdapter(context, null);
		recyclerView2.setLayoutManager(new LinearLayoutManager(this.context));
		recyclerView2.setAdapter(adapter2);
	}

	public void setClickListener(ComboAdapter.ComboClickListener listener) {
		if (adapter2 != null) {
			adapter2.setClickListener(listener);
		}
	}

	public void setCombos(List<ComboInfo> combos) {
		if (adapter2 != null) {
			adapter2.setCombos(combos);
		}
		if (recyclerView2 != null) {
			// 滑动到顶
			recyclerView2.scrollToPosition(0);
		}
		// EmojiManager receives the argument list itself, not the list that sortCombos returned to
		// the adapter.
		EmojiManager.setComboInfos(combos);
	}

	public List<ComboInfo> getCombos() {
		if (adapter2 != null) {
			return adapter2.getCombos();
		} else {
			return null;
		}
	}

	@Override
	public void refresh() {
		// Rebinds the rows from the adapter's current list without sorting it again.
		if (adapter2 != null) {
			adapter2.notifyDataSetChanged();
		}
	}

}
