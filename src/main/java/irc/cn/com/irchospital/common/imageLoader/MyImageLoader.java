/*
 * Loads Banner images with Glide, cropped to fill the view, with a placeholder shown while loading
 * and an error image if the load fails.
 */
package irc.cn.com.irchospital.common.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import irc.cn.com.irchospital.R;

/**
 * Banner的图片加载：用Glide加载图片地址
 */
public class MyImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Set before loading so the placeholder and the final image are both center-cropped.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.placeholder_image_big)
                .error(R.mipmap.placeholder_image_failed_big)
                .into(imageView);
    }
}
