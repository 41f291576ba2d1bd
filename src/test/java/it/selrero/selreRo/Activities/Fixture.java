/*
 * Builds each test's own rows on the Parse server and drives QuestionActivity through Robolectric.
 * A test signs up a user, nests answer and question objects, then saves them through userModule,
 * whose single save also stores the unsaved objects they point to. open starts the activity on
 * that user module's id, and the finder and wait helpers read its question text, answer widgets
 * and saved UserAnswer rows.
 */
package it.selrero.selreRo.Activities;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import it.selrero.selreRo.Host;
import it.selrero.selreRo.R;
import it.selrero.selreRo.Utilities.Answer;
import it.selrero.selreRo.Utilities.Module;
import it.selrero.selreRo.Utilities.Question;
import it.selrero.selreRo.Utilities.QuestionAnswer;
import it.selrero.selreRo.Utilities.SelreRoUser;
import it.selrero.selreRo.Utilities.UserModule;

/**
 * A test's own data on the server, and the QuestionActivity that runs on it.
 */
public class Fixture {

    public static SelreRoUser signUp(boolean requireConfirm) throws ParseException {
        SelreRoUser user = new SelreRoUser();
        // A random address keeps usernames from clashing between tests; the tests log in again
        // with the same password.
        user.initialize("user-" + UUID.randomUUID() + "@selrero.it", "secret");
        user.setRequireConfirm(requireConfirm);
        user.signUp();
        return user;
    }

    /** Saved with the question that holds it. */
    public static QuestionAnswer answer(String title, String property, Question next) {
        Answer answer = new Answer();
        answer.put("title", title);
        QuestionAnswer questionAnswer = new QuestionAnswer();
        questionAnswer.put("answer", answer);
        questionAnswer.put("property", property);
        // Fixed scores, which the saving test reads back from the stored UserAnswer.
        questionAnswer.put("riskScore", "1");
        questionAnswer.put("resilienceScore", "2");
        // Without a next question the key stays unset, so getNextQuestion returns null and the
        // answer ends the module.
        if (next != null) {
            questionAnswer.put("nextQuestion", next);
        }
        return questionAnswer;
    }

    public static ParseObject named(String className, String title) {
        ParseObject object = new ParseObject(className);
        object.put("title", title);
        return object;
    }

    /** Saved with the user module that reaches it. */
    public static Question question(String type, String title, QuestionAnswer... answers) {
        Question question = new Question();
        question.put("title", title);
        // An unfetched pointer to QuestionType whose objectId is the type; in the tests "1" gives
        // a text field, "2" a number field, "4" one button per answer and "5" a Confirm button.
        question.put("type", ParseObject.createWithoutData("QuestionType", type));
        question.put("answers", Arrays.asList(answers));
        return question;
    }

    /** With startAtFirst, the user module has no current question yet. */
    public static UserModule userModule(SelreRoUser user, Question first, boolean startAtFirst) throws ParseException {
        Module module = new Module();
        module.put("title", "Test module");
        module.put("question", first);
        UserModule userModule = new UserModule();
        userModule.put("user", user);
        userModule.put("module", module);
        // Leaving currentQuestion unset makes the activity fall back to the module's first
        // question.
        if (!startAtFirst) {
            userModule.setCurrentQuestion(first);
        }
        userModule.save();
        // One Interrupt row with a short text is saved per call, so the server holds one whenever
        // a test pauses a module.
        ParseObject joke = new ParseObject("Interrupt");
        joke.put("text", "Knock knock.");
        joke.save();
        return userModule;
    }

    public static ActivityController<QuestionActivity> open(String userModuleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.extra_key_module_id), userModuleId);
        // setup() runs create, start and resume before the broadcast is sent; noNetworkWaitsForOne
        // shows that the activity's load waits on such a broadcast.
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class, intent).setup();
        Host.sendConnectivityBroadcast();
        return controller;
    }

    public static String title(QuestionActivity activity) {
        return ((TextView) activity.findViewById(R.id.question_question_text)).getText().toString();
    }

    public static void awaitTitle(QuestionActivity activity, String title) {
        // Polls until the question text view holds exactly this title; the first argument
        // describes what is awaited.
        Host.runUntil("the title \"" + title + "\"", () -> title.equals(title(activity)));
    }

    public static LinearLayout widgets(QuestionActivity activity) {
        return activity.findViewById(R.id.question_button_container);
    }

    public static Button button(QuestionActivity activity, String text) {
        LinearLayout widgets = widgets(activity);
        for (int i = 0; i < widgets.getChildCount(); i++) {
            View child = widgets.getChildAt(i);
            // Returns the first Button in the answer container whose text equals the given one, or
            // null; Confirm, Continue and Pause are found the same way.
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
        }
        return null;
    }

    public static EditText editText(QuestionActivity activity) {
        LinearLayout widgets = widgets(activity);
        for (int i = 0; i < widgets.getChildCount(); i++) {
            // Only the first EditText is returned, and null when the question shows none.
            if (widgets.getChildAt(i) instanceof EditText) {
                return (EditText) widgets.getChildAt(i);
            }
        }
        return null;
    }

    public static void click(QuestionActivity activity, String text) {
        Button button = button(activity, text);
        // Fails with the button text rather than a NullPointerException when no such button is
        // shown.
        assertNotNull("no button " + text, button);
        button.performClick();
    }

    public static List<ParseObject> userAnswers(UserModule userModule) throws ParseException {
        // Rows are matched on the user module's id as a string and sorted oldest first, so index 0
        // is the first answer given.
        return ParseQuery.getQuery("UserAnswer").whereEqualTo("userModuleId", userModule.getObjectId())
                .orderByAscending("createdAt").find();
    }

    public static List<ParseObject> awaitUserAnswers(UserModule userModule, int count) {
        Host.runUntil(count + " saved answers", () -> {
            try {
                // Waits for the exact count; a checked ParseException cannot leave the lambda, so
                // it is rethrown unchecked.
                return userAnswers(userModule).size() == count;
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            // Queried again after the wait so the caller gets the rows themselves.
            return userAnswers(userModule);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
