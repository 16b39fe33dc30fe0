/*
 * Click listener that starts the activity given by GooglePlayServicesUtil.zzfm for the stored int,
 * using the stored Context.
 */
package com.google.android.gms.dynamic;

import android.content.Context;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;

final class zza$5 implements View.OnClickListener {
    Context val$a;
    int val$b;

    @Override
    public void onClick(View view) {
        // Both fields must be set before any click, since a null Context throws
        // NullPointerException here.
        this.val$a.startActivity(GooglePlayServicesUtil.zzfm(this.val$b));
    }
}
