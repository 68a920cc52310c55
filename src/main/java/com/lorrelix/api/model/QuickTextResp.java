package com.lorrelix.api.model;

/**
 * One online quick text: its group, its text and its place in the group.
 */
public class QuickTextResp {
    public String category;
    public String message;
    public int position;
}
