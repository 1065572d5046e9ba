/*
 * Main screen with three bottom tabs, each tied to a fragment held in a list. onCreate binds the
 * views through ButterKnife, fills the tab icon and label lists, creates the fragments and then
 * shows index 1; updateTabs and switchFragment read those lists, so this order is needed. Tab
 * clicks repaint the tabs and swap fragments by hiding the old one and adding or showing the new
 * one, so each fragment stays alive once added. A second back press within two seconds exits the
 * process, and an intent carrying "edit" refreshes the star list and shows it.
 */
package com.android.fxjn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.fxjn.R;
import com.android.fxjn.fragment.HomePageFragment;
import com.android.fxjn.fragment.PersonalFragment;
import com.android.fxjn.fragment.StarFragment;
import com.android.fxjn.fragment.base.BaseFragment;
import com.dorvatia.library.ExitApplication;
import com.dorvatia.library.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class HomePageActivity extends BaseActivity {

    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.ll_home)
    LinearLayout llHome;
    @BindView(R.id.iv_star)
    ImageView ivStar;
    @BindView(R.id.ll_star)
    LinearLayout llStar;
    @BindView(R.id.iv_personal)
    ImageView ivPersonal;
    @BindView(R.id.ll_personal)
    LinearLayout llPersonal;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.tv_star)
    TextView tvStar;
    @BindView(R.id.tv_mine)
    TextView tvMine;

    /**
     * Zero at start, so the first back press is always more than 2000 ms later and only shows the
     * hint.
     */
    private long lastBackPressTime;
    private StarFragment starFragment;
    /**
     * Null until onCreate's first switchFragment, which updates it on each change.
     */
    private Fragment currentFragment;
    private int currentTab;
    private List<ImageView> tabIcons = new ArrayList<>();
    private List<TextView> tabLabels = new ArrayList<>();
    /**
     * Index order is StarFragment, HomePageFragment, PersonalFragment. updateTabs and
     * onViewClicked use the same indexes, so the first tab (home icon) shows StarFragment and the
     * second (star icon) shows HomePageFragment.
     */
    private List<BaseFragment> fragments = new ArrayList<>();


    /**
     * 跳转HomePageActivity
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomePageActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //绑定button注解
        ButterKnife.bind(this);
        //初始化tab数据
        initTabViews();
        //初始化Fragments
        initFragments();
        //更新底部tab
        updateTabs(1);
        //切换至第二个tab对应的页面
        switchFragment(currentFragment, getFragment(1));
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 初始化底部tab按钮
     */
    public void initTabViews() {
        tabIcons.add(ivHome);
        tabIcons.add(ivStar);
        tabIcons.add(ivPersonal);
        tabLabels.add(tvHome);
        tabLabels.add(tvStar);
        tabLabels.add(tvMine);
    }

    /**
     * 选择tab
     *
     * @param index
     */
    public void updateTabs(int index) {
        // Any index outside 0..2 paints all three as normal. Example: 1 gives star_select and
        // lightBlue to the second tab and normal to the other two.
        tabIcons.get(0).setImageResource(index == 0 ? R.mipmap.home_select : R.mipmap.home_normal);
        tabIcons.get(1).setImageResource(1 == index ? R.mipmap.star_select : R.mipmap.star_normal);
        tabIcons.get(2).setImageResource(2 == index ? R.mipmap.mine_select : R.mipmap.mine_normal);
        tabLabels.get(0).setTextColor(index == 0 ? getResources().getColor(R.color.lightBlue) : getResources().getColor(R.color.color_999));
        tabLabels.get(1).setTextColor(1 == index ? getResources().getColor(R.color.lightBlue) : getResources().getColor(R.color.color_999));
        tabLabels.get(2).setTextColor(2 == index ? getResources().getColor(R.color.lightBlue) : getResources().getColor(R.color.color_999));

    }

    /**
     * 初始化Fragment
     */
    public void initFragments() {
        starFragment = StarFragment.newInstance();
        fragments.add(starFragment);
        fragments.add(HomePageFragment.newInstance());
        fragments.add(PersonalFragment.newInstance());
    }

    /**
     * The index must be 0..2, or List.get throws IndexOutOfBoundsException.
     */
    public BaseFragment getFragment(int index) {
        return fragments.get(index);
    }


    /**
     * 切换fragment
     *
     * @param from
     * @param to
     */
    public void switchFragment(Fragment from, Fragment to) {
        // Passing the current fragment again does nothing, and on the first call from is null, so
        // only the add runs. A fragment not yet added is attached to fl_content and one already
        // added is shown; the previous one is hidden either way, so fragments keep their state.
        if (from != to) {
            currentFragment = to;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                if (from != null) {
                    ft.hide(from);
                }
                if (to != null) {
                    ft.add(R.id.fl_content, to).commit();
                }
            } else {
                if (from != null) {
                    ft.hide(from);
                }
                if (to != null) {
                    ft.show(to).commit();
                }
            }
        }
    }

    @OnClick({R.id.ll_home, R.id.ll_star, R.id.ll_personal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                updateTabs(0);
                switchFragment(currentFragment, getFragment(0));
                break;
            case R.id.ll_star:
                updateTabs(1);
                switchFragment(currentFragment, getFragment(1));
                break;
            case R.id.ll_personal:
                updateTabs(2);
                switchFragment(currentFragment, getFragment(2));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long backPressTime = System.currentTimeMillis() - lastBackPressTime;
            // Example: presses at t and t+1500 ms exit, while t and t+2500 only show the hint
            // again and restart the window. A gap of exactly 2000 exits, since the test is
            // strictly greater.
            if (backPressTime > 2000) {
                MyToast.showTextToast(getApplicationContext(), "再按一次就退出了");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Finishes every activity that ExitApplication tracks and tells MobclickAgent the
                // process is being killed before ending it.
                ExitApplication.getInstance().finishAllActivities();
                MobclickAgent.onKillProcess(this);
                System.exit(0);
            }
            return true;
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with "edit" true acts: it refreshes starFragment and moves to tab 0,
        // where starFragment sits in fragments.
        if (intent != null) {
            if (intent.getBooleanExtra("edit", false)) {
                starFragment.refreshStarList();
                updateTabs(0);
                switchFragment(currentFragment, getFragment(0));
            }
        }
    }
}
