package com.lorrelix.api.model;

/**
 * A translation: the translated text.
 */
public class XiaoNiuBean {
    private String tgt_text;

    public String getTgt_text() {
        return tgt_text;
    }
}
