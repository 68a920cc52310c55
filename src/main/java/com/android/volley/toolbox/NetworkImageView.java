package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.android.volley.VolleyError;

public class NetworkImageView extends ImageView {
    /** The URL of the network image to load */
    private String mUrl;

    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    private int mDefaultImageId;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int mErrorImageId;

    /** Local copy of the ImageLoader */
    private ImageLoader mImageLoader;

    /** Current ImageContainer. (either in-flight or finished) */
    private ImageLoader.ImageContainer mImageContainer;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets URL of the image that should be loaded into this view. Note that calling this will
     * immediately either set the cached image (if available) or the default image specified by
     * {@link NetworkImageView#setDefaultImageResId(int)} on the view.
     * <p/>
     * <p>NOTE: If applicable, {@link NetworkImageView#setDefaultImageResId(int)} and
     * {@link NetworkImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.</p>
     *
     * @param url         The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // The loader is required whenever url is non-empty, because loading dereferences it
        // without a check.
        mUrl = url;
        mImageLoader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNecessary(false);
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        // Takes effect only on the next load or response. An image already on screen is not
        // replaced.
        mDefaultImageId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        ScaleType scaleType = getScaleType();

        // Without layout params, neither dimension counts as wrapped.
        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        }

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        // With no size yet the load waits for onLayout, which calls back here once bounds exist. A
        // view that wraps content in both directions may load at 0 by 0, because its size comes
        // from the image itself.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(mUrl)) {
            // Cancelling before dropping the container keeps a late response for the old URL from
            // overwriting the view.
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            // If this URL is already requested or shown there is nothing to do. This keeps
            // repeated layout passes from restarting the load.
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                mImageContainer.cancelRequest();
                // The placeholder replaces the old picture so the previous URL's image is not
                // shown while the new one loads.
                setDefaultImageOrNull();
            }
        }

        // Calculate the max image width / height to use while ignoring WRAP_CONTENT dimens.
        int maxWidth = wrapWidth ? 0 : width;
        // A wrapped dimension is passed as 0, which ImageLoader treats as unbounded. For example,
        // an exact width of 300 with a WRAP_CONTENT height gives a 300 by 0 limit.
        int maxHeight = wrapHeight ? 0 : height;

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        mImageContainer = mImageLoader.get(mUrl,
                                                  new ImageLoader.ImageListener() {
                                                      @Override
                                                      public void onErrorResponse(VolleyError error) {
                                                          // A zero error ID leaves whatever image is currently
                                                          // shown, normally the placeholder.
                                                          if (mErrorImageId != 0) {
                                                              setImageResource(mErrorImageId);
                                                          }
                                                      }

                                                      @Override
                                                      public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                                                          // If this was an immediate response that was delivered inside of a layout
                                                          // pass do not set the image immediately as it will trigger a requestLayout
                                                          // inside of a layout. Instead, defer setting the image by posting back to
                                                          // the main thread.
                                                          if (isImmediate && isInLayoutPass) {
                                                              // Setting a bitmap during layout would request
                                                              // another layout inside the current pass. The cached
                                                              // result is therefore posted and replayed as
                                                              // non-immediate on the next main-loop turn.
                                                              post(new Runnable() {
                                                                  @Override
                                                                  public void run() {
                                                                      onResponse(response, false);
                                                                  }
                                                              });
                                                              return;
                                                          }

                                                          // A null bitmap means the request is still in
                                                          // flight. The placeholder is shown until the second
                                                          // callback brings the image.
                                                          if (response.getBitmap() != null) {
                                                              setImageBitmap(response.getBitmap());
                                                          } else if (mDefaultImageId != 0) {
                                                              setImageResource(mDefaultImageId);
                                                          }
                                                      }
                                                  }, maxWidth, maxHeight, scaleType);

    }

    /**
     * Zero means no resource was set, so the view is cleared rather than given an invalid ID.
     */
    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Real bounds are first known here, so a URL set before layout starts loading at this
        // point.
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
