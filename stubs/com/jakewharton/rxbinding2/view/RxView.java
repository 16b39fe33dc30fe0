/*
 * Stand-in for the RxBinding 2 class com.jakewharton.rxbinding2.view.RxView, which is not served.
 * The clicks of a view become an RxJava 2 (served) Observable.
 */
package com.jakewharton.rxbinding2.view;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Observables of view events.
 */
public final class RxView {
    private RxView() {
    }

    /**
     * Emits the view on each click while subscribed. It takes the view's click listener, and
     * clears it on dispose.
     */
    public static Observable<Object> clicks(final View view) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(v);
                        }
                    }
                });
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        view.setOnClickListener(null);
                    }
                });
            }
        });
    }
}
