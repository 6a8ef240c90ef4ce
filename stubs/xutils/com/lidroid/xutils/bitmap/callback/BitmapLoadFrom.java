/* Stand-in for the xUtils 2 BitmapLoadFrom (the library is not served): where a bitmap came from. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
