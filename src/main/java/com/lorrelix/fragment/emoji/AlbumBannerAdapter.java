/*
 * Adapts a list of GIF albums into swipeable banner pages for a ViewPager. Each page shows one
 * image and handles one click. An entry whose ad position is -1 is treated as an album: it shows
 * its preview image and opens the album detail screen. Any other entry shows its picture URL,
 * opens its download URL in a viewer and logs a promotion click. setAlbums swaps the list, and
 * every page is rebuilt on the next layout.
 */
package com.lorrelix.fragment.emoji;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.pic.detail.AlbumDetailActivity;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

public class AlbumBannerAdapter extends PagerAdapter {


    private Context context;
    private List<GifAlbum> albums;
    private int startPosition;

    /**
     * The startPosition value is only stored here; nothing else in this adapter reads it.
     */
    public AlbumBannerAdapter(Context context, List<GifAlbum> albums, int startPosition) {
        this.context = context;
        this.albums = albums;
        this.startPosition = startPosition;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so instantiateItem is never asked for a position in a
        // missing list.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.skin_banner_view, container, false);
        GifAlbum album = getAlbum(position);
        // The ad position splits album entries (-1) from ad entries, which load a different image
        // URL and react differently to clicks.
        if (album.getADPosition() == -1) {
            ImageLoader.loadUrlWithPlaceholder(BaseApp.appContext, album.getPre_view(), 0, (ImageView) view.findViewById(com.facebook.R.id.image));
        } else {
            ImageLoader.loadUrlWithPlaceholder(BaseApp.appContext, album.getPicUrl(), 0, (ImageView) view.findViewById(com.facebook.R.id.image));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (album.getADPosition() == -1) {
                    Intent detail = AlbumDetailActivity.createIntent(context, album);
                    context.startActivity(detail);
                } else {
                    // Any failure here is swallowed, including a malformed URL or no activity to
                    // handle the view intent. In that case no tracking event is sent because the
                    // send line is skipped.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(album.getDownloadUrl()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        new EventTracker(BaseApp.appContext).setEventId("ad_promotion").putParam("click", "emojiBanner").send();
                    } catch (Exception ignore) {

                    }


                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and re-create every page after
     * notifyDataSetChanged, which is what lets setAlbums refresh pages already on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public GifAlbum getAlbum(int position) {
        return albums != null ? albums.get(position) : null;
    }

    public void setAlbums(List<GifAlbum> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }
}
