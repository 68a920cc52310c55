/*
 * Process-wide event bus built on one serialized PublishSubject. Events are pushed with post and
 * filtered by class with observe. Alongside it, a map keeps the last event of each exact class, so
 * observeSticky can replay it to a late subscriber.
 */
package com.lorrelix.baselibrary.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class EventBus {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EventBus instance;
    private final Subject<Object, Object> bus;
    private final Map<Class<?>, Object> stickyEvents;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public EventBus() {
        // SerializedSubject lets post be called from several threads at once. Because the subject
        // is a PublishSubject, only subscribers present at the time of post receive an event.
        this.bus = new SerializedSubject<>(PublishSubject.create());
        this.stickyEvents = new ConcurrentHashMap<>();
    }

    /**
     * RxBus 事件发送
     */
    public void post(Object obj) {
        bus.onNext(obj);
    }

    /**
     * RxBus 事件接收
     */
    public <T> Observable<T> observe(Class<T> cz) {
        // ofType keeps items that are instances of cz, so events of subclasses are delivered too.
        return bus.ofType(cz);
    }

    /**
     * RxBus 是否设置观察者
     */
    public boolean hasObservers() {
        return bus.hasObservers();
    }

    /**
     * 置空单例
     */
    public void reset() {
        // Only the static reference is cleared. The next getInstance builds a new bus, while code
        // still holding the old instance keeps posting to and observing the old subject.
        instance = null;
    }

    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            // The key is the exact runtime class, so a later sticky event of the same class
            // replaces the earlier one.
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public <T> Observable<T> observeSticky(Class<T> eventType) {
        synchronized (stickyEvents) {
            Observable<T> observable = bus.ofType(eventType);
            // The stored event is read when observeSticky is called, not when the result is
            // subscribed. It is looked up by exact class, so an event stored under a subclass is
            // not found here.
            final Object event = stickyEvents.get(eventType);

            if (event != null) {
                // The merged stream emits the stored event once per subscription as well as any
                // later live events of that type.
                return observable.mergeWith(Observable.just(eventType.cast(event)));
            } else {
                return observable;
            }
        }
    }

    public <T> T getSticky(Class<T> eventType) {
        synchronized (stickyEvents) {
            return eventType.cast(stickyEvents.get(eventType));
        }
    }

    public <T> T removeSticky(Class<T> eventType) {
        synchronized (stickyEvents) {
            return eventType.cast(stickyEvents.remove(eventType));
        }
    }

    public void removeAllSticky() {
        synchronized (stickyEvents) {
            stickyEvents.clear();
        }
    }
}
