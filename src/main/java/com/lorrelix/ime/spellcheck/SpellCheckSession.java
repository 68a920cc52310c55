/*
 * Supplies a spell-check session that accepts every word: each request gets a result marked as in
 * the dictionary with no suggestions, so nothing is ever underlined or corrected.
 */
package com.lorrelix.ime.spellcheck;

import android.service.textservice.SpellCheckerService;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;

public class SpellCheckSession extends SpellCheckerService.Session {
    /**
     * One shared zero-length array is reused for every result, so no allocation happens per
     * request.
     */
    private static final String[] EMPTY_SUGGESTIONS = new String[0];
    private final AndroidSpellCheckerService service;

    public SpellCheckSession(AndroidSpellCheckerService inputMethodService) {
        this.service = inputMethodService;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public SuggestionsInfo onGetSuggestions(TextInfo textInfo, int suggestionsLimit) {
        // The text and the limit are not read; the result is the same for any input, including
        // empty text.
        return new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY, EMPTY_SUGGESTIONS);
    }
}
