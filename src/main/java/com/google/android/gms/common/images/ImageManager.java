/*
 * Holds a context, handler, executor service and three maps per instance, plus two static fields
 * that are created once, when the class is first initialized.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.internal.zzabv;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
    static final Object a;

    static HashSet b;

    Context c;

    Handler d;

    ExecutorService e;

    a f;

    zzabv g;

    Map h;

    Map i;

    Map j;

    static {
        // Both statics are shared by every instance; the set starts empty.
        a = new Object();
        b = new HashSet();
    }
}
