/*
 * Declares an empty editor-host type and a no-argument action callback that can be detached
 * from its host.
 */
package com.lorrelix.imageeditor.editor;

public interface EditorCallbacks {

    interface EditorHost {

    }

    interface ActionListener {
        void onAction();

        void detach();
    }
}
