/*
 * Static registry around one CompositeSubscription shared by every caller in the process, used to
 * collect and later release subscriptions together.
 */
package com.lorrelix.baselibrary.utils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RxUtils {

    private static CompositeSubscription subscriptions = new CompositeSubscription();

    public static boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }

    public static void add(Subscription s) {
        if (s != null) {
            subscriptions.add(s);
        }
    }

    public static void remove(Subscription s) {
        if (s != null) {
            subscriptions.remove(s);
        }
    }

    public static void clear() {
        // clear unsubscribes and drops the current subscriptions but keeps the composite usable.
        subscriptions.clear();
    }

    public static void unsubscribeAll() {
        // After this, the composite stays unsubscribed, and RxJava unsubscribes any later added
        // subscription immediately.
        subscriptions.unsubscribe();
    }

    public static boolean hasSubscriptions() {
        return subscriptions.hasSubscriptions();
    }
}
