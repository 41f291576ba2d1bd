package it.selrero.selreRo.Utilities;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * This class is related to the Parse model LinkedUsers.
 */
@ParseClassName("LinkedUsers")
public class LinkedUsers extends ParseObject {
    public LinkedUsers() {
        // A default constructor is required.
    }
    
    /**
     * Returns the raw usersToUsers field with no cast, or null when the field is absent.
     */
    public Object AllUsers(){
    	return this.get("usersToUsers");
    }
}
