/*
 * Stand-in for RxJava 1's shortened name of rx.schedulers.Schedulers; it hands on to io.reactivex:rxjava 1.3.8.
 */
package rx.c;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class c {
    /** Schedulers.io() */
    public static Scheduler tf() {
        return Schedulers.io();
    }
}
