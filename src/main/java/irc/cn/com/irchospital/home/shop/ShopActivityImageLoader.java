/*
 * Banner image loader that shows ShopActivityBean.ActivityItemBean entries by loading their cover
 * URL with Glide, using the big placeholder while loading and the big failure image on error.
 */
package irc.cn.com.irchospital.home.shop;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

import irc.cn.com.irchospital.R;

public class ShopActivityImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any other path type is ignored and leaves the ImageView untouched.
        if(path instanceof ShopActivityBean.ActivityItemBean) {
            ShopActivityBean.ActivityItemBean activityItemBean = (ShopActivityBean.ActivityItemBean) path;
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.placeholder_image_big).error(R.mipmap.placeholder_image_failed_big);
            Glide.with(context).applyDefaultRequestOptions(options).load(activityItemBean.getCoverUrl()).into(imageView);
        }
    }

}
