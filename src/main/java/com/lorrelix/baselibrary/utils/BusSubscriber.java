/*
 * Base RxJava subscriber that hands each item to onValue and only prints errors, so subclasses
 * implement a single callback.
 */
package com.lorrelix.baselibrary.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import rx.Subscriber;

public abstract class BusSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ThrowableExtension.printStackTrace(e);
    }

    @Override
    public void onNext(T t) {
        // The catch keeps an exception thrown by onValue from propagating out of onNext. The
        // subscription then stays active for later items, and onError is not called.
        try {
            onValue(t);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    protected abstract void onValue(T t);
}
