/*
 * Records per-language input statistics for candidate picks, predictions, commits and emoji, using
 * a single shared instance. Each candidate or prediction report sends several EventTracker events
 * under the id "INPUT_STAT_" plus the language number, each carrying one or two parameters. It
 * then sends a MobclickAgent event under the same id, labelled with the input type. Reports with
 * null text or language -1 are dropped before anything is sent.
 */
package com.lorrelix.softkeyboard.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.lorrelix.baselibrary.utils.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于按语言记录输入数据
 */

public class InputStatReporter {

    private static final String PREFIX_INPUT_STAT = "COMMIT";
    private static final String EVENT_CANDIDATE = "CANDIDATE";
    private static final String EVENT_PREDICT = "PREDICT";
    private static final String EVENT_CORRECT = "CORRECT";
    //key use for record data
    private static final String PREFIX_INPUT_STAT_KEY = "INPUT_STAT_";
    private static final String KEY_ORIGIN_LENGTH_SUFFIX = "_ORIGIN_LENGTH_";
    private static final String KEY_WORD_LENGTH_SUFFIX = "_WORD_LENGTH_";
    private static final String KEY_POSITION_SUFFIX = "_POSITION_";
    private static final String EVENT_UMENG_NAME = "InputMatchUmeng";
    //use to report emoji input
    private static final String TYPE_PREDICT = "PREDICT";
    private static final String TYPE_PROCESS = "PROCESS";
    private static final String KEY_LANGUAGE = "LANGUAGE";
    private static final String KEY_EMOJI = "EMOJI";
    private static final String EVENT_EMOJI_NAME = "InputMatchEmoji";
    private static final String KEY_TYPE = "TYPE";
    private static final String KEY_CANDIDATE_FROM = "CANDIDATE_FROM";
    private static final String KEY_CANDIDATE_NUM = "CANDIDATE_NUM";
    private static final String KEY_PREDICT_NUM = "PREDICT_NUM";
    private static final String KEY_CANDIDATE_TYPE = "CANDIDATE_TYPE";
    /**
     * Created by the first getInstance call and reused afterwards; the context from that first
     * call is used for all later events.
     */
    private static InputStatReporter instance = null;
    private Context context;

    private InputStatReporter(Context context) {
        this.context = context;
    }

    public static InputStatReporter getInstance(Context context) {
        if (instance == null)
            instance = new InputStatReporter(context);
        return instance;
    }

    /**
     * this api use for recording use emoji or not
     * @param language language event happen
     * @param emojiString emoji input to text edit field
     * @param predict is predict list input to text edit field
     */
    public void reportEmoji(int language, String emojiString, boolean predict) {
        // Emoji usage goes only to MobclickAgent, under its own event name, with the language, the
        // emoji text and whether it came from the prediction list.
        Map<String, String> eventData = new HashMap<>();
        eventData.put(KEY_LANGUAGE, String.valueOf(language));
        eventData.put(KEY_EMOJI, emojiString);
        eventData.put(KEY_TYPE, predict ? TYPE_PREDICT : TYPE_PROCESS);
        MobclickAgent.onEvent(context, EVENT_EMOJI_NAME, eventData);
    }

    public void reportCandidate(int language, String origin, String candidate, int position,
                                boolean isCorrect, String candidateType) {
        if (origin == null || candidate == null || language == -1)
            return;
        // The length of the typed origin text is recorded as the candidate source value.
        recordValue(KEY_CANDIDATE_FROM, language, origin.length());
        recordValue(KEY_CANDIDATE_NUM, language, position);
        recordCandidateType(KEY_CANDIDATE_TYPE, language, candidateType);
        recordCandidateLength(origin, candidate, language);
        // Positions are zero-based here and sent one-based, so the first candidate becomes 1.
        reportEvent(EVENT_CANDIDATE, language, origin.length(), candidate.length(), position + 1);
        // A correction sends a second event in addition to the candidate event.
        if (isCorrect)
            reportEvent(EVENT_CORRECT, language, origin.length(), candidate.length(), position + 1);
    }

    /**
     * The third argument is the candidate type string, sent as the value of the given key.
     */
    private void recordCandidateType(String key, int language, String keyCandidateFrom) {
        new EventTracker(context)
                .setEventId(PREFIX_INPUT_STAT_KEY + language)
                .putParam(key, keyCandidateFrom)
                .send();
    }

    public void reportCommit(int language, String commit) {
        if (commit == null || language == -1)
            return;
        // A commit only sends the COMMIT label to the per-language event.
        reportEvent(PREFIX_INPUT_STAT, language, commit.length(), 0, 0);
    }

    public void reportPredict(int language, String predict, int position) {
        if (predict == null || language == -1)
            return;
        recordPredictLength(predict.length(), language);
        // The raw zero-based position is recorded here, unlike the one-based value passed to
        // reportEvent.
        recordValue(KEY_PREDICT_NUM, language, position);
        reportEvent(EVENT_PREDICT, language, 0, predict.length(), position + 1);
    }

    /**
     * The event carries just the type string as its label; for example, a candidate pick in
     * language 3 sends event "INPUT_STAT_3" with label "CANDIDATE".
     */
    private void reportEvent(String type, int language, int originLength, int wordLength, int position) {
        MobclickAgent.onEvent(context, PREFIX_INPUT_STAT_KEY + language,
                type);
    }

    /**
     * The integer is sent as a decimal string under the given key.
     */
    private void recordValue(String key, int language, int keyCandidateFrom) {
        new EventTracker(context)
                .setEventId(PREFIX_INPUT_STAT_KEY + language)
                .putParam(key, "" + keyCandidateFrom)
                .send();
    }

    /**
     * origin-word pairs both lengths, so a 5-letter origin turned into a 7-letter candidate is
     * sent as "5 - 7".
     */
    private void recordCandidateLength(String origin, String candidate, int language) {
        new EventTracker(context)
                .setEventId(PREFIX_INPUT_STAT_KEY + language)
                .putParam("candidateLength", "" + candidate.length())
                .putParam("origin-word", origin.length() + " - "+candidate.length())
                .send();
    }

    /**
     * Sends the predicted word's length as a string under predictLength.
     */
    private void recordPredictLength(int length, int language) {
        new EventTracker(context)
                .setEventId(PREFIX_INPUT_STAT_KEY + language)
                .putParam("predictLength", "" + length)
                .send();
    }

}
