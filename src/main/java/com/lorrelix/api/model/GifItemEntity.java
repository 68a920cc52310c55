/*
 * Holds the list of GIF images from a GIF list reply. Gson fills the private fields by name, and
 * both classes are Serializable, so a page can be stored or passed whole.
 */
package com.lorrelix.api.model;

import java.io.Serializable;
import java.util.List;

public class GifItemEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps data serialized earlier readable after changes that leave the
     * fields compatible.
     */
    private static final long serialVersionUID = -747987139410683074L;

    private List<GifImageBean> list;


    public List<GifImageBean> getList() {
        return list;
    }

    public void setList(List<GifImageBean> list) {
        this.list = list;
    }

    public static class GifImageBean implements Serializable{
        private static final long serialVersionUID = -6989325666392347804L;

        private String Url;
        private String Name;
        private String FirstFrameUrl;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getFirstFrameUrl() {
            return FirstFrameUrl;
        }

        public void setFirstFrameUrl(String firstFrameUrl) {
            FirstFrameUrl = firstFrameUrl;
        }
    }

}
