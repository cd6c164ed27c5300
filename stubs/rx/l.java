/*
 * Stand-in for RxJava 1's shortened name of rx.Subscriber; it is that class, from io.reactivex:rxjava 1.3.8.
 */
package rx;

public abstract class l<T> extends Subscriber<T> {
}
