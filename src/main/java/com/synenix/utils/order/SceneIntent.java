/*
 * Holds one scene recognition result. The constructor reads the scene name, score, child flag,
 * match type and intent object from JSON, derives the event domain from the "<domain_rest>" name,
 * marks the result invalid on an error slot, counts specified slots and finally stores the
 * utterance under "text". Slot accessors filter error values, and the combine and optimal
 * accessors join or choose among keys using "&" and a leading "#". toJsonObj writes the state back
 * using the match_type key, which the constructor accepts as input.
 */
package com.synenix.utils.order;

import com.synenix.common.LeleLog;
import com.synenix.common.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneIntent {
    String sceneName = "";
    String eventDomain = "";
    String text = "";
    MatchType matchType = MatchType.PARTLY;
    /**
     * Only the value 1 counts as a child scene.
     */
    private int childFlag = 0;
    /**
     * Maps slot names to value strings. When the JSON supplies one, this is the nested object
     * itself rather than a copy, so storing "text" below also changes the caller's JSON.
     */
    JSONObject intent = new JSONObject();//values
    double score = 0.0;

    /**
     * Cleared when any non-text slot holds an error value, meaning an empty string or "error".
     */
    private boolean valid = true;
    /**
     * Counts non-text slots that are neither error nor "unspecified", but only those iterated
     * before the first error, because the loop stops there.
     */
    private int validKeyCount = 0;

    private static LeleLog logger = LeleLog.getLogger(SceneIntent.class.getSimpleName());

    public enum MatchType {
        COMPLETELY, PARTLY
    }

    /**
     * A scene name has the form "<domain_rest>"; parseEventDomain takes the part between "<" and
     * the first "_".
     */
    public static final String SCENE_NAME_BEGIN = "<";
    public static final String SCENE_NAME_SPIT = "_";
    public static final String SCENE_NAME_END = ">";

    public static final String KEY_TEXT = "text";
    /**
     * A combine key starting with "#" selects every slot except the listed ones.
     */
    public static final String KEY_NOT_EQUAL = "#";
    /**
     * Joins several keys in a key spec such as "a&b"; split treats it as a regex, where "&" has no
     * special meaning.
     */
    public static final String KEY_SEPARATOR = "&";

    public static final String VALUE_ERROR = "error";
    public static final String VALUE_UNSPECIFIED = "unspecified";
    public static final String VALUE_SEPARATOR = " ";

    public static final String MTYPE = "mtype";
    public static final String SCENE_SCORE = "score";
    public static final String INTENT = "intent";
    public static final String SCENE_NAME = "scene_name";
    public static final String ISCHILD = "isChild";
    public static final String MATCH_TYPE = "match_type";
    public static final String DOMAIN_NAME = "domain_name";

    public SceneIntent(String text, JSONObject jsonResult) {
        this.text = text;
        try {
            if (jsonResult != null) {
                if (jsonResult.has(SCENE_NAME)) {
                    this.sceneName = jsonResult.getString(SCENE_NAME);
                }

                if (jsonResult.has(SCENE_SCORE)) {
                    this.score = jsonResult.getDouble(SCENE_SCORE);
                }
                if (jsonResult.has(ISCHILD)) {
                    this.childFlag = jsonResult.getInt(ISCHILD);
                }
                // The numeric mtype takes precedence over match_type: codes 2 and 4 mean
                // COMPLETELY, and every other code means PARTLY.
                if (jsonResult.has(MTYPE)) {
                    int matchType = jsonResult.getInt(MTYPE);
                    if (matchType == 2 || matchType == 4) {
                        this.matchType = MatchType.COMPLETELY;
                    } else if (matchType == 3) {
                        this.matchType = MatchType.PARTLY;
                    } else {
                        this.matchType = MatchType.PARTLY;
                    }
                } else if (jsonResult.has(MATCH_TYPE)) {
                    // The text must exactly match COMPLETELY or PARTLY; any other text throws
                    // IllegalArgumentException, which the JSONException handler does not catch.
                    this.matchType = MatchType.valueOf(jsonResult.getString(MATCH_TYPE));
                }
                if (jsonResult.has(INTENT)) {
                    this.intent = jsonResult.getJSONObject(INTENT);
                }
            } else {
                // With no JSON, parseEventDomain traces "<Unkown_Define>" to the event domain
                // "Unkown", because the first "_" is at index 7.
                this.sceneName = "<Unkown_Define>";
                this.score = 0;
            }
            parseEventDomain();

            // Any JSONException in this scan or earlier lands in the empty handler, and the steps
            // after it, including storing the text, are skipped.
            Iterator<String> iterator = intent.keys();
            while (iterator.hasNext()) {
                String keyStr = iterator.next();
                if (keyStr.equals(KEY_TEXT))
                    continue;
                String value = intent.getString(keyStr);
                if (IsValueError(value)) {
                    this.valid = false;
                    break;
                } else if (!IsValueUnspecified(value)) {
                    validKeyCount++;
                }
            }
            // Stored after counting, so the utterance never counts as a valid slot.
            intent.put(KEY_TEXT, text);
        } catch (JSONException e) {
        }
    }

    /**
     * An empty value is treated as an error, not as a missing one.
     */
    public static boolean IsValueError(String value) {
        return Utils.StringIsEmpty(value) || value.equalsIgnoreCase(VALUE_ERROR);
    }

    /**
     * An empty value is never "unspecified", so empty and "unspecified" stay distinct cases.
     */
    public static boolean IsValueUnspecified(String value) {
        return Utils.StringIsEmpty(value) ? false : value.equalsIgnoreCase(VALUE_UNSPECIFIED);
    }

    private void parseEventDomain() {
        // Example: "<music_play>" gives "music", and "<weather>" gives "weather" once ">" is
        // removed; names not starting with "<" leave the domain empty.
        if (!Utils.StringIsEmpty(sceneName) && sceneName.startsWith(SCENE_NAME_BEGIN)) {
            int index = sceneName.indexOf(SCENE_NAME_SPIT);
            if (index == -1) {
                eventDomain = sceneName.substring(1).replace(SCENE_NAME_END, "");
            } else {
                eventDomain = sceneName.substring(1, index);
            }
        }
    }

    private static boolean isSceneNameClosed(String sceneName) {
        // A name ending in ">" is a full scene name; without it, the name is treated as a prefix.
        return !Utils.StringIsEmpty(sceneName) && sceneName.endsWith(SCENE_NAME_END);
    }

    public boolean IsChild() {
        return this.childFlag == 1;
    }

    public boolean SceneNameEqualWith(String scene) {
        if (Utils.StringIsEmpty(sceneName) || Utils.StringIsEmpty(scene)) {
            return false;
        }
        // Example: "<music" matches "<music_play>" by a case-sensitive prefix, whereas a closed
        // name must match the whole name ignoring case.
        return isSceneNameClosed(scene) ? sceneName.equalsIgnoreCase(scene)
                : sceneName.startsWith(scene);
    }

    public boolean asWellAs(SceneIntent other) {
        // Compares scores by exact double equality, with no tolerance.
        return this.score == other.score;
    }

    public String getEventDomain() {
        // An empty domain is reported as null.
        return Utils.StringIsEmpty(this.eventDomain) ? null : this.eventDomain;
    }

    public MatchType getMatchType() {
        return this.matchType;
    }

    public double getScore() {
        return this.score;
    }

    /**
     * Returns null for absent, empty or "error" slots; otherwise trims and removes every ASCII
     * space, so " 10 点 " becomes "10点".
     */
    public String getStringValueByKey(String key) {
        String value = null;

        if (intent != null) {
            try {
                if (intent.has(key)) {
                    value = intent.getString(key);
                    if (!Utils.StringIsEmpty(value) && !IsValueError(value)) {
                        value = value.trim().replace(" ", "");
                    } else {
                        value = null;
                    }
                }
            } catch (JSONException e) {
                return null;
            }
        }

        return value;
    }

    /**
     * Returns null for a null intent or an empty key, and "" when no slot qualifies; otherwise it
     * returns the qualifying values joined by single spaces, with the trailing space trimmed.
     */
    public String getStringValueCombine(String key) {
        String value = null;
        if (intent != null && !Utils.StringIsEmpty(key)) {
            value = "";

            if (key.startsWith(KEY_NOT_EQUAL)) {
                // Strips every "#", so "#a&b" includes all slots except a, b and text; these
                // values are not space-stripped, unlike in the "&" branch.
                String sourceKeys = key.replace(KEY_NOT_EQUAL, "");
                Iterator<String> iterator = intent.keys();
                while (iterator.hasNext()) {
                    String keyStr = iterator.next().toString();
                    if (!isCombineKey(sourceKeys, keyStr)) {
                        logger.printDebug(keyStr);
                        continue;
                    }
                    try {
                        String valueStr = intent.getString(keyStr);
                        if (!IsValueError(valueStr) && !IsValueUnspecified(valueStr)) {
                            value += valueStr + VALUE_SEPARATOR;
                        } else {
                            logger.printDebug(keyStr + " not valid");
                        }
                    } catch (JSONException e) {
                    }
                }
            } else {
                // Listed keys are joined in the order given, after the space stripping done by
                // getStringValueByKey.
                String[] keyArray = key.split(KEY_SEPARATOR);
                for (int i = 0; i < keyArray.length; i++) {
                    String keyStr = keyArray[i];
                    String valueStr = getStringValueByKey(keyStr);
                    if (!IsValueError(valueStr) && !IsValueUnspecified(valueStr)) {
                        value += valueStr + VALUE_SEPARATOR;
                    }
                }
            }
            value = value.trim();
        }

        return value;
    }

    /**
     * Returns the first listed key whose value is usable, "" when none is, and null for a null
     * intent or an empty key.
     */
    public String getStringValueOptimal(String key) {
        if (intent != null && !Utils.StringIsEmpty(key)) {
            String[] keyArray = key.split(KEY_SEPARATOR);
            for (int i = 0; i < keyArray.length; i++) {
                String value = getStringValueByKey(keyArray[i]);
                if (!IsValueError(value) && !IsValueUnspecified(value)) {
                    return value;
                }
            }
            return "";
        }
        return null;
    }

    public String getText() {
        return text;
    }

    public int getValidKeyNum() {
        return this.validKeyCount;
    }

    /**
     * Here value is a slot name; it is accepted only if it is non-empty, is not "text", and is not
     * among the "&"-separated excluded names, ignoring case.
     */
    public boolean isCombineKey(String key, String value) {
        if (!Utils.StringIsEmpty(value)) {
            if (value.equalsIgnoreCase(KEY_TEXT))
                return false;
        } else {
            return false;
        }
        String[] keyArray = key.split(KEY_SEPARATOR);
        for (int i = 0; i < keyArray.length; i++) {
            if (value.equalsIgnoreCase(keyArray[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean isValid() {
        return this.valid;
    }

    /**
     * Writes only the match_type form and not mtype, and includes isChild only when the flag is 1.
     * The result is null if any write throws JSONException, such as for a non-finite score.
     */
    public JSONObject toJsonObj() {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put(SCENE_NAME, this.sceneName);
            jsonResult.put(SCENE_SCORE, this.score);
            jsonResult.put(MATCH_TYPE, this.matchType);
            if (this.IsChild()) {
                jsonResult.put(ISCHILD, this.childFlag);
            }
            jsonResult.put(INTENT, this.intent);
        } catch (JSONException e) {
            jsonResult = null;
        }
        return jsonResult;
    }
}
