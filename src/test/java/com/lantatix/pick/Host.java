/*
 * runUntil alternates advancing the main looper's clock by 100 ms and sleeping 10 ms so other
 * threads can progress, giving up after 20 s; it returns the condition's final value so callers
 * can tell success from timeout.
 */
package com.lantatix.pick;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app's main looper the way a device would, while background work finishes. */
public final class Host {
    private Host() {
    }

    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    public static void run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
