/*
 * Supplies a label for each prediction context and an index for each delete request.
 */
package com.lorrelix.ime.autospace;

public interface SuggestionSource {
    CharSequence getLabelFor(PredictContext inputContext);

    int getIndexFor(DeleteRequest deleteRequest);

    int DEFAULT_INDEX = 0;

    int ALT_INDEX = 1;

    int INVALID_INDEX = -1;
}
