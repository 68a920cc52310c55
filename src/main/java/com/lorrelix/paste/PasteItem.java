/*
 * Holds one paste entry's text, its pending-delete flag and the timer that completes the delete.
 */
package com.lorrelix.paste;

import rx.Subscription;

public class PasteItem {
    public String text;
    public boolean deleted;
    public Subscription deleteTimer;

    public PasteItem(String text) {
        this.text = text;
    }
}
