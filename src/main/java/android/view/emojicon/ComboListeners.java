/*
 * Callback contracts for combo data: a registrar accepts a listener that is later told either that
 * the combo list was updated or that it was cleared.
 */
package android.view.emojicon;

import android.view.emojicon.bean.ComboInfo;

import java.util.List;

public class ComboListeners {

    public static interface ComboListenerRegistrar {
        void register(ComboListener listener);
    }

    public static interface ComboListener {
        void onComboCleared(String maybeErrorDeveloperMessage);

        void onComboUpdated(List<ComboInfo> combos);
    }
}
