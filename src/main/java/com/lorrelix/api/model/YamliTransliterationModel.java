/*
 * Gson model of a transliteration reply, mapping the short JSON keys r and w plus serverBuild and
 * staleClient. @Expose only matters when Gson is built with excludeFieldsWithoutExposeAnnotation.
 * ApiClient's Gson is not, so every field is read either way.
 */
package com.lorrelix.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YamliTransliterationModel {

    /**
     * All candidates arrive as one String under key "r"; the getter and setter use lowercase
     * names, getcandidates and setcandidates.
     */
    @Expose
    @SerializedName("r")
    private String candidates;
    @Expose
    @SerializedName("serverBuild")
    private String serverBuild;
    /**
     * A boxed Boolean stays null when the key is missing, which keeps "absent" distinct from
     * false.
     */
    @Expose
    @SerializedName("staleClient")
    private Boolean staleClient;
    @Expose
    @SerializedName("w")
    private String w;

    public String getcandidates() {
        return candidates;
    }

    public void setcandidates(String candidates) {
        this.candidates = candidates;
    }

    public String getServerBuild() {
        return serverBuild;
    }

    public void setServerBuild(String serverBuild) {
        this.serverBuild = serverBuild;
    }

    public Boolean getStaleClient() {
        return staleClient;
    }

    public void setStaleClient(Boolean staleClient) {
        this.staleClient = staleClient;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

}
