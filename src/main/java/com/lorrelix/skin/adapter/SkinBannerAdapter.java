/*
 * Pages a list of skins as banner views for a ViewPager. Each page inflates skin_banner_view,
 * loads the skin's preview URL into its image with a placeholder color, and forwards clicks to the
 * registered SkinClickListener. Pages are added to and removed from the container directly.
 * getItemPosition makes setSkins rebuild every page.
 */
package com.lorrelix.skin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

public class SkinBannerAdapter extends PagerAdapter {
    private Context context;
    private List<Skin> skins;
    private int startIndex;

    public SkinBannerAdapter(Context context, List<Skin> skins, int startIndex) {
        this.context = context;
        this.skins = skins;
        this.startIndex = startIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return skins == null ? 0 : skins.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the page view itself, so the identity check
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.skin_banner_view, container, false);
        final Skin skin = getSkin(position);
        ImageLoader.loadUrlWithPlaceholder(BaseApp.appContext, skin.getPreview_url(), R.color.shimmer_loading_color, (ImageView) view.findViewById(R.id.image));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after pages exist, but it
                // must be set before any page is clicked.
                listener.onSkinClick(skin);
            }
        });
        container.addView(view);
        return view;
    }

    private SkinClickListener listener;

    public void setListener(SkinClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged,
        // which is how setSkins shows new data.
        return POSITION_NONE;
    }

    public Skin getSkin(int position) {
        // Returns null only when there is no list; an out-of-range position on a real list throws
        // from List.get.
        return skins != null ? skins.get(position) : null;
    }

    public void setSkins(List<Skin> skins) {
        this.skins = skins;
        notifyDataSetChanged();
    }

    public interface SkinClickListener {
        void onSkinClick(Skin skin);
    }
}
