/*
 * Checks that Robolectric starts the app as SelreRoApplication and that both screens build through
 * setup with their layouts. The question screen gets no extras and must still have its question
 * text view and character image. The parent screen gets only the three name extras and must show
 * them unchanged.
 */
package it.selrero.selreRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.selrero.selreRo.Activities.QuestionActivity;
import it.selrero.selreRo.Activities.UnverifiedParentActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void bothScreensOpenWithTheirLayouts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SelreRoApplication);
        // No module id extra is given, so this shows the screen builds without one.
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertNotNull(question.findViewById(R.id.question_question_text));
        assertNotNull(question.getCharacterImage());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnverifiedParentActivity.class)
                .putExtra("username", "pat@selrero.it").putExtra("firstname", "Pat").putExtra("lastname", "Parent");
        // No objectId, confirmcode or type extras are given; setup still has to complete with just
        // the names.
        UnverifiedParentActivity parent = Robolectric.buildActivity(UnverifiedParentActivity.class, intent).setup().get();
        assertEquals("pat@selrero.it", ((TextView) parent.findViewById(R.id.username)).getText().toString());
        assertEquals("Pat", ((TextView) parent.findViewById(R.id.firstName)).getText().toString());
        assertEquals("Parent", ((TextView) parent.findViewById(R.id.lastName)).getText().toString());
    }
}
