// Stand-in for the photo editor library fork that no package registry serves (see README): what the editor reports
// to its host.
package com.burhanrashid.imageeditor;

import android.view.View;

public interface PhotoEditorListener {
    void onEditTextChangeListener(View rootView, String text, int colorCode, int backgroundColor, int textStyle,
                                  String typefaceName, int horizontalSpace);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
