/*
 * A typed wrapper over a Parse "UserAnswer" record that links a user, question, answer and module
 * run with free text and scores. The setters only stage values with put, so nothing reaches the
 * server until the object is saved. getUser is the only method that reads a field back.
 */
package it.selrero.selreRo.Utilities;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The annotation binds this class to the server class name. Parse needs the public no-argument
 * constructor to build instances from query results.
 */
@ParseClassName("UserAnswer")
public class UserAnswer extends ParseObject {

    public UserAnswer() {
    }

    public void setUser(SelreRoUser value) {
        put("user", value);
    }

    /**
     * Returns null when no user key is set. The cast assumes the stored user object is a
     * SelreRoUser.
     */
    public SelreRoUser getUser() {
        SelreRoUser user = null;
        if(has("user")){
            user = (SelreRoUser) getParseUser("user");
        }
        return user;
    }

    public void setQuestion(Question value) {
        put("question", value);
    }

    public void setQuestionAnswer(QuestionAnswer value) {
        put("questionAnswer", value);
    }

    public void setAnswerText(String value) {
        put("answerText", value);
    }

    public void setUserModuleId(String value) {
        put("userModuleId", value);
    }

    public void setResilienceScore(String value) {
        put("resilienceScore", value);
    }

    public void setRiskScore(String value) {
        put("riskScore", value);
    }

    /**
     * The key differs from the method name: this writes shanarriGroupRoWTitle, setShanarriTitle
     * writes shanarriGroupTitle, and setQuestionGroup writes questionGroupTitle.
     */
    public void setShanarriRoWTitle(String value) {
        put("shanarriGroupRoWTitle", value);
    }

    public void setShanarriRoWScore(String value) {
        put("shanarriRoWScore", value);
    }

    public void setShanarriTitle(String value) {
        put("shanarriGroupTitle", value);
    }

    public void setShanarriScore(String value) {
        put("shanarriScore", value);
    }

    public void setAnswer(Answer value) {
        put("answer", value);
    }

    public void setQuestionGroup(String value) {
        put("questionGroupTitle", value);
    }

}
