package it.selrero.selreRo.Utilities;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import it.selrero.selreRo.R;

/**
 * Builds styled views in code; every method is static. Only the working values (layout params,
 * resources, sizes) are shared static fields, which each call overwrites; the views are the
 * callers' alone.
 */
public class WidgetGenerator {

    private static LinearLayout.LayoutParams buttonLayoutParams;
    private static LinearLayout.LayoutParams editTextLayoutParams;
    private static Resources r;
    private static int px;

    //returns a generic button
    public static Button createButton(Context context, String content, int idTag){

        //The margins are scaled with respect to system font size preferences
        px = calculateSPs(context, 10);

        //Initialize the button
        Button button = new Button(context);
        buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half of px above and below, so two stacked buttons are separated by one full px.
        buttonLayoutParams.setMargins(0, px/2, 0, px/2);
        button.setLayoutParams(buttonLayoutParams);
        button.setText(content);
        // The tag is stored under a key, so it does not clash with an untagged setTag value.
        button.setTag(R.id.button_tag_id, idTag);
        button.setTextColor(context.getResources().getColor(R.color.white));
        button.setGravity(Gravity.CENTER);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return button;
    }

    //returns a green button
    public static Button createGreenButton(Context context, String content, int idTag){
        Button button = createButton(context, content, idTag);
        button.setBackgroundResource(R.drawable.green_button_background);
        return button;
    }

    //returns a purple button
    public static Button createPurpleButton(Context context, String content, int idTag){
        Button button = createButton(context, content, idTag);
        button.setBackgroundResource(R.drawable.purple_button_background);
        return button;
    }

    //returns a generic editText
    public static EditText createGenericEditText(Context context, String hint){

        //The margin and padding are scaled with respect to system font size preferences
        px = calculateSPs(context, 10);

        //Initialize the editText
        EditText editText = new EditText(context);
        editTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a top margin is set.
        editTextLayoutParams.setMargins(0, px, 0,0);
        editText.setLayoutParams(editTextLayoutParams);
        editText.setPadding(px,px,px,px);
        editText.setEms(10);
        editText.setHint(hint);
        editText.setHintTextColor(context.getResources().getColor(R.color.silver));
        editText.setTextColor(context.getResources().getColor(R.color.black));

        return editText;
    }

    //returns an editText for numbers
    public static EditText createNumberEditText (Context context, String hint){
        EditText editText = createGenericEditText(context, hint);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        return editText;
    }

    //return an editText for multiline text
    public static EditText createMultiLineEditText (Context context, String hint){
        EditText editText = createGenericEditText(context, hint);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Lets text wrap instead of scrolling sideways, which multi-line entry needs.
        editText.setHorizontallyScrolling(false);
        editText.setGravity(Gravity.TOP);
        // The box grows from three lines up to seven, then scrolls.
        editText.setMinLines(3);
        editText.setMaxLines(7);
        return editText;
    }

    //gets a size in sps and returns this size in pixels, scaled with respect to the system display metrics
    public static int calculateSPs(Context context, int value){
        r = context.getResources();
        // applyDimension multiplies by scaledDensity, so 10 sp at density 2.0 and font scale 1.0
        // gives 20 px; the cast truncates fractions toward zero.
        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, r.getDisplayMetrics());
        return px;
    }

}
