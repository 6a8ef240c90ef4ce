/* Stand-in for the xUtils 2 BitmapDisplayConfig (the library is not served): handed to load callbacks. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
