/*
 * Logs in a demo user and opens the question screen for module "demoUserMod1". It then sends the
 * connectivity broadcast, waits for the first question text and prints it with every answer button
 * and input field. Last, it opens the pending-parent screen with fixed extras and prints the name
 * it shows. Only Host's timeout can fail it.
 */
package it.selrero.selreRo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.selrero.selreRo.Activities.QuestionActivity;
import it.selrero.selreRo.Activities.UnverifiedParentActivity;

/**
 * The start: runs the app under Robolectric as the host would, against the Parse Server stand-in
 * and its demo data (stubs/parse-server/start), and prints what the screens show.
 * Run with: mvn -q test -Dtest=DemoStart
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Login has no screen in this code: the demo user logs in here.
        ParseUser.logIn("demo@selrero.it", "demo1234");
        // The extra's key is read from the string resource, so it is the same key the screen looks
        // up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.extra_key_module_id), "demoUserMod1");
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // The broadcast is sent once the screen is set up. Being sticky, it also reaches receivers
        // registered after it is sent.
        Host.sendConnectivityBroadcast();
        TextView text = question.findViewById(R.id.question_question_text);
        // The question text starts empty and is filled only after the server answers, so the
        // looper runs until it has length.
        Host.runUntil("the first question", () -> text.getText().length() > 0);
        System.out.println("Question: " + text.getText());
        LinearLayout widgets = question.findViewById(R.id.question_button_container);
        // Buttons print their label in brackets and input fields their hint after a blank line;
        // any other child is skipped.
        for (int i = 0; i < widgets.getChildCount(); i++) {
            View widget = widgets.getChildAt(i);
            if (widget instanceof Button) {
                System.out.println("  [" + ((Button) widget).getText() + "]");
            } else if (widget instanceof EditText) {
                System.out.println("  ____ " + ((EditText) widget).getHint());
            }
        }

        Intent parentIntent = new Intent(RuntimeEnvironment.getApplication(), UnverifiedParentActivity.class)
                .putExtra("username", "pat@selrero.it").putExtra("firstname", "Pat").putExtra("lastname", "Parent")
                .putExtra("objectId", "demoParent01").putExtra("confirmcode", "4321").putExtra("type", "parent");
        // The screen is only opened and read, never tapped, so the demo record is left as it was.
        UnverifiedParentActivity parent = Robolectric.buildActivity(UnverifiedParentActivity.class, parentIntent).setup().get();
        System.out.println("Pending parent: "
                + ((TextView) parent.findViewById(R.id.username)).getText() + ", "
                + ((TextView) parent.findViewById(R.id.firstName)).getText() + " "
                + ((TextView) parent.findViewById(R.id.lastName)).getText());
    }
}
