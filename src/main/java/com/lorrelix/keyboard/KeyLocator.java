/*
 * Snapshots a keyboard's keys into an array for subclasses that find the key nearest a touch, and
 * keeps a touch offset, a squared slide threshold and a reusable index buffer whose size each
 * subclass picks.
 */
package com.lorrelix.keyboard;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorrelix.keyboard.Keyboard.KeyInfo2;

import java.util.Arrays;

public abstract class KeyLocator {

    @Nullable
    protected Keyboard keyboard;

    @NonNull
    private KeyInfo2[] keys = new KeyInfo2[0];
    /**
     * Sized once during construction, so getBufferSize() runs before subclass constructors and
     * must not depend on their fields.
     */
    private final int[] indexBuffer = new int[getBufferSize()];

    private int offsetX;
    private int offsetY;
    protected boolean active;
    protected int thresholdSquared;

    protected KeyLocator() {
    }

    protected abstract int getBufferSize();

    public KeyInfo2[] layoutKeys(Keyboard keyboard) {
        this.keyboard = keyboard;
        if (this.keyboard == null) {
            keys = new KeyInfo2[0];
        } else {
            // The array is built once here, so later changes to the keyboard's key list are not
            // seen until layoutKeys runs again.
            keys = this.keyboard.getKeys().toArray(new KeyInfo2[this.keyboard.getKeys().size()]);
        }
        return keys;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = (int) offsetX;
        this.offsetY = (int) offsetY;
    }

    protected int applyOffsetX(int x) {
        return x + offsetX;
    }

    protected int applyOffsetY(int y) {
        return y + offsetY;
    }

    protected KeyInfo2[] getKeys() {
        return keys;
    }

    public abstract int nearestKey(int x, int y, int[] allKeys);

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setThreshold(int slide) {
        // Stores the square, e.g. slide 12 gives 144.
        thresholdSquared = slide * slide;
    }

    public int[] getIndexBuffer() {
        // Every call refills and returns the same array, so a previous caller's contents are
        // overwritten with -1.
        Arrays.fill(indexBuffer, -1);
        return indexBuffer;
    }

}
