/*
 * A FrameLayout that shows each touch event reaching it to registered listeners before normal
 * dispatch to its children. Listeners are held only through weak references, so registering one
 * does not keep it alive, and collected ones are pruned on the next event.
 */
package com.lorrelix.softkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KeyboardContainer extends FrameLayout {

    private List<WeakReference<TouchListener>> listeners = new ArrayList<>();

    public KeyboardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTouchListener(TouchListener l) {
        listeners.add(new WeakReference<>(l));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new list is built each event from only the references that still resolve, so cleared
        // entries are dropped. Listeners run in registration order and before super, so they see
        // events even when a child consumes them. The return value comes only from super.
        List<WeakReference<TouchListener>> tempList = new ArrayList<>();
        for (WeakReference<TouchListener> listener : listeners) {
            TouchListener temp = listener.get();
            if (temp != null) {
                temp.onTouch(ev);
                tempList.add(listener);
            }
        }
        listeners = tempList;
        return super.dispatchTouchEvent(ev);
    }

    public interface TouchListener {
        void onTouch(MotionEvent ev);
    }
}
