/*
 * Runs a server-backed questionnaire screen. It fetches an interrupt string through a Parse cloud
 * function, loads the UserModule whose objectId came in the launch intent, then fetches and
 * renders one Question at a time with input widgets and tagged answer buttons, speaking each
 * prompt. Each server call is staged by storing a NetworkAction and registering a connectivity
 * receiver. When a broadcast reports a network, actionWhenConnected runs the staged call once,
 * guarded by its has-flag; success unregisters the receiver, while failure clears the flag so a
 * later broadcast retries. Saving an answer builds a UserAnswer from the tapped view's tags, then
 * moves to the tagged next question and refetches it, or opens feedback when none is left. A
 * pausing question inserts a Continue/Pause prompt, and Pause calls a cloud function before
 * handing the interrupt lines to the next screen.
 */
package it.selrero.selreRo.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import it.selrero.selreRo.SelreRoApplication;
import it.selrero.selreRo.R;
import it.selrero.selreRo.Utilities.Question;
import it.selrero.selreRo.Utilities.QuestionAnswer;
import it.selrero.selreRo.Utilities.Redirection;
import it.selrero.selreRo.Utilities.RegexMatcher;
import it.selrero.selreRo.Utilities.UIHelper;
import it.selrero.selreRo.Utilities.UserAnswer;
import it.selrero.selreRo.Utilities.UserModule;
import it.selrero.selreRo.Utilities.WidgetGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends CharacterImageActivity and fills the inherited questionTextView and characterImage from
 * this layout. The fields below are shared mutable state that click handlers and asynchronous
 * callbacks both read and overwrite, so their values depend on which step ran last.
 */
public class QuestionActivity extends CharacterImageActivity {
    /**
     * Read from the launch intent and matched against the objectId of a UserModule in
     * findUserModuleWhenConnected, so it identifies a user module row.
     */
    String moduleId;
    String answer;
    /**
     * Built by setupUserAnswer and saved by saveUserAnswerWhenConnected; a new save overwrites it,
     * so only one answer is handled at a time.
     */
    UserAnswer userAnswer;
    /**
     * Reused map: saveUserAnswer stores the answer text and tapped view here for the save callback
     * to read back, while cloud calls and redirects replace it with their own parameters, so a
     * later call overwrites what an earlier one stored.
     */
    HashMap<String, Object> parameters;
    Intent intent;
    InputMethodManager imm;
    EditText editText;
    LinearLayout bubbleContainer;
    /**
     * The question last fetched or chosen as next; handleLastQuestion reads answers from it while
     * createButtonWithTags reads mostly from userModule's current question, and
     * useQuestionFromQuery and setupNextQuestion set both to the same object.
     */
    Question queriedQuestion;

    /**
     * Raw cloud-function result; questionInterruptArray holds the lines actually passed on.
     */
    String questionInterrupt;
    String userProperty;

    /**
     * One flag per NetworkAction: set to true just before the matching request starts so repeated
     * broadcasts don't launch it again, and reset to false on failure or when the action is
     * restaged so the next broadcast retries.
     */
    boolean hasPausedCurrentUserModule;
    boolean hasGotQuestionInterrupt;
    boolean hasFoundUserModule;
    boolean hasGotQuestionBatch;
    boolean hasSavedUserAnswer;
    boolean hasSavedInBackground;

    SelreRoApplication selreRo;
    Button button;
    LinearLayout buttonContainer;

    RegexMatcher regexMatcher;
    /**
     * Answers allowed before refetching: setupNextQuestion raises tracker from 0 to 1, which
     * equals this value, so every move to a next question refetches it with its included objects.
     */
    private final int NUMBER_OF_QUESTIONS_QUERIED = 1;

    /**
     * Names the single server call currently staged in networkAction; the receiver runs whichever
     * value is stored when a broadcast arrives, so staging a new action while one is pending
     * replaces it.
     */
    public enum NetworkAction {
        SAVE_USER_ANSWER,
        PAUSE_CURRENT_USER_MODULE,
        GET_QUESTION_INTERRUPT,
        GET_QUESTION_BATCH,
        FIND_USER_MODULE,
        SAVE_IN_BACKGROUND,
    }

    private View view;
    private boolean mobileConnected = false;
    private boolean wifiConnected = false;
    /**
     * Refreshed from each fetched question only when the user is not premium; while true, answer
     * taps show the locked alert instead of answering.
     */
    private boolean isLocking = false;
    private ConnectivityManager connMgr;
    private NetworkInfo activeInfo;
    private IntentFilter filter;
    /**
     * At most one receiver is registered: setNetworkReceiver does nothing if one exists, and
     * unsetNetworkReceiver clears the field after unregistering.
     */
    private NetworkReceiver receiver;
    private NetworkAction networkAction;

