package it.selrero.selreRo.Utilities;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * This class is related to the Parse model Module.
 */
@ParseClassName("Module")
public class Module extends ParseObject {
	
	
    public Module(){
        // A default constructor is required.
    }
    
    public String getTitle(){
    	return this.getString("title");
    }
    
    public Question getQuestion(){
    	Question myQuestion = null;
    	try {
            // fetchIfNeeded may make a blocking network fetch when the object has no data loaded
            // yet.
            myQuestion = (Question) this.fetchIfNeeded().getParseObject("question");
		} catch (ParseException e) {
			// On a fetch failure the error is only logged, and null is returned.
			Log.d("QUESTION ERROR", "Could not retreive question");
		}
    	
    	return myQuestion;
    }
    
}
