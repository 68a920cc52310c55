/*
 * Puts a space in front of text committed from a candidate, the first suggestion or a popup when
 * InputState's hint is on, and reports a +1 space offset for ordinary keys under the same hint.
 */
package com.lorrelix.ime.autospace;

public class CandidateSpaceHandler implements SuggestionSource {
    @Override
    public CharSequence getLabelFor(PredictContext context) {
        String source = context.source.toString();
        if ("from_candidate".equals(source) || "from_first".equals(source) || "from_popup".equals(source)) {
            InputStateManager mgr = InputStateManager.getInstance();
            // Needs a non-collapsed selection or a non-empty field, plus the hint; the enabled
            // flag is turned on for these three sources either way.
            if ((!mgr.isSelectionCollapsed() || !mgr.isEmptyField()) && InputState.getInstance().shouldShowHint()) {
                context.text = " " + context.text;
                // The tag is cleared only when the space is added; otherwise it is left as it is.
                context.source.setLength(0);
            }
            InputState.getInstance().setEnabled(true);
        }
        return context.text;
    }

    @Override
    public int getIndexFor(DeleteRequest deleteRequest) {
        int spaceOffset = 0;
        switch (deleteRequest.code) {
            // keys that need no space adjustment
            case -101:
            case -71:
            case -70:
            case -69:
            case -13:
            case -10:
            case -6:
            case -5:
            case -2:
            case -1:
            case 10:
                break;
            case -68:
            case -7:
                InputState.getInstance().setEnabled(false);
                break;
            default:
                // Returns 1 when the hint is on, the text before the cursor is not a URL or
                // domain, and the key is not a space separator; the listed codes give 0.
                if (canAutoSpace(deleteRequest.textBeforeCursor) && !CharSet.getInstance().isSpaceSeparator(deleteRequest.code)) {
                    spaceOffset = 1;
                }
                break;
        }
        return spaceOffset;
    }

    public boolean canAutoSpace(CharSequence lastWord) {
        return InputState.getInstance().shouldShowHint() && !TextChecker.isUrlOrDomain(lastWord);
    }
}
