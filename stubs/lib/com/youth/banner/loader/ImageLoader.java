/*
 * Stand-in for Banner 1.4.x (com.youth.banner.loader.ImageLoader): the app's code that puts one
 * banner image (whatever object the list holds) into an ImageView. Written from this app's callers.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
