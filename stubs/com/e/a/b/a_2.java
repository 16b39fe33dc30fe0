/*
 * Stand-in for RxBinding 2's RxView under the scrambled name com.e.a.b.a_2 that
 * MusicPlayDetailActivity writes (RxBinding is not served). It hands on to the RxView stand-in.
 */
package com.e.a.b;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

/**
 * RxView under its scrambled name.
 */
public final class a_2 {
    private a_2() {
    }

    /** See RxView.clicks. */
    public static Observable<Object> clicks(View view) {
        return RxView.clicks(view);
    }
}
