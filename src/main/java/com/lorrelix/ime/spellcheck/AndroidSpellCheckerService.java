package com.lorrelix.ime.spellcheck;

import android.service.textservice.SpellCheckerService;

/**
 * A simple {@link SpellCheckerService} implementation whose sessions return no suggestions.
 */
public class AndroidSpellCheckerService extends SpellCheckerService {
    /**
     * Each client connection gets its own session object bound to this service.
     */
    @Override
    public Session createSession() {
        return new SpellCheckSession(this);
    }
}
