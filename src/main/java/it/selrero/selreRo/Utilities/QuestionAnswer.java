package it.selrero.selreRo.Utilities;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * This class is related to the Parse model QuestionAnswer: one answer a question offers, with
 * its scores and the question that follows it.
 */
@ParseClassName("QuestionAnswer")
public class QuestionAnswer extends ParseObject {

    public QuestionAnswer() {
        // A default constructor is required.
    }

    /**
     * Null when no answer is linked; the cast relies on Answer being a registered subclass.
     */
    public Answer getAnswer() {
        return (Answer) getParseObject("answer");
    }

    /**
     * Returns null when the answer ends the module.
     */
    public Question getNextQuestion() {
        return (Question) getParseObject("nextQuestion");
    }

    /**
     * Scores stay strings, for example "1", and are not parsed here.
     */
    public String getRiskScore() {
        return getString("riskScore");
    }

    public String getResilienceScore() {
        return getString("resilienceScore");
    }

    public String getShanarriScore() {
        return getString("shanarriScore");
    }

    public String getShanarriRoWScore() {
        return getString("shanarriRoWScore");
    }

    /**
     * The user property the answer is copied into.
     */
    public String getProperty() {
        // Null when the answer is not copied into any property.
        return getString("property");
    }
}
