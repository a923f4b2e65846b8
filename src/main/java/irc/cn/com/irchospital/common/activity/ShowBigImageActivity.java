/*
 * Shows one picture full screen in a zoomable PhotoView, choosing the source from the "url" intent
 * extra. Three fixed keys load bundled example drawables, and any other string goes straight to
 * Glide. Tapping the photo closes the screen.
 */
package irc.cn.com.irchospital.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;

import irc.cn.com.irchospital.R;

public class ShowBigImageActivity extends BaseActivity {

    private PhotoView pvBigImage;

    /**
     * The status bar is transparent with dark icons, and fitsSystemWindows(false) lets the layout
     * draw under it.
     */
    @Override
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).fitsSystemWindows(false)
                .keyboardEnable(true)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        pvBigImage = findViewById(R.id.pv_big_image);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // With no "url" extra, nothing is loaded and no tap listener is set, so the view stays
        // empty and tapping does not close the screen.
        if (url != null) {
            if ("bank_card_example".equals(url)) {
                Glide.with(this).load(R.drawable.bank_card_example).into(pvBigImage);
            } else if ("id_card_photo_front".equals(url)) {
                Glide.with(this).load(R.drawable.idcard_front_example).into(pvBigImage);
            } else if ("id_card_photo_back".equals(url)) {
                Glide.with(this).load(R.drawable.idcard_back_example).into(pvBigImage);
            } else {
                // Any other string is handed to Glide as the load source.
                Glide.with(this).load(url).into(pvBigImage);
            }
            pvBigImage.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    finish();
                }
            });
        }

    }
}
