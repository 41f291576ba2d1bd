package it.selrero.selreRo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.ImageView;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseUser;

import it.selrero.selreRo.Activities.CharacterImageActivity;
import it.selrero.selreRo.Utilities.Answer;
import it.selrero.selreRo.Utilities.HappyWithSmileAnimation;
import it.selrero.selreRo.Utilities.IdleWithSmileAnimation;
import it.selrero.selreRo.Utilities.LinkedUsers;
import it.selrero.selreRo.Utilities.Module;
import it.selrero.selreRo.Utilities.Question;
import it.selrero.selreRo.Utilities.QuestionAnswer;
import it.selrero.selreRo.Utilities.SelreRoUser;
import it.selrero.selreRo.Utilities.SpeechWithSmileAnimation;
import it.selrero.selreRo.Utilities.UserAnswer;
import it.selrero.selreRo.Utilities.UserModule;

/**
 * Sets up what every screen shares: the Parse backend, the speech engine and the character's
 * animations.
 */
public class SelreRoApplication extends Application {
    private TextToSpeech textToSpeech;
    private IdleWithSmileAnimation idleWithSmileAnimation;
    private HappyWithSmileAnimation happyWithSmileAnimation;
    private SpeechWithSmileAnimation speechWithSmileAnimation;

    @Override
    public void onCreate() {
        super.onCreate();
        // Subclasses are registered before Parse.initialize so loaded objects come back as these
        // types; casts such as the one in getCurrentUser depend on it.
        ParseObject.registerSubclass(SelreRoUser.class);
        ParseObject.registerSubclass(UserAnswer.class);
        ParseObject.registerSubclass(UserModule.class);
        ParseObject.registerSubclass(Module.class);
        ParseObject.registerSubclass(Question.class);
        ParseObject.registerSubclass(QuestionAnswer.class);
        ParseObject.registerSubclass(Answer.class);
        ParseObject.registerSubclass(LinkedUsers.class);
        // The application id and client key come from the manifest's meta-data; the SDK reads
        // no server URL there, so it is passed on here.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .server(getMetaData("com.parse.SERVER_URL"))
                .build());

        // No init listener is passed, so nothing here waits for the engine to become ready.
        textToSpeech = new TextToSpeech(this, null);
        // The character is drawn half as wide as the screen.
        int widthSvg = getResources().getDisplayMetrics().widthPixels / 2;
        // Example: a 1080-pixel-wide screen gives widthSvg 540, shared by all three animations.
        idleWithSmileAnimation = new IdleWithSmileAnimation(this, widthSvg);
        happyWithSmileAnimation = new HappyWithSmileAnimation(this, widthSvg);
        speechWithSmileAnimation = new SpeechWithSmileAnimation(this, widthSvg);
    }

    /**
     * Bundle.getString returns null for a key the manifest lacks; an unknown package becomes an
     * IllegalStateException.
     */
    private String getMetaData(String name) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null when nobody is logged in.
     */
    public SelreRoUser getCurrentUser() {
        return (SelreRoUser) ParseUser.getCurrentUser();
    }

    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    public IdleWithSmileAnimation getIdleWithSmileAnimation() {
        return idleWithSmileAnimation;
    }

    public HappyWithSmileAnimation getHappyWithSmileAnimation() {
        return happyWithSmileAnimation;
    }

    public SpeechWithSmileAnimation getSpeechWithSmileAnimation() {
        return speechWithSmileAnimation;
    }

    /**
     * Plays the animation again from its first frame.
     */
    public void animationRestart(AnimationDrawable animation) {
        // Stopping first matters: start on a running AnimationDrawable does nothing, so it would
        // keep its current frame.
        animation.stop();
        animation.start();
    }

    /**
     * The happy animation stays until the first speech replaces it.
     */
    public void setupInitialAnimation(ImageView characterImage) {
        characterImage.setBackgroundDrawable(happyWithSmileAnimation);
        animationRestart(happyWithSmileAnimation);
    }

    /**
     * Speaks only when the user has audio on. The character shows the speech animation while the
     * text is spoken and goes back to idle when it is done.
     */
    public void makeTTSSpeak(String text, CharacterImageActivity activity, boolean flush) {
        // Precondition: a user is logged in, since getCurrentUser is read without a null check.
        if (!getCurrentUser().isAudioOn()) {
            return;
        }
        final ImageView characterImage = activity.getCharacterImage();
        // The listener is replaced on every call, so only the last activity passed in follows the
        // speech, also for utterances queued earlier.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Progress callbacks come off the main thread; post moves the drawable change onto
                // the image's UI thread.
                characterImage.post(() -> showAnimation(characterImage, speechWithSmileAnimation));
            }

            @Override
            public void onDone(String utteranceId) {
                characterImage.post(() -> showAnimation(characterImage, idleWithSmileAnimation));
            }

            @Override
            public void onError(String utteranceId) {
                // An error ends the speech animation just as a finished utterance does.
                onDone(utteranceId);
            }
        });
        // The text doubles as the utterance id; flush drops anything still queued, otherwise the
        // text waits its turn.
        textToSpeech.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, text);
    }

    private void showAnimation(ImageView characterImage, AnimationDrawable animation) {
        characterImage.setBackgroundDrawable(animation);
        animationRestart(animation);
    }

    /**
     * Purchase check. Billing is not part of this code, so every user counts as unpaid.
     */
    public boolean isPremium() {
        return false;
    }
}
