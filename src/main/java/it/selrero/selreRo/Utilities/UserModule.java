/*
 * Typed access to a Parse "UserModule" record that tracks progress through a module: the current
 * question plus finished, paused and locked flags. Only currentQuestion can be written through
 * this class.
 */
package it.selrero.selreRo.Utilities;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("UserModule")
public class UserModule extends ParseObject {

    public UserModule() {
    }

    public Question getCurrentQuestion() {
        if (has("currentQuestion")) {
            return (Question) getParseObject("currentQuestion");
        }
        return null;
    }

    /**
     * getBoolean yields false when the key is absent, so a new record reads as not finished, not
     * paused and not locked.
     */
    public boolean isFinished() {
        return getBoolean("isFinished");
    }

    public boolean isPaused() {
        return getBoolean("isPaused");
    }

    public Module getModule() {
        return (Module) getParseObject("module");
    }

    public void setCurrentQuestion(Question value) {
        put("currentQuestion", value);
    }

    public boolean isLocked(){
        return getBoolean("isLocked");
    }
}
