/*
 * Registers as a global layout listener and, on each layout pass, hands its stored zzlv and weak
 * reference to zzlv.access$1600 with false.
 */
package com.google.android.gms.internal;

import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

final class ll implements ViewTreeObserver.OnGlobalLayoutListener {
    final zzlv b;
    final WeakReference a;

    ll(zzlv owner, WeakReference reference) {
        b = owner;
        a = reference;
    }

    @Override
    public final void onGlobalLayout() {
        zzlv.access$1600(b, a, false);
    }
}
