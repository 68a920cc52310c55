/*
 * Data model for one downloadable dictionary entry, filled by Gson from JSON whose keys are given
 * by the @SerializedName annotations rather than the field names. Fields are read through getters;
 * loadable is the only field with a setter, so it is the only value that can be changed after
 * parsing. The update report reads the size, language, name and version from this object.
 */
package com.lantarex.ime.exotic.dict.model;

import com.google.gson.annotations.SerializedName;

public class MoreDict {

    @SerializedName("count")
    private int mWordCount;

    @SerializedName("lang_remark")
    private String mLanguage;

    @SerializedName("remark")
    private String mName;

    /**
     * The JSON key "part" fills mExample, so renaming the key breaks this binding even though the
     * getter name still matches.
     */
    @SerializedName("part")
    private String mExample;

    @SerializedName("version")
    private int mVersion;

    /**
     * Kept as the server's text, with no parsing, so the report sends it exactly as received.
     */
    @SerializedName("size")
    private String mSize;

    @SerializedName("url")
    private String mDownloadUrl;

    /**
     * Held as a raw string and not checked against any set of values here.
     */
    @SerializedName("network")
    private String mNetwork;

    @SerializedName("must_download")
    private boolean mMustHave;

    @SerializedName("lang_name")
    private String mLanguageStr;

    @SerializedName("name")
    private String mNameStr;

    @SerializedName("desc")
    private String mDescription;

    /**
     * Filled from "is_loaded" but can be overwritten with setLoadable, so after parsing it may no
     * longer match the JSON.
     */
    @SerializedName("is_loaded")
    private boolean loadable;

    public int getWordCount() {
        return mWordCount;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getName() {
        return mName;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public boolean mustHave() {
        return mMustHave;
    }

    public String getLanguageStr() {
        return mLanguageStr;
    }

    public String getNameStr() {
        return mNameStr;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getSize() {
        return mSize;
    }

    public String getExample() {
        return mExample;
    }

    public boolean getLoadable() {
        return loadable;
    }

    public void setLoadable(boolean loadable) {
        this.loadable = loadable;
    }
}
