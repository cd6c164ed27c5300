/*
 * Stand-in for RxJava 1's shortened name of rx.functions.Func1; it is that interface, from io.reactivex:rxjava 1.3.8.
 */
package rx.functions;

public interface o<T, R> extends Func1<T, R> {
}
