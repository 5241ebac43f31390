// Stand-in for a Play-services internal class (not served on any registry here): only the member
// that ll calls. Nothing in the app reaches it.
package com.google.android.gms.internal;

import java.lang.ref.WeakReference;

final class zzlv {
    static void access$1600(zzlv owner, WeakReference reference, boolean flag) {
    }
}
