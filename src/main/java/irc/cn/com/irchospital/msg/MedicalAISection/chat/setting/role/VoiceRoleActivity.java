/*
 * Lists voice roles for the AI chat in a vertical list and marks the one the user taps. initView
 * builds the adapter with no data and registers this activity as its click listener. It then fills
 * the adapter with five copies of the same fixed name. Each tap forwards the position to the
 * adapter, which redraws the checkmark.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.setting.role;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择AI机器人的声音角色
 */
public class VoiceRoleActivity extends BaseActivity2 implements BaseQuickAdapter.OnItemClickListener {

    private VoiceRoleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_voice_role);
        initToolBar("声音");
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView recyclerView = findViewById(R.id.rv_voice_role);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new VoiceRoleAdapter(R.layout.item_voice_role, null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add("机器人小康");
        }
        // setNewData replaces the null list given to the constructor. Until the first tap, the
        // adapter's default selection of 0 marks the first row.
        mAdapter.setNewData(list);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mAdapter.setSelectedPosition(position);
    }
}
