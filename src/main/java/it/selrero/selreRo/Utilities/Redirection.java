/*
 * Starts the target screen from the current one, carrying no extras, one string list, or a map of
 * string extras, and finishes the caller only when the flag is set. Each public overload builds
 * its Intent and hands it to the private one, which starts the new screen before finishing the
 * old.
 */
package it.selrero.selreRo.Utilities;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts another screen, optionally with extras, and closes the current one when asked.
 */
public class Redirection {

    public static void redirect(Activity from, Class<? extends Activity> to, boolean finish) {
        redirect(from, new Intent(from, to), finish);
    }

    public static void redirect(Activity from, Class<? extends Activity> to, boolean finish, String key, List<String> values) {
        Intent intent = new Intent(from, to);
        // putStringArrayListExtra takes an ArrayList, so the list is copied into one; a null list
        // throws here.
        intent.putStringArrayListExtra(key, new ArrayList<>(values));
        redirect(from, intent, finish);
    }

    public static void redirect(Activity from, Class<? extends Activity> to, boolean finish, Map<String, Object> extras) {
        Intent intent = new Intent(from, to);
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            // Every map value must be a String, or this cast throws ClassCastException.
            intent.putExtra(extra.getKey(), (String) extra.getValue());
        }
        redirect(from, intent, finish);
    }

    private static void redirect(Activity from, Intent intent, boolean finish) {
        from.startActivity(intent);
        if (finish) {
            from.finish();
        }
    }
}
