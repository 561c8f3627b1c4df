/*
 * Polls the condition up to 1000 times, each time sleeping 20 ms and then running the main
 * looper's due tasks. The final check fails the test if the condition still does not hold.
 */
package com.syvelix.archivertool;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/**
 * Lets other threads' work (OkHttp, 7z, AsyncTask) post back to the main looper until the
 * condition holds, for at most 20 seconds.
 */
public class Waits {

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