    /**
     * False between onPause and onResume; toasts from callbacks are shown only while it is true.
     */
    boolean isActive = true;

    UserModule userModule = null;

    /**
     * Counts next-question moves since the last fetch; useQuestionFromQuery resets it to 0.
     */
    int tracker = 0;

    /**
     * Filled with three lines around the cloud interrupt string and handed to
     * QuestionInterruptActivity when the module is paused.
     */
    List<String> questionInterruptArray = new ArrayList<String>();

    /**
     * Set when a pausing question is answered; handleQuestionTransition then shows the pause
     * prompt and clears it, and a tap while it is set requests the pause directly.
     */
    boolean beginPause = false;
    boolean isConfirmPresent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIHelper.removeTitleBar(this);
        setContentView(R.layout.question_activity);
        UIHelper.setHideKeyboardFromUIWhenDone(findViewById(R.id.question_main_layout),this);

        selreRo = (SelreRoApplication) getApplicationContext();

        questionTextView = findViewById(R.id.question_question_text);
        buttonContainer = findViewById(R.id.question_button_container);
        characterImage = findViewById(R.id.question_character_animation);
        bubbleContainer = findViewById(R.id.question_bubble_container);

        // Sizes the speech area from the display height, e.g. a 1920 px tall screen gives a
        // minimum bubble height of 480 and a fixed question text height of 384.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        bubbleContainer.setMinimumHeight(size.y/4);
        questionTextView.setMinimumHeight(size.y/5);
        questionTextView.setMaxHeight(size.y/5);

        // Built once with the current user; every question title shown passes through it first.
        regexMatcher = new RegexMatcher(selreRo.getCurrentUser());

        intent = getIntent();
        moduleId = intent.getStringExtra(getString(R.string.extra_key_module_id));

