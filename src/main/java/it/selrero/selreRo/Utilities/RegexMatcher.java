package it.selrero.selreRo.Utilities;

import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills {key} placeholders in a text with the user's properties of the same name.
 */
public class RegexMatcher {
    /**
     * Example: in "Hi {username}" group 1 is username; only word characters count, so "{first
     * name}" is left as typed.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");
    private final SelreRoUser user;

    public RegexMatcher(SelreRoUser user) {
        this.user = user;
    }

    /**
     * A placeholder whose property the user lacks becomes empty.
     */
    public TextView replaceRegexWithUserPropertiesInTextView(TextView textView) {
        Matcher matcher = PLACEHOLDER.matcher(textView.getText());
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            Object value = user.get(matcher.group(1));
            // quoteReplacement keeps any $ or \ in a value literal instead of read as a group
            // reference.
            matcher.appendReplacement(text, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        }
        matcher.appendTail(text);
        textView.setText(text.toString());
        return textView;
    }
}
