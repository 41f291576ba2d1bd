package com.parse;

/**
 * Lets the next test's application initialise Parse again in the same JVM.
 */
public class ParseReset {
    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // destroy() reaches for parts that were never started here.
        }
        // Clears the SDK's stored plugins so the next initialize starts from nothing.
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
