/*
 * Abstract iterator over GifFrame objects that fits the standard Iterator interface: next simply
 * delegates to nextFrame, remove is always rejected, and subclasses supply hasNext, nextFrame and
 * reset.
 */
package com.pelrorex.androidndkgif;

import java.util.Iterator;

public abstract class FrameIterator implements Iterator {
    @Override
    public Object next() {
        return nextFrame();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public abstract void reset();

    public abstract GifFrame nextFrame();

    @Override
    public abstract boolean hasNext();
}
