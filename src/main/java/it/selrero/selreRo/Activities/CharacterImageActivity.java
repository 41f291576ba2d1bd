package it.selrero.selreRo.Activities;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A screen where the character talks: it shows the spoken text and the character's animation.
 */
public abstract class CharacterImageActivity extends Activity {
    TextView questionTextView;
    ImageView characterImage;

    /**
     * Screens return the view whose background plays the character's animation while it speaks.
     */
    public abstract ImageView getCharacterImage();
}
