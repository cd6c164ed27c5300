/*
 * Stand-in for RxJava 1's shortened name of rx.Observable, as the app's code calls it.
 * It has no logic of its own: every member hands on to io.reactivex:rxjava 1.3.8.
 */
package rx;

import rx.functions.Action1;
import rx.functions.o;

public class e<T> {
    private final Observable<T> observable;

    public e(Observable<T> observable) {
        this.observable = observable;
    }

    /** Observable.just */
    public static <T> e<T> Z(T value) {
        return new e<T>(Observable.just(value));
    }

    /** Observable.map */
    public <R> e<R> x(o<? super T, ? extends R> func) {
        return new e<R>(observable.map(func));
    }

    /** Observable.subscribeOn */
    public e<T> g(Scheduler scheduler) {
        return new e<T>(observable.subscribeOn(scheduler));
    }

    /** Observable.observeOn */
    public e<T> d(Scheduler scheduler) {
        return new e<T>(observable.observeOn(scheduler));
    }

    /** Observable.subscribe(Subscriber) */
    public Subscription d(l<? super T> subscriber) {
        return observable.subscribe(subscriber);
    }

    /** Observable.onErrorReturn */
    public e<T> z(o<? super Throwable, ? extends T> func) {
        return new e<T>(observable.onErrorReturn(func));
    }

    /** Observable.subscribe(Action1) */
    public Subscription k(Action1<? super T> onNext) {
        return observable.subscribe(onNext);
    }
}
