/*
 * Implements the action callback with an empty onAction and keeps the editor host passed to its
 * constructor.
 */
package com.lorrelix.imageeditor.editor;

public class HostActionListener implements EditorCallbacks.ActionListener {

    private EditorCallbacks.EditorHost host;

    public HostActionListener(EditorCallbacks.EditorHost host) {
        this.host = host;
    }

    @Override
    public void onAction() {

    }

    /**
     * Drops the host, so a callback arriving after the host is gone holds no reference to it.
     */
    @Override
    public void detach() {
        host = null;
    }
}
