/*
 * Shows the AI chat settings screen: the base class's layout hook sets the settings layout and
 * titles the toolbar, and the view hook makes the role row open the voice role picker when tapped.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.setting.role.VoiceRoleActivity;

/**
 * AI聊天 - 设置页面
 */
public class AIChatSettingActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_aichat_setting);
        initToolBar("设置");
    }

    @Override
    protected void initView() {
        super.initView();

        // The cl_choose_role row lives in activity_aichat_setting, so this lookup relies on
        // setContentLayout having already set that layout before initView runs.
        findViewById(R.id.cl_choose_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择回复角色的页面
                Intent chooseRoleIntent = new Intent(AIChatSettingActivity.this, VoiceRoleActivity.class);
                startActivity(chooseRoleIntent);
            }
        });
    }
}
