/*
 * Fetches one page of image entries from the configured data source on an io thread and delivers
 * it to the view on the main thread. Each response becomes a list plus a hasMore flag. release
 * cancels the latest request and detaches the view.
 */
package com.lorrelix.imageeditor.show;

import com.lorrelix.imageeditor.ImageEditorConfig;
import com.lorrelix.imageeditor.bean.CommonBean;
import com.lorrelix.imageeditor.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageShowPresenter implements ImageShowContract.Presenter {

    private ImageShowContract.View2 view;
    /**
     * Holds only the most recent request's subscription, which is the one release cancels.
     */
    private Subscription subscription;

    public ImageShowPresenter(ImageShowContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadImages(final int offset, final int pageSize) {
        subscription = ImageEditorConfig.getDataSource().fetchImages(ImageEditorConfig.getImageListUrl(offset, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showError("failed");
                        }
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        deliverResult(commonBean);
                    }

                    private void deliverResult(CommonBean data) {
                        boolean hasMore = false;
                        List<ImageInfo> images = new ArrayList<>();
                        // A null response, a nonzero result code or missing items all count as an
                        // empty last page, so the view stops asking for more.
                        if (data == null || data.result != 0 || data.data == null || data.data.items == null) {
                            hasMore = false;
                        } else {
                            images.addAll(data.data.items);
                            // More remains while this page ends before total: offset 20, pageSize
                            // 20 and total 45 give 40 < 45, so hasMore is true.
                            if (offset + pageSize < data.data.total) {
                                hasMore = true;
                            }
                        }
                        if (view != null) {
                            view.showImages(images, hasMore);
                        }
                    }
                });
    }

    @Override
    public void release() {
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = null;
        }
        // Once the view is cleared, onError skips reporting to it.
        view = null;
    }


}
