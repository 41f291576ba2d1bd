/*
 * Shows the username and names of a pending parent link, taken from the launching Intent, and lets
 * the user accept or decline it. Each button first opens a confirmation dialog. Confirming calls a
 * Parse Cloud function with the link's object id and confirmation code. When that call returns,
 * the screen redirects to the parent linking table. onCreate must have read the extras before any
 * button is pressed, because the dialog wording and the cloud parameters both come from them.
 */
package it.selrero.selreRo.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import it.selrero.selreRo.R;
import it.selrero.selreRo.Utilities.Redirection;

import java.util.HashMap;

public class UnverifiedParentActivity extends Activity {
    HashMap<String,Object> user = new HashMap<>();
    ParseObject unVerifiedUser;
    TextView username;
    TextView firstname;
    TextView lastname;
    String userId;
    String confirmCode;
    Button accept;
    Button decline;
    String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unVerifiedUser = (ParseObject) user.get("user");
        setContentView(R.layout.unverified_parent_activity);
        username = findViewById(R.id.username);
        firstname = findViewById(R.id.firstName);
        lastname = findViewById(R.id.lastName);
        accept = findViewById(R.id.accept);
        decline = findViewById(R.id.decline);

        Intent intent = getIntent();
        username.setText(intent.getStringExtra("username"));
        firstname.setText(intent.getStringExtra("firstname"));
        lastname.setText(intent.getStringExtra("lastname"));
        // The object id and confirmation code are sent unchanged as the two parameters of both
        // cloud calls.
        userId = intent.getStringExtra("objectId");
        confirmCode = intent.getStringExtra("confirmcode");
        // Selects the wording of the accept dialog; only the exact value "mhp" gets the stronger
        // warning.
        type = intent.getStringExtra("type");
    }

    /**
     * Takes a View so it can act as a click handler; it only opens the confirmation dialog, and
     * nothing is sent until the user answers Yes.
     */
    public void accept(View view){
        acceptUser();
    }

    public void decline(View view){
        deleteUser();
    }

    /**
     * Requires the type extra to be present, since equals is called on it directly.
     */
    public void acceptUser(){
        if(type.equals("mhp")){
            alertUser("Are you sure?", "The user you are trying to link with is a mental health professional. If you link this user, they will have access to all your answers. Are you sure you want to continue?", true);
        }else{
          alertUser("Are you sure?", "Are you sure you want to add this user?", true);
        }
    }

    /**
     * Reached only from the dialog's Yes button when the accept flag is true.
     */
    public void accept(){
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("bgUnverifiedParentId", userId);
        params.put("bgUnverifiedParentConfirmCode", confirmCode);
        ParseCloud.callFunctionInBackground("confirmBackgroundUnverifiedParent",params, ResultsCallback());
    }

    /**
     * Sends the same id and code as accept(), but to the cancel function; the two calls differ
     * only in the function name.
     */
    public void delete(){
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("bgUnverifiedParentId", userId);
        params.put("bgUnverifiedParentConfirmCode", confirmCode);
        ParseCloud.callFunctionInBackground("cancelBackgroundUnverifiedParent",params, ResultsCallback());
    }

    public void deleteUser(){
        alertUser("Are you sure?", "Are you sure you want to decline this user?",false);
    }

    /**
     * The accept flag decides which cloud call the Yes button makes: true gives accept(), false
     * gives delete().
     */
    public void alertUser(String title, String message, final Boolean accept){
        final AlertDialog alertDialog = new AlertDialog.Builder(
                UnverifiedParentActivity.this).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(accept){
                            accept();
                        }else{
                            delete();
                        }
                        // The dialog is dismissed right after the background call is started, so
                        // the activity stays visible until the callback redirects.
                        dialog.dismiss();
                    }
                });

        // No is the neutral button and only closes the dialog, leaving the link untouched.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        alertDialog.show();

    }
    /**
     * Whatever comes back, whether a Boolean, a ParseObject, anything else or an error, the user
     * ends up on the parent linking table.
     */
    private FunctionCallback<Object> ResultsCallback(){
        return new FunctionCallback<Object>() {
            public void done(Object result, ParseException e) {
                if ((result instanceof Boolean) || (result instanceof ParseObject)) {
                    Redirection.redirect(UnverifiedParentActivity.this, ParentLinkingTableActivity.class, true);
                } else {
                    Redirection.redirect(UnverifiedParentActivity.this, ParentLinkingTableActivity.class, true);
                }
            }
        };

    }
}
