/*
 * Repeatedly runs the main looper's queued tasks until a condition holds or a wall-clock timeout
 * passes. Under PAUSED mode, tasks posted by background threads run only when the test idles the
 * looper.
 */
package com.evnotro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.util.function.BooleanSupplier;

/** Waiting for background work under Robolectric's default PAUSED looper mode (the test thread is the main thread). */
public final class Loopers {
    private Loopers() {
    }

    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last idle and check after the deadline lets work posted during the final sleep still
        // count. A supplier that always returns false turns the call into a fixed wait that
        // returns false.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
