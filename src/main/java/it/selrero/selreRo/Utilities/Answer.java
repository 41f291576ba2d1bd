package it.selrero.selreRo.Utilities;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * This class is related to the Parse model Answer.
 */
@ParseClassName("Answer")
public class Answer extends ParseObject {

    public Answer() {
        // A default constructor is required.
    }

    /**
     * Null when the stored object has no title.
     */
    public String getTitle() {
        return getString("title");
    }
}
