/*
 * Holds a response body together with the item it belongs to. GifAlbumUpdater passes an album and
 * its zip download through one step with it; the overridden ResponseBody methods return only null
 * or 0.
 */
package com.lorrelix.baseapp;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public class ResponseData<T> extends ResponseBody {

    public ResponseBody response;
    public T data;

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public long contentLength() {
        return 0;
    }

    @Override
    public BufferedSource source() {
        return null;
    }
}
