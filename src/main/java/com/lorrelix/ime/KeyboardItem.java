package com.lorrelix.ime;

/**
 * One entry of the candidate bar. As CandidateView reads it: enabled shows the label as an emoji,
 * pinned as a plain shortcut, and visible and locked choose which words are drawn bold.
 */
public class KeyboardItem {
    private final String label;
    private final boolean enabled;
    private final boolean pinned;
    private final boolean visible;
    private final boolean locked;

    public KeyboardItem(String label, boolean enabled, boolean pinned, boolean visible, boolean locked) {
        this.label = label;
        this.enabled = enabled;
        this.pinned = pinned;
        this.visible = visible;
        this.locked = locked;
    }

    public String getLabel() {
        return label;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getPinned() {
        return pinned;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getLocked() {
        return locked;
    }
}
