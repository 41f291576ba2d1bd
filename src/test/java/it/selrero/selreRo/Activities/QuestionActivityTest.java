/*
 * Runs QuestionActivity under Robolectric against server rows built by Fixture, one question graph
 * per test. Each test opens the activity on a user module, waits for the question text, taps or
 * types answers, then checks the next title, the UserAnswer rows saved, the screen started next
 * with its extras, toasts and alerts, the spoken text and the character animations held by
 * SelreRoApplication. Network steps run in the background, so checks wait through Host instead of
 * asserting at once; several tests show a refused save or query being repeated after a
 * connectivity broadcast.
 */
package it.selrero.selreRo.Activities;

import static it.selrero.selreRo.Activities.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import it.selrero.selreRo.AppTestCase;
import it.selrero.selreRo.Host;
import it.selrero.selreRo.R;
import it.selrero.selreRo.SelreRoApplication;
import it.selrero.selreRo.Utilities.Question;
import it.selrero.selreRo.Utilities.SelreRoUser;
import it.selrero.selreRo.Utilities.UserModule;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest extends AppTestCase {

    private static SelreRoApplication app() {
        return (SelreRoApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the text the shadowed speech engine last received from speak.
     */
    private static String lastSpoken() {
        return shadowOf(app().getTextToSpeech()).getLastSpokenText();
    }

    @Test
    public void startShowsTheCurrentQuestionAndSpeaksIt() throws Exception {
        SelreRoUser user = signUp(false);
        // Type "4" gives one button per answer; the {username} placeholder is filled from the
        // user's properties.
        Question question = question("4", "Hi {username}, how are you?",
                answer("Fine", "default", null), answer("Tired", "default", null));
        QuestionActivity activity = open(userModule(user, question, false).getObjectId()).get();

        String title = "Hi " + user.getUsername() + ", how are you?";
        awaitTitle(activity, title);
        // Each choice button's tag holds its answer's index in the question's list: Fine is 0,
        // Tired 1.
        assertEquals(0, button(activity, "Fine").getTag(R.id.button_tag_id));
        assertEquals(1, button(activity, "Tired").getTag(R.id.button_tag_id));
        // The filled title, not the raw one with braces, is what gets spoken.
        assertEquals(title, lastSpoken());
        // The character's background is an AnimationDrawable that is running once the question
        // shows.
        assertTrue(((android.graphics.drawable.AnimationDrawable) activity.getCharacterImage().getBackground()).isRunning());
    }

    @Test
    public void startWithoutACurrentQuestionShowsTheModulesFirst() throws Exception {
        Question first = question("5", "Welcome!", answer("OK", "default", null));
        // startAtFirst true leaves currentQuestion unset, so the title must come from the module's
        // first question.
        QuestionActivity activity = open(userModule(signUp(false), first, true).getObjectId()).get();

        awaitTitle(activity, "Welcome!");
        // A type "5" question shows a Confirm button.
        assertNotNull(button(activity, "Confirm"));
    }

    @Test
    public void unknownModuleGoesHome() throws Exception {
        signUp(false);
        // No UserModule has this id, so loading fails.
        QuestionActivity activity = open("noSuchModule").get();

        Host.runUntil("the redirect", activity::isFinishing);
        assertEquals(app().getString(R.string.error_module_loading), ShadowToast.getTextOfLatestToast());
        // The failure toasts error_module_loading and hands over to HomeActivity while finishing
        // this screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textAndNumberAnswersAreSavedAndTheNameFillsTheNextTitle() throws Exception {
        SelreRoUser user = signUp(false);
        Question last = question("5", "Bye {firstName}.", answer("OK", "default", null));
        Question age = question("2", "How old are you, {firstName}?", answer("Age", "default", last));
        // Its answer's property is firstName, so the typed text becomes the user's firstName,
        // which the next two titles then fill in.
        Question name = question("1", "What is your name?", answer("Name", "firstName", age));
        // The group and both Shanarri pointers are read back as titles on the saved answer.
        name.put("group", named("Group", "About me"));
        name.put("shanarri", named("Shanarri", "Healthy"));
        name.put("shanarri_RoW", named("Shanarri", "Safe"));
        UserModule userModule = userModule(user, name, false);
        QuestionActivity activity = open(userModule.getObjectId()).get();
        awaitTitle(activity, "What is your name?");

        editText(activity).setText("Sam");
        click(activity, "Confirm");
        awaitTitle(activity, "How old are you, Sam?");
        // The local user object already holds the name by the time the next title shows.
        assertEquals("Sam", user.getFirstName());
        // Type "2" gives a number-only text field.
        assertEquals(InputType.TYPE_CLASS_NUMBER, editText(activity).getInputType());
        editText(activity).setText("12");
        click(activity, "Confirm");
        awaitTitle(activity, "Bye Sam.");

        // Two rows, oldest first: the name, then the age; the last question is shown but never
        // answered.
        List<ParseObject> saved = awaitUserAnswers(userModule, 2);
        ParseObject first = saved.get(0);
        assertEquals("Sam", first.getString("answerText"));
        // The saved row points to the Answer behind the chosen QuestionAnswer, not to the
        // QuestionAnswer itself.
        assertEquals(name.getAnswers().get(0).getAnswer().getObjectId(), first.getParseObject("answer").getObjectId());
        assertEquals(name.getObjectId(), first.getParseObject("question").getObjectId());
        // Scores are copied from the QuestionAnswer, set to "1" and "2" by Fixture.answer.
        assertEquals("1", first.getString("riskScore"));
        assertEquals("2", first.getString("resilienceScore"));
        assertEquals("About me", first.getString("questionGroupTitle"));
        assertEquals("Healthy", first.getString("shanarriGroupTitle"));
        assertEquals("Safe", first.getString("shanarriGroupRoWTitle"));
        assertEquals("12", saved.get(1).getString("answerText"));
    }

    @Test
    public void emptyAnswerAsksForOneAndSavesNothing() throws Exception {
        Question question = question("1", "What is your name?", answer("Name", "firstName", null));
        UserModule userModule = userModule(signUp(false), question, false);
        QuestionActivity activity = open(userModule.getObjectId()).get();
        awaitTitle(activity, "What is your name?");

        // Confirm with the field still empty.
        click(activity, "Confirm");
        // Lets pending work finish so a late save would show in the count below.
        Host.settle();

        assertEquals("Please answer the question", ShadowToast.getTextOfLatestToast());
        assertEquals(0, userAnswers(userModule).size());
        // The same question stays, with its text field still shown.
        assertNotNull(editText(activity));
    }

    @Test
    public void choiceIsSavedOnTap() throws Exception {
        Question next = question("5", "Good to know.", answer("OK", "default", null));
        Question question = question("4", "How are you?", answer("Fine", "default", next), answer("Tired", "default", next));
        UserModule userModule = userModule(signUp(false), question, false);
        QuestionActivity activity = open(userModule.getObjectId()).get();
        awaitTitle(activity, "How are you?");

        // Without requireConfirm a single tap saves and moves on.
        click(activity, "Tired");
        awaitTitle(activity, "Good to know.");

        ParseObject saved = awaitUserAnswers(userModule, 1).get(0);
        assertEquals(question.getAnswers().get(1).getAnswer().getObjectId(), saved.getParseObject("answer").getObjectId());
        // Choice answers store no answerText.
        assertNull(saved.getString("answerText"));
    }

    @Test
    public void choiceWithConfirmCanBeTakenBackThenConfirmed() throws Exception {
        Question next = question("5", "Good to know.", answer("OK", "default", null));
        Question question = question("4", "How are you?", answer("Fine", "default", next), answer("Tired", "default", next));
        // signUp(true) turns on requireConfirm, so a tap only selects.
        UserModule userModule = userModule(signUp(true), question, false);
        QuestionActivity activity = open(userModule.getObjectId()).get();
        awaitTitle(activity, "How are you?");

        click(activity, "Tired");
        // Selecting hides the other choices, adds Confirm and speaks the chosen title; nothing is
        // saved yet.
        assertEquals(View.GONE, button(activity, "Fine").getVisibility());
        assertNotNull(button(activity, "Confirm"));
        assertEquals("Tired", lastSpoken());
        assertEquals(0, userAnswers(userModule).size());

        // Tapping the selected choice again undoes it: the others come back enabled and Confirm is
        // removed.
        click(activity, "Tired");
        assertEquals(View.VISIBLE, button(activity, "Fine").getVisibility());
        assertTrue(button(activity, "Fine").isEnabled());
        assertNull(button(activity, "Confirm"));

        // Selecting again and then confirming saves the chosen answer and moves on.
        click(activity, "Tired");
        click(activity, "Confirm");
        awaitTitle(activity, "Good to know.");
        ParseObject saved = awaitUserAnswers(userModule, 1).get(0);
        assertEquals(question.getAnswers().get(1).getAnswer().getObjectId(), saved.getParseObject("answer").getObjectId());
    }

    @Test
    public void informationMovesOnWithoutSaving() throws Exception {
        Question next = question("5", "Second.", answer("OK", "default", null));
        Question question = question("5", "First.", answer("OK", "default", next));
        UserModule userModule = userModule(signUp(false), question, false);
        QuestionActivity activity = open(userModule.getObjectId()).get();
        awaitTitle(activity, "First.");

        // Type "5" only moves on, with no UserAnswer row.
        click(activity, "Confirm");
        awaitTitle(activity, "Second.");
        assertEquals(0, userAnswers(userModule).size());
    }

    @Test
    public void lockedQuestionShowsTheAlertAndSavesNothing() throws Exception {
        Question question = question("4", "Locked?", answer("Yes", "default", null));
        // With isLocking a tap shows the alert titled locked_module_title instead of saving or
        // moving on.
        question.put("isLocking", true);
        UserModule userModule = userModule(signUp(false), question, false);
        QuestionActivity activity = open(userModule.getObjectId()).get();
        awaitTitle(activity, "Locked?");

        click(activity, "Yes");
        Host.settle();

        assertEquals(app().getString(R.string.locked_module_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, userAnswers(userModule).size());
        assertEquals("Locked?", title(activity));
    }

    @Test
    public void pausingQuestionOffersContinueThenPause() throws Exception {
        Question third = question("5", "Third.", answer("OK", "default", null));
        Question second = question("4", "Second?", answer("Yes", "default", third));
        // Both questions pause, so the stop offer follows each answer; the first offer is declined
        // with Continue, the second taken with Pause.
        second.put("isPausing", true);
        Question first = question("4", "First?", answer("Yes", "default", second));
        first.put("isPausing", true);
        UserModule userModule = userModule(signUp(false), first, false);
        QuestionActivity activity = open(userModule.getObjectId()).get();
        awaitTitle(activity, "First?");

        String offer = "We have talked a reasonable amount, would you like to stop for just now?";
        click(activity, "Yes");
        // The offer takes the title's place before the next question is shown.
        awaitTitle(activity, offer);
        click(activity, "Continue");
        awaitTitle(activity, "Second?");

        click(activity, "Yes");
        awaitTitle(activity, offer);
        click(activity, "Pause");
        // Choosing Pause finishes the activity and starts QuestionInterruptActivity.
        Host.runUntil("the interrupt screen", activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionInterruptActivity.class.getName(), next.getComponent().getClassName());
        // The extra is a string list: the pause line first, three lines in all here.
        List<String> lines = next.getStringArrayListExtra(app().getString(R.string.extra_key_question_interrupt));
        assertEquals("That is the module paused. Now here is a joke.", lines.get(0));
        assertEquals(3, lines.size());
        // Fetched again to read the paused flag saved on the server.
        userModule.fetch();
        assertTrue(userModule.isPaused());
        // Both Yes answers were saved before the offers appeared.
        assertEquals(2, userAnswers(userModule).size());
    }

    @Test
    public void lastAnswerOpensFeedback() throws Exception {
        // Its answer has no next question, so answering ends the module.
        Question question = question("4", "Done?", answer("Yes", "default", null));
        UserModule userModule = userModule(signUp(false), question, false);
        QuestionActivity activity = open(userModule.getObjectId()).get();
        awaitTitle(activity, "Done?");

        click(activity, "Yes");
        Host.runUntil("the feedback screen", activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        // Feedback receives both the user module id and its module's id as string extras.
        assertEquals(userModule.getObjectId(), next.getStringExtra(app().getString(R.string.extra_key_usermodule_id)));
        assertEquals(userModule.getModule().getObjectId(), next.getStringExtra(app().getString(R.string.extra_key_module_id)));
    }

    @Test
    public void leavingTheScreenStopsTheCharacterAndSavesTheCurrentQuestion() throws Exception {
        Question next = question("5", "Second.", answer("OK", "default", null));
        Question question = question("5", "First.", answer("OK", "default", next));
        UserModule userModule = userModule(signUp(false), question, false);
        ActivityController<QuestionActivity> controller = open(userModule.getObjectId());
        QuestionActivity activity = controller.get();
        awaitTitle(activity, "First.");
        click(activity, "Confirm");
        awaitTitle(activity, "Second.");

        // Pausing stops all three character animations and the speech engine.
        controller.pause();
        assertFalse(app().getIdleWithSmileAnimation().isRunning());
        assertFalse(app().getHappyWithSmileAnimation().isRunning());
        assertFalse(app().getSpeechWithSmileAnimation().isRunning());
        assertTrue(shadowOf(app().getTextToSpeech()).isStopped());
        // On resume the idle animation is set as the background and runs again.
        controller.resume();
        assertSame(app().getIdleWithSmileAnimation(), activity.getCharacterImage().getBackground());
        assertTrue(app().getIdleWithSmileAnimation().isRunning());

        // After stop the server's currentQuestion moves to the second question; it is polled
        // because the save runs in the background.
        controller.pause().stop();
        Host.runUntil("the saved user module", () -> next.getObjectId().equals(serverCurrentQuestion(userModule)));
    }

    @Test
    public void noNetworkWaitsForOne() throws Exception {
        Question question = question("5", "Hello.", answer("OK", "default", null));
        UserModule userModule = userModule(signUp(false), question, false);
        android.net.ConnectivityManager connectivity = app().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network for the activity's first load.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ActivityController<QuestionActivity> controller = open(userModule.getObjectId());
        QuestionActivity activity = controller.get();
        // lost_connection is toasted by the time open returns, and no title appears even after
        // pending work settles.
        assertEquals(app().getString(R.string.lost_connection), ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertEquals("", title(activity));

        // Leaving the screen meanwhile keeps the waiting startup step.
        controller.pause().stop();
        // The network comes back and is broadcast while the screen is stopped; the title loads
        // after restart and resume.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Host.sendConnectivityBroadcast();
        controller.restart().resume();
        awaitTitle(activity, "Hello.");
    }

    @Test
    public void failedSaveIsTriedAgainOnTheNextBroadcast() throws Exception {
        SelreRoUser user = signUp(false);
        Question next = question("5", "Second.", answer("OK", "default", null));
        Question question = question("5", "First.", answer("OK", "default", next));
        UserModule userModule = userModule(user, question, false);
        // An ACL for this user alone gives no one else, the public included, access to the user
        // module.
        userModule.setACL(new com.parse.ParseACL(user));
        userModule.save();
        ActivityController<QuestionActivity> controller = open(userModule.getObjectId());
        QuestionActivity activity = controller.get();
        awaitTitle(activity, "First.");
        click(activity, "Confirm");
        awaitTitle(activity, "Second.");

        // Without the user's session the server refuses the save.
        com.parse.ParseUser.logOut();
        controller.pause().stop();
        // The flag is first seen true, then false again once the server refuses the save.
        Host.runUntil("the save", () -> activity.hasSavedInBackground);
        Host.runUntil("the refused save", () -> !activity.hasSavedInBackground);

        com.parse.ParseUser.logIn(user.getUsername(), "secret");
        // The refused save left the first question on the server.
        assertEquals(question.getObjectId(), serverCurrentQuestion(userModule));
        // With the user logged in again, the next broadcast repeats the save.
        Host.sendConnectivityBroadcast();
        Host.runUntil("the saved user module", () -> next.getObjectId().equals(serverCurrentQuestion(userModule)));
    }

    @Test
    public void failedQuestionQueryIsTriedAgainOnTheNextBroadcast() throws Exception {
        SelreRoUser user = signUp(false);
        Question next = question("5", "Second.", answer("OK", "default", null));
        Question question = question("5", "First.", answer("OK", "default", next));
        QuestionActivity activity = open(userModule(user, question, false).getObjectId()).get();
        awaitTitle(activity, "First.");

        // With its session gone from the server, the user's next query is refused.
        com.parse.ParseSession.getQuery().getFirst().delete();
        // Confirm needs the next question from the server, which refuses the query; a toast
        // follows.
        click(activity, "Confirm");
        Host.runUntil("the refused query", () -> ShadowToast.getLatestToast() != null);

        com.parse.ParseUser.logIn(user.getUsername(), "secret");
        // After logging in again the broadcast repeats the query and the second question loads.
        Host.sendConnectivityBroadcast();
        awaitTitle(activity, "Second.");
    }

    private static String serverCurrentQuestion(UserModule userModule) {
        try {
            // A fresh query, so the check sees the server's row rather than the test's local
            // object.
            UserModule fresh = com.parse.ParseQuery.getQuery(UserModule.class).get(userModule.getObjectId());
            return fresh.getCurrentQuestion().getObjectId();
        } catch (com.parse.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
