/*
 * Gson model of the update-check reply. It holds a result code and a data block, which carries a
 * has_new flag and version details: minimum and newest version codes and names, a change log, a
 * download URL, the package size as text and in bytes, and an md5 string. The field names equal
 * the JSON keys, which is why the getters use snake_case.
 */
package com.lorrelix.api.model;

import java.io.Serializable;

public class UpdateEntity implements Serializable {

    private DataBean data;
    /**
     * Stays 0 when the key is missing from the JSON.
     */
    private int result;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * No serialVersionUID is declared on these classes, so the JVM derives one from the class
     * shape, and adding or removing fields changes it.
     */
    public static class DataBean implements Serializable {

        /**
         * has_new defaults to false and ver_info to null when absent, so callers check ver_info
         * before using it.
         */
        private boolean has_new;
        private VerInfoBean ver_info;

        public boolean isHas_new() {
            return has_new;
        }

        public void setHas_new(boolean has_new) {
            this.has_new = has_new;
        }

        public VerInfoBean getVer_info() {
            return ver_info;
        }

        public void setVer_info(VerInfoBean ver_info) {
            this.ver_info = ver_info;
        }

        public static class VerInfoBean implements Serializable {

            private int min_vercode;
            private String min_vername;
            private int new_vercode;
            private String new_vername;
            private String change_log;
            private String down_url;
            /**
             * pkg_size keeps the server's text unchanged, separate from the numeric pkg_bytes.
             */
            private String pkg_size;
            /**
             * An int holds up to 2,147,483,647, about 2 GB; Gson fails to parse a larger number
             * here.
             */
            private int pkg_bytes;
            /**
             * Stored only as text; nothing in this class compares it with a file.
             */
            private String md5;

            public int getMin_vercode() {
                return min_vercode;
            }

            public void setMin_vercode(int min_vercode) {
                this.min_vercode = min_vercode;
            }

            public String getMin_vername() {
                return min_vername;
            }

            public void setMin_vername(String min_vername) {
                this.min_vername = min_vername;
            }

            public int getNew_vercode() {
                return new_vercode;
            }

            public void setNew_vercode(int new_vercode) {
                this.new_vercode = new_vercode;
            }

            public String getNew_vername() {
                return new_vername;
            }

            public void setNew_vername(String new_vername) {
                this.new_vername = new_vername;
            }

            public String getChange_log() {
                return change_log;
            }

            public void setChange_log(String change_log) {
                this.change_log = change_log;
            }

            public String getDown_url() {
                return down_url;
            }

            public void setDown_url(String down_url) {
                this.down_url = down_url;
            }

            public String getPkg_size() {
                return pkg_size;
            }

            public void setPkg_size(String pkg_size) {
                this.pkg_size = pkg_size;
            }

            public int getPkg_bytes() {
                return pkg_bytes;
            }

            public void setPkg_bytes(int pkg_bytes) {
                this.pkg_bytes = pkg_bytes;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }
        }
    }
}
