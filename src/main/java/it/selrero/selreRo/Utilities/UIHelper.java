/*
 * Static helpers the activities call on their own windows and views: hiding the title bar, hiding
 * the soft keyboard on touches outside text fields, and showing the locked-module alert.
 */
package it.selrero.selreRo.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import it.selrero.selreRo.R;

/**
 * Screen set-up shared by the activities.
 */
public class UIHelper {

    /**
     * Must run before setContentView.
     */
    public static void removeTitleBar(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Touching anything in the view tree but a text field hides the soft keyboard.
     */
    public static void setHideKeyboardFromUIWhenDone(View view, final Activity activity) {
        // Text fields get no listener, so touching one still brings up the keyboard; every other
        // view, view groups included, hides it.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
                    return false;
                }
            });
        }
        // Walks the children as they are at call time, so views added later are not covered.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setHideKeyboardFromUIWhenDone(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    public static void lockedAlert(Activity activity) {
        // The OK button has no listener; tapping it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.locked_module_title)
                .setMessage(R.string.locked_module_description)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
