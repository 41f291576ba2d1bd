/*
 * Exercises the pending-parent screen against the Parse backend. Each test saves a
 * BackgroundUnverifiedParent record that holds a confirm code. It then opens the screen with that
 * record's id and a code of its own, taps a screen button and a dialog answer, and checks which
 * screen starts next and what the record holds after a fetch. The cases are accept, decline, the
 * neutral answer for the "mhp" type, and a code that does not match.
 */
package it.selrero.selreRo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import it.selrero.selreRo.AppTestCase;
import it.selrero.selreRo.Host;
import it.selrero.selreRo.R;

@RunWith(RobolectricTestRunner.class)
public class UnverifiedParentActivityTest extends AppTestCase {

    /**
     * Saving gives the record an objectId, which open passes on. "1234" is the code the screen's
     * extra is compared with, so passing "9999" makes a mismatch.
     */
    private ParseObject pendingParent() throws ParseException {
        ParseObject parent = new ParseObject("BackgroundUnverifiedParent");
        parent.put("confirmCode", "1234");
        parent.save();
        return parent;
    }

    /**
     * The caller supplies the code and type, so one helper serves the matching, non-matching and
     * "mhp" cases. setup() runs the lifecycle through resume, so the buttons exist before they are
     * clicked.
     */
    private UnverifiedParentActivity open(ParseObject parent, String confirmCode, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnverifiedParentActivity.class)
                .putExtra("username", "sam@selrero.it").putExtra("firstname", "Sam").putExtra("lastname", "Smith")
                .putExtra("objectId", parent.getObjectId()).putExtra("confirmcode", confirmCode).putExtra("type", type);
        return Robolectric.buildActivity(UnverifiedParentActivity.class, intent).setup().get();
    }

    /** Taps the screen's button, then the dialog's answer; returns the dialog's message. */
    private String answer(UnverifiedParentActivity activity, int button, int dialogButton) {
        activity.findViewById(button).performClick();
        // Clicking the screen button is what shows this dialog, so the latest one is the
        // confirmation being answered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(dialogButton).performClick();
        // The message is read through the shadow after the answer is clicked, so tests can check
        // the text even once the dialog is dismissed.
        return shadowOf(dialog).getMessage().toString();
    }

    private void assertLinkingTableOpensOnce(UnverifiedParentActivity activity) {
        // The server call ends asynchronously, so the looper runs until the screen finishes. The
        // extra second lets a late duplicate start be recorded. getNextStartedActivity consumes
        // one start each call, so the null after the first proves the table opened exactly once.
        Host.runUntil("the linking table", activity::isFinishing);
        Host.settle();
        assertEquals(ParentLinkingTableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void acceptConfirmsTheLink() throws Exception {
        ParseObject parent = pendingParent();
        UnverifiedParentActivity activity = open(parent, "1234", "parent");

        // This is the accept wording, distinct from the decline one below.
        assertEquals("Are you sure you want to add this user?", answer(activity, R.id.accept, DialogInterface.BUTTON_POSITIVE));

        assertLinkingTableOpensOnce(activity);
        // The local object is stale after the screen changed the record elsewhere, so it is
        // reloaded before isConfirmed is read.
        parent.fetch();
        assertTrue(parent.getBoolean("isConfirmed"));
    }

    @Test
    public void declineDeletesTheLink() throws Exception {
        ParseObject parent = pendingParent();
        UnverifiedParentActivity activity = open(parent, "1234", "parent");

        assertEquals("Are you sure you want to decline this user?", answer(activity, R.id.decline, DialogInterface.BUTTON_POSITIVE));

        assertLinkingTableOpensOnce(activity);
        // A count of zero for that objectId means the record was deleted on the server.
        assertEquals(0, ParseQuery.getQuery("BackgroundUnverifiedParent").whereEqualTo("objectId", parent.getObjectId()).count());
    }

    @Test
    public void noLeavesTheLinkPending() throws Exception {
        ParseObject parent = pendingParent();
        // Type "mhp" makes the dialog show the mental-health-professional message instead of the
        // plain question.
        UnverifiedParentActivity activity = open(parent, "1234", "mhp");

        // The neutral button is the "no" answer here.
        String message = answer(activity, R.id.accept, DialogInterface.BUTTON_NEUTRAL);
        // Nothing finishes on this path, so a fixed second gives any unwanted server call or
        // screen start time to show before the checks.
        Host.settle();

        assertTrue(message.startsWith("The user you are trying to link with is a mental health professional."));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        parent.fetch();
        assertFalse(parent.getBoolean("isConfirmed"));
    }

    @Test
    public void wrongCodeLeavesTheLinkAndOpensTheTableOnce() throws Exception {
        ParseObject parent = pendingParent();
        // "9999" differs from the saved "1234".
        UnverifiedParentActivity activity = open(parent, "9999", "parent");

        answer(activity, R.id.accept, DialogInterface.BUTTON_POSITIVE);

        assertLinkingTableOpensOnce(activity);
        parent.fetch();
        // With the wrong code the record stays unconfirmed, yet the table still opens once.
        assertFalse(parent.getBoolean("isConfirmed"));
    }
}
