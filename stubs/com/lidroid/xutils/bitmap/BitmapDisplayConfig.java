// Stand-in for xUtils 2 (com.lidroid.xutils, shipped only as a jar): not served on Maven Central.
// Replaces com.lidroid.xutils.bitmap.BitmapDisplayConfig: the display settings handed to the load callback (none are used).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
