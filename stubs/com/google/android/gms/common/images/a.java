// Stand-in for a Play-services internal class (not served on any registry here): only the type
// that ImageManager's field names. Nothing in the app reaches it.
package com.google.android.gms.common.images;

final class a {
}
