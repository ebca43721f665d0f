// Stand-in for xUtils 2 (com.lidroid.xutils, shipped only as a jar): not served on Maven Central.
// Replaces com.lidroid.xutils.bitmap.callback.BitmapLoadFrom: where a loaded bitmap came from (the stand-in has no memory cache).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    DISK_CACHE, URI
}
