// Stand-in for xUtils 2 (com.lidroid.xutils, shipped only as a jar): not served on Maven Central.
// Replaces com.lidroid.xutils.bitmap.callback.BitmapLoadFrom: where a loaded bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
