/*
 * Shows a two-page intro in a ViewPager with a row of dot indicators, then opens LoginActivity.
 * onCreate runs initView, initData and initEvent in that order, because the adapter and indicators
 * need pageViews and the listeners need jumpButton. The login screen opens from the jump text on
 * the second page, or from a drag on the last page that ends without settling. The back key is
 * swallowed throughout.
 */
package com.android.fxjn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.fxjn.R;
import com.android.fxjn.adpter.ViewPagerAdapter;
import com.dorvatia.library.util.SmartBarUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * 引导页面列表
     */
    private List<View> pageViews;
    //滑动状态标记，拖动时为false
    private boolean isIdle;
    //跳转文字
    private TextView jumpButton;
    //界面1
    private View firstPage;
    //界面2
    private View secondPage;


    // 底部小点图片
    private ImageView[] indicators;
    // 记录当前选中位置
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageViews = new ArrayList<>();
        firstPage = LayoutInflater.from(this).inflate(R.layout.activity_splash_one, null);
        secondPage = LayoutInflater.from(this).inflate(R.layout.activity_splash_two, null);
        // The jump text is in the second page's layout, so it is looked up on secondPage rather
        // than on the activity.
        jumpButton = (TextView) secondPage.findViewById(R.id.jumpToMain);
        pageViews.add(firstPage);
        pageViews.add(secondPage);
    }

    @Override
    protected void onResume() {
        // pageName belongs to the base class and is set ahead of super.onResume(), so any use of
        // it there sees this name.
        pageName = "GuideActivity";
        super.onResume();
        // On devices with a SmartBar, it is hidden for the guide.
        if (SmartBarUtil.hasSmartBar()) {
            SmartBarUtil.hide(getWindow().getDecorView());
        }
    }

    @Override
    protected void initData() {
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        initIndicators();
    }

    /**
     * 初始化图片引导
     */
    private void initIndicators() {
        LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.ll);

        // One indicator per page, taken in order from the first children of R.id.ll, so two pages
        // use children 0 and 1. Each gets a tag with its index, but onClick acts only on
        // jumpToMain.
        indicators = new ImageView[pageViews.size()];
        int childCount = (pageViews != null) ? pageViews.size() : 0;
        for (int i = 0; i < childCount; i++) {
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            indicators[i].setEnabled(false);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(i);
        }
        // The first dot starts selected to match page 0.
        currentIndex = 0;
        indicators[currentIndex].setSelected(true);
    }

    @Override
    protected void initEvent() {
        viewPager.setOnPageChangeListener(this);
        jumpButton.setOnClickListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Opens login only when IDLE arrives on the last page straight after DRAGGING. A
                // swipe that changes page passes through SETTLING, which sets isIdle true first,
                // so reaching page 2 doesn't launch. A further drag on page 2 that doesn't shift
                // it goes DRAGGING to IDLE and does.
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isIdle) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                isIdle = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isIdle = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                isIdle = true;
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    /**
     * 更新图标索引
     * @param position
     */
    private void updateIndicator(int position) {
        // 设置图片滑动时的背景
        if (position < 0 || position > pageViews.size() - 1 || currentIndex == position) {
            return;
        }
        // Reached only for an in-range position other than currentIndex; e.g. 0 to 1 selects dot
        // 1, clears dot 0 and stores 1.
        indicators[position].setSelected(true);
        indicators[currentIndex].setSelected(false);
        currentIndex = position;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jumpToMain:
                // The guide is not finished here.
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on press; other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 不允许返回
            return true;
        }
        return false;
    }
}
