package it.selrero.selreRo;

import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part: the system's sticky connectivity broadcast, and time passing on the main
 * thread while Parse answers from the server.
 */
public class Host {

    public static void sendConnectivityBroadcast() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for a second, long enough for a server call that should not happen.
     */
    public static void settle() {
        // Each step goes through runUntil, so posted work keeps running for the whole second.
        long end = System.currentTimeMillis() + 1000;
        runUntil("a second", () -> System.currentTimeMillis() > end);
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds.
     */
    public static void runUntil(String what, BooleanSupplier condition) {
        // The 20-second limit stops a lost server answer from hanging the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which also ends the loop.
                fail("Timed out waiting for " + what);
            }
            // Runs what background threads have posted. The sleep gives them time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers need not declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }
}
