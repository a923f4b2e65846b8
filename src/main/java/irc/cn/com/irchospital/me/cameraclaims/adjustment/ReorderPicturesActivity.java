/*
 * Lets the user review, drag to reorder and delete the image paths passed in the picPaths extra,
 * shown in a three-column grid. initView creates mAdapter and initData fills it from the intent,
 * so initView must run before initData. Dragging reorders the adapter's list, and the confirm
 * button returns that list as picPaths with RESULT_OK. The menu item opens IrcCameraActivity with
 * the current list to add more pictures. Deleting the last picture also opens that screen; its
 * result replaces the list through addLauncher.
 */
package irc.cn.com.irchospital.me.cameraclaims.adjustment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsBean;
import irc.cn.com.irchospital.me.cameraclaims.camera.IrcCameraActivity;

import java.util.ArrayList;

public class ReorderPicturesActivity extends BaseActivity2 implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {


    private PicAdapter mAdapter;

    private ArrayList<String> picPaths;

    private ActivityResultLauncher<Intent> addLauncher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult has to be called while the activity is being created, because
        // calling it after the activity reaches STARTED throws IllegalStateException, so it is
        // done here rather than on demand.
        addLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only an OK result that carries a non-null claimsBean parcelable replaces
                // picPaths; a cancelled result leaves the current list as it is.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    CameraClaimsBean bean = result.getData().getParcelableExtra("claimsBean");
                    if (bean != null) {
                        picPaths = (ArrayList<String>) bean.getUserImg();
                        mAdapter.setNewData(picPaths);
                    }
                }
            }
        });
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_reorder_pictures);
        initToolBar("调整顺序");
    }

    /**
     * These callbacks only log the drag's start and end positions. The list order itself is
     * changed by the ItemDragAndSwipeCallback attached in initView.
     */
    OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.e("devuser", "start" + pos);
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.e("devuser", "end" + pos);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_continue_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current list, possibly reordered, goes to the camera screen through addLauncher,
        // whose result replaces the list.
        if (item.getItemId() == R.id.action_continue_add) {
            Intent intent = new Intent(this, IrcCameraActivity.class);
            intent.putStringArrayListExtra("picPaths", (ArrayList<String>) mAdapter.getData());
            addLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.iv_delete_prompt).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_pics);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets 6dp left and right and 4dp top and bottom, so neighbouring cells
                // end up 12dp apart sideways and 8dp apart vertically.
                outRect.set(DensityUtils.dp2px(6), DensityUtils.dp2px(4), DensityUtils.dp2px(6), DensityUtils.dp2px(4));
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts with no data; initData supplies the list once the views exist.
        mAdapter = new PicAdapter(R.layout.item_adustment_pic, null);
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(mAdapter);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // The touch helper has to be attached to the RecyclerView before enableDragItem receives
        // it. The drag handle is the cl_item_adjustment view, and true makes a long press on it
        // start the drag.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        mAdapter.enableDragItem(itemTouchHelper, R.id.cl_item_adjustment, true);
        mAdapter.setOnItemDragListener(onItemDragListener);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra yields null here.
        picPaths = getIntent().getStringArrayListExtra("picPaths");
        mAdapter.setNewData(picPaths);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            Intent intent = new Intent();
            // The adapter's live list is sent back, so it already reflects every drag and deletion
            // made on this screen.
            intent.putStringArrayListExtra("picPaths", (ArrayList<String>) mAdapter.getData());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.iv_delete_prompt) {
            // The top hint is hidden only for this instance of the screen; nothing records the
            // choice.
            findViewById(R.id.cl_top).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Child clicks on the delete icon only reach here while deleteEnable is true, because only
        // then does PicAdapter register that view with addOnClickListener.
        if (view.getId() == R.id.iv_delete) {
            showPrompt("删除", "确定删除本图片？", "确认", position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the launcher registered in onCreate so the activity result registry no longer
        // keeps its callback.
        addLauncher.unregister();
    }

    /**
     * type picks the action run by the right button, and position is the adapter index captured
     * when the prompt was opened. The left button adds no action of its own.
     */
    private void showPrompt(String type, String content, String sureText, int position) {

        IrcBaseDialogNew dialog = new IrcBaseDialogNew(this);
        dialog.setTitle("提示");
        dialog.setContent(content);
        dialog.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
            }
        });
        dialog.setRightButtonListener(sureText, new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                if ("返回".equals(type)) {
                    finish();
                } else if ("重拍".equals(type)) {

                } else if ("删除".equals(type)) {
                    // Removing the only remaining picture, for example one of one, leaves the size
                    // at 0. The camera screen is then opened afresh through addLauncher.
                    mAdapter.remove(position);
                    if (mAdapter.getData().size() == 0) {
                        Intent intent = new Intent(ReorderPicturesActivity.this, IrcCameraActivity.class);
                        addLauncher.launch(intent);
                    }
                }
            }
        });
        dialog.show();
    }
}
