package com.lorrelix.api.model;

/**
 * A word that the user asked never to be suggested again, with its language and list type.
 */
public class ForbiddenWord {
    public String word;
    public String language;
    public String type;
}
