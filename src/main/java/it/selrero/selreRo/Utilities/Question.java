package it.selrero.selreRo.Utilities;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

/**
 * This class is related to the Parse model Question.
 */
@ParseClassName("Question")
public class Question extends ParseObject {

    public Question() {
        // A default constructor is required.
    }

    public String getTitle() {
        return getString("title");
    }

    /**
     * The type is a pointer whose objectId ("1", "2", "4" or "5") picks the answer widgets.
     */
    public ParseObject getType() {
        return getParseObject("type");
    }

    /**
     * Null when the question has no answers field.
     */
    public List<QuestionAnswer> getAnswers() {
        return getList("answers");
    }

    /**
     * getBoolean gives false for a missing field, so an unset question neither locks nor pauses.
     */
    public boolean isLocking() {
        return getBoolean("isLocking");
    }

    public boolean isPausing() {
        return getBoolean("isPausing");
    }

    public String getShanarriTitle() {
        return titleOf("shanarri");
    }

    public String getShanarriRoWTitle() {
        return titleOf("shanarri_RoW");
    }

    public String getQuestionGroup() {
        return titleOf("group");
    }

    /**
     * Title of a pointed-to object, or null when the pointer is unset; that object must already
     * hold its data.
     */
    private String titleOf(String key) {
        ParseObject object = getParseObject(key);
        return object == null ? null : object.getString("title");
    }
}
