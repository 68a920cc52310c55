/*
 * Gson target for an album listing reply. It holds a result code and one page of data, which
 * splits entries into normal list items, ads and banners, each as a GifAlbum.
 */
package com.lorrelix.pic.model;

import java.util.List;

public class OnlineAlbumResponse {

    int result;
    Data data;

    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    /**
     * Paging fields keep their JSON spelling, such as page_size and has_more, because Gson matches
     * field names directly.
     */
    public static class Data {
        int total;
        int page_size;
        int page;
        /**
         * An integer flag, where hasMore treats any nonzero value as true. For example, 1 gives
         * true and 0 gives false.
         */
        int has_more;
        List<GifAlbum> list;
        List<GifAlbum> ads;
        List<GifAlbum> banners;

        public int getTotal() {
            return total;
        }

        public int getPageSize() {
            return page_size;
        }

        public int getPage() {
            return page;
        }

        public boolean hasMore() {
            return has_more != 0;
        }

        public List<GifAlbum> getList() {
            return list;
        }

        public List<GifAlbum> getBanners() {
            return banners;
        }

        public int getHas_more() {
            return has_more;
        }

        public void setHas_more(int has_more) {
            this.has_more = has_more;
        }

        public List<GifAlbum> getAds() {
            return ads;
        }

        public void setAds(List<GifAlbum> ads) {
            this.ads = ads;
        }
    }
}
