/*
 * Typed wrapper around the Parse _User record that stores profile fields under fixed string keys.
 * The getters read those keys back, while initialize and updateProfile fill them, replacing
 * placeholder prompts with empty strings.
 */
package it.selrero.selreRo.Utilities;

import com.parse.ParseClassName;
import com.parse.ParseUser;

/**
 * This class is related to the Parse model _User.
 */
@ParseClassName("_User") 
public class SelreRoUser extends ParseUser {
    public SelreRoUser() {
        // A default constructor is required.
    }

    /**
     * The has() check makes this return null when the key is absent. initialize stores "", so a
     * user set up through it returns "" instead.
     */
    public String getFirstName() {
        return has("firstName") ? getString("firstName") : null;
    }

    public String getLastName() {
        return has("lastName") ? getString("lastName") : null;
    }

    public String getPhone() {
        return has("phone") ? getString("phone") : null;
    }

    public String getOrganisationName() {
        return has("organisationName") ? getString("organisationName") : null;
    }

    /**
     * Unlike the other string getters, this one reads the key without a has() check.
     */
    public String getTeacherEmail() {
        return getString("teacherEmail");
    }
    
    /**
     * Parse returns false for a missing key. initialize sets this field to true.
     */
    public boolean isAudioOn(){
    	return this.getBoolean("isAudioOn");
    }

    public boolean isRequireConfirm() {
        return this.getBoolean("requireConfirm");
    }

    public void setFirstName(String firstName) {
        put("firstName", firstName);
    }

    public void setLastName(String lastName) {
        put("lastName", lastName);
    }    

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public void setOrganisationName(String organisationName) {
        put("organisationName", organisationName);
    }

    public void setTeacherEmail(String teacherEmail) {
        put("teacherEmail", teacherEmail);
    }

    public void setAudioOn(boolean audio){
    	put("isAudioOn",audio);
    }

    public void setRequireConfirm(boolean requireConfirm) {
        put("requireConfirm", requireConfirm);
    }

    /**
     * A value stored as "" counts as absent, so a freshly initialized user returns false here.
     */
    public boolean hasOrganisationName() {
        return has("organisationName") && !get("organisationName").toString().equals("");
    }

    public boolean hasTeacherEmail() {
        return has("teacherEmail") && !get("teacherEmail").toString().equals("");
    }

    /**
     * The arguments must not be null. Any argument equal to its placeholder prompt is saved as "".
     */
    public void updateProfile(String first, String last, String phone) {
        if ((!last.equals("Enter your last name")))
            setLastName(last);
        else
            setLastName("");

        if (!first.equals("Enter your first name"))
            setFirstName(first);
        else
            setFirstName("");
        
        if (!phone.equals("Enter your phone number"))
            setPhone(phone);
        else
            setPhone("");
    }

    /**
     * The email becomes the username. requireConfirm is not set here, so isRequireConfirm reads
     * false until it is set.
     */
    public void initialize(String email, String password) {
        setUsername(email);
        setPassword(password);
        setFirstName("");
        setLastName("");
        setPhone("");
        setOrganisationName("");
        setTeacherEmail("");
        setAudioOn(true);
    }
}
