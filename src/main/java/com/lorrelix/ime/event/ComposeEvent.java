package com.lorrelix.ime.event;

/**
 * Posted on the event bus when the composing state around the cursor changes: schema says how
 * (0 cleared, 3 selection moved, 4 a word reopened for composing) and cursor where the cursor is,
 * -1 when unknown.
 */
public class ComposeEvent {
    public int schema;
    public int cursor = -1;

    public ComposeEvent() {
    }

    public ComposeEvent(int schema) {
        this.schema = schema;
    }
}
