/*
 * Lets the user page through the photos of a claim, one path per page, and delete, reshoot,
 * reorder or add photos before confirming. The list of photo paths comes from the claimsBean
 * extra. Three result launchers each replace that list, or one entry in it, when their screen
 * returns. Each change is followed by notifyDataSetChanged, which rebuilds every page. On confirm,
 * the current list is written back into a claimsBean. It is then either returned to the caller in
 * "edit" mode or forwarded to the detail screen.
 */
package irc.cn.com.irchospital.me.cameraclaims.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsBean;
import irc.cn.com.irchospital.me.cameraclaims.adjustment.ReorderPicturesActivity;
import irc.cn.com.irchospital.me.cameraclaims.detail.EditClaimsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PicturePreviewActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView tvImageCount;
    private TextView tvImageIndex;
    private ViewPager vpImage;
    private String type = "";
    /**
     * Every launcher is registered in onCreate, before the activity starts, as the Activity Result
     * API requires, and is unregistered in onDestroy.
     */
    private ActivityResultLauncher<Intent> adjustPictureLauncher;
    private ActivityResultLauncher<Intent> reShootLauncher;
    private ActivityResultLauncher<Intent> addLauncher;
    /**
     * This is the single source of truth for the pager: getCount, instantiateItem and the count
     * label all read it, so it must be set before the adapter is attached.
     */
    private List<String> picPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reorder screen returns the whole reordered list, which replaces picPaths outright
        // rather than being merged into it.
        adjustPictureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            picPaths = result.getData().getStringArrayListExtra("picPaths");
                            tvImageCount.setText("/" + picPaths.size());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
        reShootLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            // An index of -1, or a missing index, leaves the list untouched, yet
                            // the pager is still refreshed.
                            int index = result.getData().getIntExtra("index", -1);
                            if (index != -1) {
                                String picPath = result.getData().getStringExtra("picPath");
                                picPaths.set(index, picPath);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
        addLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            CameraClaimsBean claimsBean = result.getData().getParcelableExtra("claimsBean");
                            if (claimsBean != null) {
                                // After adding photos, the camera returns a bean whose image list
                                // becomes the new picPaths; a null bean keeps the old list.
                                picPaths = claimsBean.getUserImg();
                                tvImageCount.setText("/" + picPaths.size());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        // The "type" extra decides whether confirming returns a result ("edit") or opens the
        // detail screen.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_picture_preview);
        initToolBar("照片处理");
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back button and toolbar navigation never leave directly; only the dialog's confirm
        // button finishes the activity.
        showPrompt("返回", "返回后将放弃已拍摄的照片", "返回", -1);
    }

    @Override
    protected void initView() {
        super.initView();

        // This requires the claimsBean extra: picPaths is dereferenced a few lines below and has
        // no other initial value.
        CameraClaimsBean claimsBean = getIntent().getParcelableExtra("claimsBean");
        if (claimsBean != null) {
            picPaths = claimsBean.getUserImg();
        }

        tvImageCount = findViewById(R.id.tv_image_count);
        tvImageIndex = findViewById(R.id.tv_image_index);
        tvImageIndex.setText("1");
        tvImageCount.setText("/" + picPaths.size());

        vpImage = findViewById(R.id.vp_image);
        // A limit of size minus one keeps every photo page alive. For example, 5 photos give a
        // limit of 4, so swiping never recreates a page.
        vpImage.setOffscreenPageLimit(picPaths.size() - 1);
        vpImage.addOnPageChangeListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        vpImage.setPageMargin(DensityUtils.dp2px(16));
        // Neighbouring pages shrink in height towards 90% as they move off-centre
        vpImage.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages more than one width away are fixed at 0.9. That is the same value the
                // other two branches reach at position -1 and 1, so the scale stays continuous.
                if (position < -1 || position > 1) {
                    page.setScaleY(0.9f);
                } else if (position < 0) {
                    // For example, position -0.5 gives 1 + 0.1 × -0.5 = 0.95, and position 0 gives
                    // full height.
                    page.setScaleY(1 + 0.1f * position);
                } else {
                    page.setScaleY(1 - position * 0.1f);
                }
            }
        });
        vpImage.setAdapter(mAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // ViewPager positions are 0-based, so page 0 is shown as "1", matching the "/N" total
        // label.
        tvImageIndex.setText(position + 1 + "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                Intent intent = new Intent(PicturePreviewActivity.this, EditClaimsDetailActivity.class);
                // A fresh bean is read from the launching intent, and only its image list is
                // overwritten with the current paths. Any other edits made elsewhere are not
                // carried over.
                CameraClaimsBean claimsBean = getIntent().getParcelableExtra("claimsBean");
                if (claimsBean != null) {
                    claimsBean.setUserImg(picPaths);
                }
                intent.putExtra("claimsBean", claimsBean);
                if ("edit".equals(type)) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The "from" extra tells the detail screen which activity started it.
                    intent.putExtra("from", getClass().getSimpleName());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_continue_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_continue_add) {
            Intent intent = new Intent(this, IrcCameraActivity.class);
            // The camera receives the current paths inside the bean, so its result through
            // addLauncher can return the full combined list.
            CameraClaimsBean claimsBean = getIntent().getParcelableExtra("claimsBean");
            if (claimsBean != null) {
                claimsBean.setUserImg(picPaths);
            }
            intent.putExtra("claimsBean", claimsBean);
            addLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adjustPictureLauncher.unregister();
        addLauncher.unregister();
        reShootLauncher.unregister();
    }

    /**
     * Here the type parameter is an action tag ("返回", "重拍" or "删除") and shadows the field of the
     * same name. The index is only used by the reshoot and delete branches and is -1 for back.
     */
    private void showPrompt(String type, String content, String confirm, int index) {
        IrcBaseDialogNew ibdn = new IrcBaseDialogNew(this);
        ibdn.setTitle("提示");
        ibdn.setContent(content);
        ibdn.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
            }
        });
        // Nothing happens until the right button is pressed; the left button only dismisses the
        // dialog.
        ibdn.setRightButtonListener(confirm, new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                if ("返回".equals(type)) {
                    finish();
                } else if ("重拍".equals(type)) {
                    Intent intent = new Intent(PicturePreviewActivity.this, IrcCameraActivity.class);
                    // Single mode plus the page index lets the reshoot result replace exactly that
                    // entry in reShootLauncher's callback.
                    intent.putExtra("mode", "single");
                    intent.putExtra("index", index);
                    reShootLauncher.launch(intent);
                } else if ("删除".equals(type)) {
                    // The index comes from the page position captured when the page was built.
                    // That stays valid only because every list change rebuilds all pages.
                    picPaths.remove(index);
                    tvImageCount.setText("/" + picPaths.size());
                    mAdapter.notifyDataSetChanged();
                    // Deleting the last photo sends the user straight back to the camera with an
                    // empty list, so the preview never sits with zero pages.
                    if (picPaths.size() == 0) {
                        Intent intent = getIntent();
                        CameraClaimsBean claimsBean = intent.getParcelableExtra("claimsBean");
                        if (claimsBean != null) {
                            claimsBean.setUserImg(picPaths);
                        }
                        intent = new Intent(PicturePreviewActivity.this, IrcCameraActivity.class);
                        intent.putExtra("claimsBean", claimsBean);
                        addLauncher.launch(intent);
                    }
                }
            }
        });
        ibdn.show();
    }

    /**
     * Each page is a freshly inflated view that serves as its own key, which is why
     * isViewFromObject compares identity.
     */
    private final PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return picPaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and re-instantiate every page on
            // notifyDataSetChanged. Without it, pages would keep stale images and stale captured
            // positions after a delete, reshoot or reorder.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(PicturePreviewActivity.this).inflate(R.layout.item_handle_photo, null);
            ImageView ivImage = view.findViewById(R.id.iv_image);
            view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrompt("删除", "确定删除本图片？", "确认", position);
                }
            });
            view.findViewById(R.id.iv_adjustment_sequence).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PicturePreviewActivity.this, ReorderPicturesActivity.class);
                    // The cast requires picPaths to be an ArrayList at runtime; any other List
                    // implementation throws ClassCastException here.
                    intent.putStringArrayListExtra("picPaths", (ArrayList<String>) picPaths);
                    PicturePreviewActivity.this.adjustPictureLauncher.launch(intent);
                }
            });
            view.findViewById(R.id.iv_reshoot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrompt("重拍", "重拍后将删除本图片", "重拍", position);
                }
            });

            // The position is always below getCount, so the modulo leaves it unchanged. For
            // example, position 2 of 3 loads the third path.
            Glide.with(PicturePreviewActivity.this)
                    .load(picPaths.get(position % picPaths.size()))
                    .into(ivImage);
            container.addView(view);
            return view;
        }
    };
}
