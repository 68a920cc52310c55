/*
 * Carries an integer type over the EventBus; the sort screen reloads its list when it receives
 * TYPE_REFRESH.
 */
package com.lorrelix.quicktext;

public class QuickEvent {
    public static final int TYPE_REFRESH = 0;
    public int type;
    public QuickEvent(int type) {
        this.type = type;
    }
}