        // Starts the load chain of interrupt, then user module, then first question; each step
        // stages the next from its success callback.
        getQuestionInterrupt();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Queuing an empty utterance with QUEUE_FLUSH drops anything still queued before stop
        // halts the current speech.
        selreRo.getTextToSpeech().speak("", TextToSpeech.QUEUE_FLUSH, null);
        selreRo.getTextToSpeech().stop();
        selreRo.getIdleWithSmileAnimation().stop();
        selreRo.getHappyWithSmileAnimation().stop();
        selreRo.getSpeechWithSmileAnimation().stop();
        // Keeps callbacks that finish while the screen is in the background from showing toasts.
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the idle animation that onPause stopped.
        characterImage.setBackgroundDrawable(selreRo.getIdleWithSmileAnimation());
        selreRo.animationRestart(selreRo.getIdleWithSmileAnimation());
        isActive = true;
    }

    /**
     * Queues a background save of userModule when the screen stops. This uses the same receiver
     * mechanism, so it is queued only when no other action is pending; a pending one still runs.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (receiver == null) {
            networkAction = NetworkAction.SAVE_IN_BACKGROUND;
            hasSavedInBackground = false;
        }
        selreRo.getTextToSpeech().stop();
        setNetworkReceiver();

    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // A receiver left registered would outlive the activity, so it is released here as well as
        // by unsetNetworkReceiver.
        if (receiver != null){
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public ImageView getCharacterImage() {
        return characterImage;
    }

    /**
     * Builds the input for the question type id: 1 adds a multi-line field and 2 a number field,
     * each with a confirm button; 4 adds one button per answer that has an answer object; 5 adds
     * only a confirm button; other ids add nothing. Confirm buttons use index tag 0, so types 1, 2
     * and 5 need at least one entry in answers.
     */
    private void questionUIAdapter(Question question) {
        switch (question.getType().getObjectId()) {
            case "1":
                createMultilineEditText();
                createButtonWithTags(getString(R.string.button_content_confirm), 0);
                break;
            case "2":
                editText = WidgetGenerator.createNumberEditText(this, getResources().getString(R.string.number_edittext_hint));
                buttonContainer.addView(editText);
                createButtonWithTags(getString(R.string.button_content_confirm), 0);
                break;
            case "4":
                // The loop index, not a running count, becomes the tag, so skipped entries leave
                // gaps and each tag still indexes answers directly.
                for (int i = 0; i < question.getAnswers().size(); i++) {
                    if (question.getAnswers().get(i).getAnswer() != null) {
                        createButtonWithTags(question.getAnswers().get(i).getAnswer().getTitle(), i);
                    }
                }
                break;
            case "5":
                createButtonWithTags(getString(R.string.button_content_confirm), 0);
                break;
        }
    }

    /**
     * Routes every answer-button tap: a pending pause takes precedence, then the lock; for type 4
     * it separates a choice tap when confirmation is required, a tap on the confirm button, and a
     * direct answer without confirmation.
     */
    private void buttonCallback(View v) {
        button = (Button) v;
        if(!beginPause) {
            if (!isLocking) {
                switch (userModule.getCurrentQuestion().getType().getObjectId()) {
                    case "1":
                    case "2":
                        editTextCallback(v);
                        break;
                    case "4":
                        // With confirmation on, a choice tap keeps only that button enabled and
                        // adds a confirm button; the confirm tap then answers with the first
                        // visible button, which is the chosen one because the others were hidden.
                        if (selreRo.getCurrentUser().isRequireConfirm() && !button.getText().equals(getString(R.string.button_content_confirm))) {
                            disableButtons(true);
                            choiceButtonWithConfirmCallback((Button) v);
                        } else if (button.getText().equals(getString(R.string.button_content_confirm))) {
                            disableButtons(false);
                            confirmationButtonCallback(getConfirmedButton());
                        } else {
                            disableButtons(false);
                            confirmationButtonCallback((Button) v);
                        }
                        break;
                    case "5":
                        handleQuestionTransition(v);
                        break;
                }
            } else {
                UIHelper.lockedAlert(QuestionActivity.this);
            }
        } else {
            // A tap that arrives after a pausing answer was submitted but before the transition
            // cleared beginPause requests the pause instead of another answer.
            networkAction = NetworkAction.PAUSE_CURRENT_USER_MODULE;
            hasPausedCurrentUserModule = false;
            setNetworkReceiver();
        }
    }

    /**
     * With keepTappedButton true, the button at child position tag + 1 stays enabled, e.g. tag 2
     * keeps child 3; the offset assumes exactly one child precedes the first answer button.
     */
    private void disableButtons(boolean keepTappedButton){
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            if(keepTappedButton) {
                if (buttonContainer.getChildAt(i) instanceof Button && i != ((Integer) button.getTag(R.id.button_tag_id)) + 1) {
                    buttonContainer.getChildAt(i).setEnabled(false);
                }
            } else {
                if (buttonContainer.getChildAt(i) instanceof Button) {
                    buttonContainer.getChildAt(i).setEnabled(false);
                }
            }
        }
    }

    private void enableButtons(){
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            if (buttonContainer.getChildAt(i) instanceof Button) {
                buttonContainer.getChildAt(i).setEnabled(true);
            }
        }
    }

    /**
     * The answer is the button's visible text, so for type 4 it is the displayed answer title.
     */
    private void confirmationButtonCallback(Button button) {
        answer = button.getText().toString();
        saveUserAnswer(answer, button);
    }

    /**
     * Toggles the confirmation state: the first tap hides the other choices, restyles the chosen
     * one, adds a confirm button copying its index tag so it carries the same answer data, and
     * speaks the choice; tapping the chosen button again finds the confirm button and restores all
     * choices.
     */
    private void choiceButtonWithConfirmCallback(Button button) {
        if (!confirmButtonIsPresent()) {
            hideButtons(button);
            int confirmButtonIdTag = ((Integer) button.getTag(R.id.button_tag_id));
            createButtonWithTags(getString(R.string.button_content_confirm), confirmButtonIdTag);
            selreRo.setupInitialAnimation(characterImage);
            selreRo.makeTTSSpeak(String.valueOf(button.getText()), this, true);
        } else {
            showButtons();

        }
    }

    /**
     * Blank text shows a prompt instead of saving; the confirm button view is passed on, so its
     * index tag 0 selects the answer entry.
     */
    private void editTextCallback(View v) {
        answer = getEditTextAnswer();
        if (!answer.equals(""))
            saveUserAnswer(answer, v);
        else {
            if(isActive) {
                Toast.makeText(this, "Please answer the question", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Undoes hideButtons: every choice returns to the green style and is enabled, and the confirm
     * button is removed.
     */
    private void showButtons() {
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            if (buttonContainer.getChildAt(i) instanceof Button) {
                button = (Button) buttonContainer.getChildAt(i);
                if (!button.getText().equals(getString(R.string.button_content_confirm))) {
                    button.setVisibility(View.VISIBLE);
                    button.setTextColor(getResources().getColor(R.color.white));
                    button.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button_background));
                    button.setEnabled(true);
                } else {
                    buttonContainer.removeView(buttonContainer.getChildAt(i));
                }
            }
        }
    }

    /**
     * Hides every button whose index tag differs from the chosen one and restyles the button with
     * the same tag as the confirmed choice; non-button children are left alone.
     */
    private void hideButtons(Button button) {
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            if (buttonContainer.getChildAt(i).getTag(R.id.button_tag_id) != button.getTag(R.id.button_tag_id) && buttonContainer.getChildAt(i) instanceof Button) {
                buttonContainer.getChildAt(i).setVisibility(View.GONE);
            } else if (buttonContainer.getChildAt(i).getTag(R.id.button_tag_id) == button.getTag(R.id.button_tag_id) && buttonContainer.getChildAt(i) instanceof Button) {
                ((Button) buttonContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.black));
                buttonContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.confirmed_answer_background));
            }
        }
    }

    /**
     * Stages the save: the UserAnswer is built now from the tapped view, and the answer and view
     * are kept in parameters because the save callback needs them for the property update and the
     * transition.
     */
    private void saveUserAnswer(String answer, View v) {
        userAnswer = setupUserAnswer(answer, v);
        networkAction = NetworkAction.SAVE_USER_ANSWER;
        hasSavedUserAnswer = false;
        parameters = new HashMap<>();
        parameters.put(getString(R.string.extra_key_answer), answer);
        parameters.put(getString(R.string.extra_key_view), v);
        setNetworkReceiver();
    }

    /**
     * Copies the answer entry chosen by the view's index tag, plus the score and title tags set in
     * createButtonWithTags; free text is stored only for types 1 and 2, and optional tags are
     * copied only when present.
     */
    private UserAnswer setupUserAnswer(String answer, View v) {
        userAnswer = new UserAnswer();
        userAnswer.setUser(selreRo.getCurrentUser());
        userAnswer.setQuestion(userModule.getCurrentQuestion());
        userAnswer.setQuestionAnswer(userModule.getCurrentQuestion().getAnswers().get((Integer) v.getTag(R.id.button_tag_id)));
        if(userModule.getCurrentQuestion().getType().getObjectId().equals("1")
                || userModule.getCurrentQuestion().getType().getObjectId().equals("2")) {
            userAnswer.setAnswerText(answer);
        }
        userAnswer.setAnswer(userModule.getCurrentQuestion().getAnswers().get((Integer) v.getTag(R.id.button_tag_id)).getAnswer());
        userAnswer.setUserModuleId(userModule.getObjectId());
        // These two tags are copied without a presence check, so a missing tag passes null to the
        // setter.
        userAnswer.setResilienceScore((String)v.getTag(R.id.button_tag_resilienceScore));
        userAnswer.setRiskScore((String)v.getTag(R.id.button_tag_riskScore));
        if (v.getTag(R.id.button_tag_questionGroupTitle)!=null) {
            userAnswer.setQuestionGroup((String)v.getTag(R.id.button_tag_questionGroupTitle));
        }
        if (v.getTag(R.id.button_tag_shanarriRoWTitle)!=null) {
            userAnswer.setShanarriRoWTitle((String)v.getTag(R.id.button_tag_shanarriRoWTitle));
            Log.d("SHANARRI ROW TITLE", (String) v.getTag(R.id.button_tag_shanarriRoWTitle));
        }
        if (v.getTag(R.id.button_tag_shanarriRoWScore)!=null) {
            userAnswer.setShanarriRoWScore((String)v.getTag(R.id.button_tag_shanarriRoWScore));
        }
        if (v.getTag(R.id.button_tag_shanarriScore)!=null) {
            userAnswer.setShanarriScore((String)v.getTag(R.id.button_tag_shanarriScore));
        }
        if (v.getTag(R.id.button_tag_shanarriTitle)!=null) {
            userAnswer.setShanarriTitle((String)v.getTag(R.id.button_tag_shanarriTitle));
        }
        // Answering a pausing question arms the pause prompt for the next transition.
        if(userModule.getCurrentQuestion().isPausing()) {
            beginPause = true;
        }
        return userAnswer;
    }

    /**
     * If the answer entry names a user property other than the default value, the answer text is
     * put on the current user under that key; nothing is saved here.
     */
    private void handleUserPropertyUpdate(View v, String answer) {
        userProperty = userModule.getCurrentQuestion().getAnswers().get((Integer) v.getTag(R.id.button_tag_id)).getProperty();
        if (userProperty != null && !userProperty.equals(getString(R.string.default_user_property_value))) {
            selreRo.getCurrentUser().put(userProperty, answer);
        }
    }

    /**
     * Runs after a successful save: it clears the inputs, advances to the tagged next question or
     * redirects to feedback, then either shows the pause prompt or refetches the question once
     * tracker has reached 1; the inner else renders from the local object when tracker is still
     * below the limit.
     */
    private void handleQuestionTransition(View v) {

        destroyCurrentQuestionUI();
        handleLastQuestion(v);
        if(!beginPause) {
            if (tracker == NUMBER_OF_QUESTIONS_QUERIED) {
                getQuestionsBatch();
            } else {
                questionTextView.setText(userModule.getCurrentQuestion().getTitle());
                questionTextView = regexMatcher.replaceRegexWithUserPropertiesInTextView(questionTextView);
                questionUIAdapter(userModule.getCurrentQuestion());
                selreRo.setupInitialAnimation(characterImage);
                selreRo.makeTTSSpeak(String.valueOf(questionTextView.getText()), this, true);
            }
        } else {
            // The pause prompt replaces the next question; Continue fetches it later, since
            // handleLastQuestion already made it current.
            questionTextView.setText("We have talked a reasonable amount, would you like to stop for just now?");
            selreRo.setupInitialAnimation(characterImage);
            selreRo.makeTTSSpeak(String.valueOf(questionTextView.getText()), QuestionActivity.this, true);
            createPauseButtons();
            beginPause = false;
        }
    }

    /**
     * Looks up the answered entry on queriedQuestion by the view's index tag; a null next question
     * ends the module and opens FeedbackActivity with the user module and module ids.
     */
    private void handleLastQuestion(View v) {
        if (queriedQuestion.getAnswers().get((Integer) v.getTag(R.id.button_tag_id)).getNextQuestion() != null) {
            setupNextQuestion(v);
        } else {
            parameters = new HashMap<>();
            parameters.put(getString(R.string.extra_key_usermodule_id), userModule.getObjectId());
            parameters.put(getString(R.string.extra_key_module_id), userModule.getModule().getObjectId());
            Redirection.redirect(this, FeedbackActivity.class, true, parameters);
        }
    }

    /**
     * Takes the next question from the view tag and makes it current, so the following fetch uses
     * its objectId.
     */
    private void setupNextQuestion(View v) {
        tracker++;
        queriedQuestion = (Question) v.getTag(R.id.button_tag_nextQuestion);
        userModule.setCurrentQuestion(queriedQuestion);
    }

    /**
     * Iterates from the end so removals don't shift children still to be visited; ImageView
     * children stay.
     */
    private void destroyCurrentQuestionUI() {
        for (int i = buttonContainer.getChildCount()-1; i >=0; i--) {
            if (!(buttonContainer.getChildAt(i)instanceof ImageView)) {
                buttonContainer.removeView(buttonContainer.getChildAt(i));
            }
        }
    }

    private void getQuestionInterrupt() {
        networkAction = NetworkAction.GET_QUESTION_INTERRUPT;
        hasGotQuestionInterrupt = false;
        setNetworkReceiver();
    }




    /**
     * Scans the children from the end and stops at the first button whose text is the confirm
     * label.
     */
    private boolean confirmButtonIsPresent() {
        isConfirmPresent = false;
        for (int i = buttonContainer.getChildCount(); i >= 0; i--) {
            if (buttonContainer.getChildAt(i) instanceof Button) {
                button = (Button) buttonContainer.getChildAt(i);
                if (button.getText().equals(getString(R.string.button_content_confirm))) {
                    isConfirmPresent = true;
                    break;
                }
            }
        }
        return isConfirmPresent;
    }

    private void createMultilineEditText() {
        editText = WidgetGenerator.createMultiLineEditText(this, getResources().getString(R.string.multiline_edittext_hint));
        buttonContainer.addView(editText);
    }

    /**
     * Creates a button whose tags snapshot the answer entry at idTag from the current question
     * (next question, risk, resilience and both shanarri scores) plus the question-level titles
     * and group. setupUserAnswer and setupNextQuestion later read these tags, so the clicked view
     * carries everything needed to record the answer.
     */
    private void createButtonWithTags(String content, int idTag) {
        button = WidgetGenerator.createGreenButton(this, content, idTag);
        button.setTag(R.id.button_tag_nextQuestion, userModule.getCurrentQuestion().getAnswers().get(idTag).getNextQuestion());
        if (userModule.getCurrentQuestion().getAnswers().get(idTag).getRiskScore() != null){
            button.setTag(R.id.button_tag_riskScore, userModule.getCurrentQuestion().getAnswers().get(idTag).getRiskScore());
        }
        if (userModule.getCurrentQuestion().getAnswers().get(idTag).getResilienceScore() != null){
            button.setTag(R.id.button_tag_resilienceScore, userModule.getCurrentQuestion().getAnswers().get(idTag).getResilienceScore());
        }
        if (userModule.getCurrentQuestion().getAnswers().get(idTag).getShanarriScore() != null){
            button.setTag(R.id.button_tag_shanarriScore, userModule.getCurrentQuestion().getAnswers().get(idTag).getShanarriScore());
        }
        if (userModule.getCurrentQuestion().getAnswers().get(idTag).getShanarriRoWScore() != null){
            button.setTag(R.id.button_tag_shanarriRoWScore, userModule.getCurrentQuestion().getAnswers().get(idTag).getShanarriRoWScore());
        }
        if (userModule.getCurrentQuestion().getShanarriTitle() != null){
            button.setTag(R.id.button_tag_shanarriTitle, userModule.getCurrentQuestion().getShanarriTitle());
        }
        // The check reads queriedQuestion while the value comes from the current question; after a
        // fetch or a next-question move both refer to the same object.
        if (queriedQuestion.getShanarriRoWTitle() != null){
            button.setTag(R.id.button_tag_shanarriRoWTitle, userModule.getCurrentQuestion().getShanarriRoWTitle());
        }
        if (userModule.getCurrentQuestion().getQuestionGroup() != null){
            button.setTag(R.id.button_tag_questionGroupTitle, userModule.getCurrentQuestion().getQuestionGroup());
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCallback(v);
            }
        });
        buttonContainer.addView(button);
    }

    /**
     * Continue clears the prompt and fetches the current question, which handleLastQuestion
     * already set to the next one; Pause stages the cloud pause call.
     */
    private void createPauseButtons() {
        Button pauseContinue = WidgetGenerator.createPurpleButton(this, "Continue", 1);
        Button pause = WidgetGenerator.createPurpleButton(this, "Pause", 2);
        pauseContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyCurrentQuestionUI();
                getQuestionsBatch();
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkAction = NetworkAction.PAUSE_CURRENT_USER_MODULE;
                hasPausedCurrentUserModule = false;
                setNetworkReceiver();
            }
        });
        buttonContainer.addView(pauseContinue);
        buttonContainer.addView(pause);
    }

    /**
     * On a non-empty result the receiver is released and the first question fetch is staged; an
     * empty result or an error clears the flag, shows a message if visible and returns to
     * HomeActivity.
     */
    private FindCallback<UserModule> createFindUserModuleCallback() {
        return new FindCallback<UserModule>() {
            public void done(List<UserModule> bg_userModuleList, ParseException e) {
                if (e == null) {
                    // The query filters on objectId, which Parse keeps unique, so the first
                    // element is the only match.
                    userModule = bg_userModuleList.isEmpty() ? null : bg_userModuleList.get(0);
                    if (userModule != null) {
                        unsetNetworkReceiver();
                        getQuestionsBatch();
                    } else {
                        hasFoundUserModule = false;
                        if(isActive) {
                            Toast.makeText(QuestionActivity.this, R.string.error_module_loading, Toast.LENGTH_SHORT).show();
                        }
                        Redirection.redirect(QuestionActivity.this, HomeActivity.class, true);
                    }
                } else {
                    hasFoundUserModule = false;
                    if(isActive) {
                        Toast.makeText(QuestionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Redirection.redirect(QuestionActivity.this, HomeActivity.class, true);
                }
            }
        };
    }

    /**
     * Renders a fetched question: tracker resets to 0, the lock state is refreshed for non-premium
     * users, the question becomes current, its title is shown after passing through regexMatcher,
     * the input widgets are built and the text is spoken.
     */
    private void useQuestionFromQuery(Question question) {
        unsetNetworkReceiver();
        tracker = 0;
        queriedQuestion = question;
        if (!selreRo.isPremium()) {
            isLocking = queriedQuestion.isLocking();
        }
        userModule.setCurrentQuestion(queriedQuestion);
        questionTextView.setText(userModule.getCurrentQuestion().getTitle());
        questionTextView = regexMatcher.replaceRegexWithUserPropertiesInTextView(questionTextView);
        questionUIAdapter(userModule.getCurrentQuestion());
        selreRo.setupInitialAnimation(characterImage);
        selreRo.makeTTSSpeak(String.valueOf(questionTextView.getText()), QuestionActivity.this, true);
    }

    /**
     * Public entry that stages a question fetch; the receiver runs it on the next connectivity
     * broadcast.
     */
    public void getQuestionsBatch() {
        networkAction = NetworkAction.GET_QUESTION_BATCH;

        hasGotQuestionBatch = false;
        setNetworkReceiver();
    }

    private void findUserModule() {
        networkAction = NetworkAction.FIND_USER_MODULE;
        hasFoundUserModule = false;
        setNetworkReceiver();
    }

    /**
     * Returns the first EditText's text after hiding the keyboard; with no EditText it returns the
     * default resource string.
     */
    public String getEditTextAnswer() {
        answer = getString(R.string.default_text_answer_value);
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            if (buttonContainer.getChildAt(i) instanceof EditText) {
                editText = (EditText) buttonContainer.getChildAt(i);
                editText.clearFocus();
                imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                answer = String.valueOf(editText.getText());
                break;
            }
        }
        return answer;
    }

    /**
     * Returns the first visible button, which after hideButtons is the chosen choice; with none it
     * returns a new untagged Button and toasts once the loop reaches the last child.
     */
    public Button getConfirmedButton() {
        button = new Button(this);
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            if (buttonContainer.getChildAt(i).getVisibility() != View.GONE && buttonContainer.getChildAt(i) instanceof Button) {
                button = (Button) buttonContainer.getChildAt(i);
                break;
            }
            if(i==buttonContainer.getChildCount()-1 && isActive) {
                Toast.makeText(QuestionActivity.this, R.string.error_answer_handling, Toast.LENGTH_SHORT).show();
            }
        }
        return button;
    }

    /**
     * Reads the active network: the flags record whether it is Wi-Fi or mobile, and any other type
     * or no connection leaves both false.
     */
    private void updateConnectedFlags() {
        connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {
            wifiConnected = false;
            mobileConnected = false;
        }
    }

    /**
     * Runs the staged action only when Wi-Fi or mobile is connected. Each case sets its has-flag
     * before starting, so further broadcasts during the request are ignored; the callbacks reset
     * the flag on failure to allow a retry.
     */
    private void actionWhenConnected() {
        //Checks whether the device is connected -- returns if not
        if ("Any".equals("Any") && (wifiConnected || mobileConnected)
                || ("Any".equals("Wi-Fi") && wifiConnected)) {

            switch (networkAction) {
                case SAVE_USER_ANSWER:
                    if (!hasSavedUserAnswer) {
                        hasSavedUserAnswer = true;
                        updateConnectedFlags();
                        saveUserAnswerWhenConnected();
                    }
                    break;
                case FIND_USER_MODULE:
                    if (!hasFoundUserModule) {
                        hasFoundUserModule = true;
                        updateConnectedFlags();
                        findUserModuleWhenConnected();
                    }
                    break;
                case GET_QUESTION_BATCH:
                    if (!hasGotQuestionBatch) {
                        hasGotQuestionBatch = true;
                        updateConnectedFlags();
                        getQuestionBatchWhenConnected();
                    }
                    break;
                case GET_QUESTION_INTERRUPT:
                    if (!hasGotQuestionInterrupt) {
                        hasGotQuestionInterrupt = true;
                        updateConnectedFlags();
                        getQuestionInterruptWhenConnected();
                    }
                    break;
                case PAUSE_CURRENT_USER_MODULE:
                    if (!hasPausedCurrentUserModule) {
                        hasPausedCurrentUserModule = true;
                        updateConnectedFlags();
                        pauseCurrentUserModule();
                    }
                    break;
                case SAVE_IN_BACKGROUND:
                    if (!hasSavedInBackground) {
                        hasSavedInBackground = true;
                        updateConnectedFlags();
                        saveUserAndUserModule();
                    }
                    break;
            }
        }
    }

    /**
     * On success the answer and view are read back from parameters, the user property is updated
     * and the screen advances; on failure the flag is cleared so the next broadcast resends the
     * same userAnswer.
     */
    private void saveUserAnswerWhenConnected() {
        userAnswer.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    unsetNetworkReceiver();


                    answer = (String) parameters.get(getString(R.string.extra_key_answer));
                    view = (View) parameters.get(getString(R.string.extra_key_view));

                    handleUserPropertyUpdate(view, answer);

                    handleQuestionTransition(view);
                } else {
                    hasSavedUserAnswer = false;
                    if(isActive) {
                        Toast.makeText(QuestionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void findUserModuleWhenConnected() {
        ParseQuery<UserModule> query = ParseQuery.getQuery(getString(R.string.query_key_usermodule));
        query.whereEqualTo(getString(R.string.query_key_objectid), moduleId);
        query.findInBackground(createFindUserModuleCallback());
    }

    /**
     * Fetches the current question, or the module's first question when none is set; the includes
     * pull in answers, their answer objects, shanarri, shanarri_RoW and group, which
     * createButtonWithTags and the renderers read.
     */
    private void getQuestionBatchWhenConnected() {
        String questionId;
        if (userModule.getCurrentQuestion() == null) {
            questionId = userModule.getModule().getQuestion().getObjectId();
        } else {
            questionId = userModule.getCurrentQuestion().getObjectId();
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Question");
        query.whereEqualTo("objectId", questionId);
        query.include("answers");
        query.include("answers.answer");
        query.include("shanarri");
        query.include("shanarri_RoW");
        query.include("group");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> questions, ParseException e) {
                if (e == null) {
                    useQuestionFromQuery((Question) questions.get(0));
                } else {
                    hasGotQuestionBatch = false;
                    if(isActive) {
                        Toast.makeText(QuestionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends an empty parameter map; the returned string is placed between two fixed lines in
     * questionInterruptArray, then the user module lookup is staged. Unsetting the receiver first
     * lets findUserModule register a fresh one.
     */
    private void getQuestionInterruptWhenConnected() {
        parameters = new HashMap<>();
        ParseCloud.callFunctionInBackground(getString(R.string.query_key_get_question_interrupt), parameters, new FunctionCallback<String>() {
            public void done(String interrupt, ParseException e) {
                if (e == null) {
                    unsetNetworkReceiver();
                    questionInterrupt = interrupt;
                    questionInterruptArray.add("That is the module paused. Now here is a joke.");
                    questionInterruptArray.add(interrupt);
                    questionInterruptArray.add("Speak to you later!");
                    findUserModule();
                } else {
                    hasGotQuestionInterrupt = false;
                    if(isActive) {
                        Toast.makeText(QuestionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the user module objectId to the pause cloud function; on success it releases the
     * receiver and opens QuestionInterruptActivity with the three interrupt lines.
     */
    private void pauseCurrentUserModule() {
        parameters = new HashMap<>();
        parameters.put(getString(R.string.extra_key_usermodule), userModule.getObjectId());
        ParseCloud.callFunctionInBackground(getString(R.string.query_key_pause_current_usermodule), parameters, new FunctionCallback<ParseObject>() {
            public void done(ParseObject bg_userModule, ParseException e) {
                if (e == null) {
                    unsetNetworkReceiver();
                    Redirection.redirect(QuestionActivity.this, QuestionInterruptActivity.class, true, getString(R.string.extra_key_question_interrupt), questionInterruptArray);
                } else {
                    hasPausedCurrentUserModule = false;
                    if(isActive) {
                        Toast.makeText(QuestionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Saves userModule, including the current question set during the session; on failure the flag
     * is cleared so a later broadcast retries.
     */
    private void saveUserAndUserModule(){
        userModule.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null){
                    unsetNetworkReceiver();
                } else {
                    hasSavedInBackground = false;
                }
            }
        });
    }

    private void unsetNetworkReceiver() {
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Registers for CONNECTIVITY_ACTION only if no receiver exists; an action staged while one is
     * registered is picked up by the existing receiver.
     */
    private void setNetworkReceiver() {
        if (receiver == null) {
            filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetworkReceiver();
            this.registerReceiver(receiver, filter);
        }
    }

    /**
     * Calls actionWhenConnected whenever active network info exists; with none it only refreshes
     * the flags and shows the lost-connection toast if the screen is visible.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        private NetworkInfo networkInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connMgr.getActiveNetworkInfo();
            if ("Wi-Fi".equals("Any") && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                updateConnectedFlags();
                actionWhenConnected();

            } else if ("Any".equals("Any") && networkInfo != null) {
                updateConnectedFlags();
                actionWhenConnected();
            } else {
                updateConnectedFlags();
                if(isActive) {
                    Toast.makeText(context, R.string.lost_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
