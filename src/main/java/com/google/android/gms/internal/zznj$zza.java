/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.google.android.gms.internal;

public class zznj$zza {
}
