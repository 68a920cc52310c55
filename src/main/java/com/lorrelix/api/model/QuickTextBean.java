/*
 * Groups quick-text phrases under a category name. Each TextInfo holds a shortcut, a message and a
 * position, and is Parcelable so it can cross Android component boundaries.
 */
package com.lorrelix.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuickTextBean {

    public String category;
    public List<TextInfo> list;

    public QuickTextBean(){}

    public QuickTextBean(String category, List<TextInfo> list) {
        this.category = category;
        this.list = list;
    }

    /**
     * Shallow copy: both beans share one list object, so adding to one list shows in the other. A
     * null argument throws, unlike TextInfo's copy constructor.
     */
    public QuickTextBean(QuickTextBean bean){
        this.category = bean.category;
        this.list = bean.list;
    }

    public static class TextInfo implements Parcelable {
        public String message;
        public String shortCut;
        public int position;

        public TextInfo(){}

        public TextInfo(String shortCut, String message) {
            this.shortCut = shortCut;
            this.message = message;
        }

        /**
         * A null argument gives an empty TextInfo with null strings and position 0.
         */
        public TextInfo(TextInfo info){
            if (info != null){
                this.shortCut = info.shortCut;
                this.message = info.message;
                this.position = info.position;
            }
        }

        /**
         * Leaves shortCut null.
         */
        public TextInfo(String message, int position) {
            this.message = message;
            this.position = position;
        }

        /**
         * Reads in the same order that writeToParcel writes: shortCut, message, position. Changing
         * one order without the other mixes up the fields.
         */
        protected TextInfo(Parcel in) {
            shortCut = in.readString();
            message = in.readString();
            position = in.readInt();
        }

        public static final Creator<TextInfo> CREATOR = new Creator<TextInfo>() {
            @Override
            public TextInfo createFromParcel(Parcel in) {
                return new TextInfo(in);
            }

            @Override
            public TextInfo[] newArray(int size) {
                return new TextInfo[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shortCut);
            dest.writeString(message);
            dest.writeInt(position);
        }
    }
}
