// Stand-in for an obfuscated image loader bundled with the device SDK: hears that an image has
// loaded (bitmap null when it could not be).
package com.a.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface p {

    void a(ImageView viewToSet, Bitmap bitmap, String url, boolean loadedFromCache);
}
