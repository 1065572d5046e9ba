/*
 * Builds a two-page pager, with candles and notes first and private messages second, gives the
 * tabs matching titles, and closes on back.
 */
package com.android.fxjn.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.fxjn.R;
import com.android.fxjn.fragment.PrivateMsgFragment;
import com.android.fxjn.fragment.QueryCanAndMsgFragment;
import com.dorvatia.library.adapter.FragmentAdapter;
import com.dorvatia.library.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * 消息中心: candles and notes on the user's stars, and private messages, as two tabs.
 */
public class MessageActivity extends BaseActivity {

    private CustomViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // pageName is set before onResume runs, so BaseActivity logs page start and end under this
        // name.
        pageName = "MessageActivity";
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        viewPager = (CustomViewPager) findViewById(R.id.vp_message);
        tabLayout = (TabLayout) findViewById(R.id.tab_message);
    }

    @Override
    protected void initData() {
        // The fragment order must match the order of the titles array below; index 0 is shown
        // under "蜡烛和留言".
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new QueryCanAndMsgFragment());
        fragments.add(new PrivateMsgFragment());
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(new String[]{"蜡烛和留言", "私信"});
        viewPager.setAdapter(adapter);
        // Runs after setAdapter, so the tabs are built from the adapter's two pages and their
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initEvent() {
        // Only this back view is wired; onClick finishes the screen for it.
        findViewById(R.id.tv_message_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_message_back) {
            finish();
        }
    }
}
