/*
 * Declares RxJava Observable fetches for image and quote lists, each taking a complete URL.
 */
package com.lorrelix.imageeditor;

import com.lorrelix.imageeditor.bean.CommonBean;
import com.lorrelix.imageeditor.bean.QuoteItemBean;

import rx.Observable;

public interface RemoteDataSource {
    Observable<CommonBean> fetchImages(String url);

    Observable<QuoteItemBean> fetchQuotes(String url);
}
