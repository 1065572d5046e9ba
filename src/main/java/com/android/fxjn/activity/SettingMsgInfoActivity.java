/*
 * Shows four switch rows for reminder and notification settings and reports page start and end to
 * the analytics agent on resume and pause. onCreate looks up the rows, turns two switches on, and
 * gives each switch a delegate that receives the new on or off state. Nothing here loads or stores
 * a saved preference, so every new instance of the screen starts in the same state.
 */
package com.android.fxjn.activity;

import android.os.Bundle;

import com.android.fxjn.R;
import com.dorvatia.library.widget.SwitchSelectItemView;
import com.dorvatia.library.widget.UISwitch;
import com.umeng.analytics.MobclickAgent;

public class SettingMsgInfoActivity extends BaseActivity {

    private SwitchSelectItemView birAlertItem;
    private SwitchSelectItemView deathAlertItem;
    private SwitchSelectItemView carePerNewMsgItem;
    private SwitchSelectItemView careNewMissItem;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingMsgInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingMsgInfoActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_msg_info);
        birAlertItem = (SwitchSelectItemView) findViewById(R.id.setBirAlert);
        deathAlertItem = (SwitchSelectItemView) findViewById(R.id.setDeathAlert);
        carePerNewMsgItem = (SwitchSelectItemView) findViewById(R.id.setCarePerNewMsg);
        careNewMissItem = (SwitchSelectItemView) findViewById(R.id.setCareNewMiss);
        // The death and care-new-miss switches are turned on in code each time the screen is
        // created. The other two keep whatever initial state the widget or layout gives them.
        deathAlertItem.getSwitchView().setSwitchState(true);
        careNewMissItem.getSwitchView().setSwitchState(true);

        // Each delegate is called with isOpen, the switch's new state. None of the four delegates
        // passes that state to anything else.
        birAlertItem.getSwitchView().setOnUISwitchDelegate(new UISwitch.OnUISwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOpen) {

            }
        });

        deathAlertItem.getSwitchView().setOnUISwitchDelegate(new UISwitch.OnUISwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOpen) {

            }
        });

        carePerNewMsgItem.getSwitchView().setOnUISwitchDelegate(new UISwitch.OnUISwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOpen) {

            }
        });

        careNewMissItem.getSwitchView().setOnUISwitchDelegate(new UISwitch.OnUISwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOpen) {

            }
        });
    }
}
