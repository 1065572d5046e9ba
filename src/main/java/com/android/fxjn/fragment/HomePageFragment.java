/*
 * Builds the home screen from four server requests: a vertical list from listHistoryStar, a
 * horizontal list from listLastestStar, random stars added as rows to llTest, and a new-message
 * badge driven by queryRecentStar. initData sends the four requests and sets up two gestures:
 * pull-to-refresh reloads everything, and load-more fetches the next page of random stars. Each
 * reply is JSON whose status "s" must be "0" before its payload "d" is used. The list callbacks
 * parse d into Star lists, reverse them, and either hand them to an adapter or inflate rows.
 * pageIndex is shared by load-more, refresh and randomCallback's failure path. The refresh
 * layout's spinners are stopped by randomCallback and by lastestCallback's onFail.
 */
package com.android.fxjn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.activity.MessageActivity;
import com.android.fxjn.activity.SearchActivity;
import com.android.fxjn.activity.ShowDeathInfoActivity;
import com.android.fxjn.adpter.TodayStarAdapter;
import com.android.fxjn.adpter.HomeStarAdapter;
import com.android.fxjn.fragment.base.BaseFragment;
import com.android.fxjn.util.FullyLinearLayoutManager;
import com.android.fxjn.util.SPTools;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.net.callback.ReCallback;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.util.JsonConvertor;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.widget.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 介绍：首页
 */
public class HomePageFragment extends BaseFragment{

    Unbinder unbinder;
    @BindView(R.id.iv_alert)
    ImageView ivAlert;

    /**
     * Badge for new messages. recentCallback shows or hides it, and a tap on layoutAlert hides it.
     */
    @BindView(R.id.bt_newInfo)
    View btNewInfo;

    @BindView(R.id.layoutAlert)
    RelativeLayout layoutAlert;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_search)
    View viewSearch;

    /**
     * addStarItems appends one inflated row per random star here. Only a pull-to-refresh removes
     * rows.
     */
    @BindView(R.id.ll_test)
    LinearLayout llTest;

    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Each callback replaces its list rather than adding to it. randomStars holds only the last
     * page received, since earlier rows already live in llTest.
     */
    private List<Star> todayStars = new ArrayList<>();
    private List<Star> ourStars = new ArrayList<>();
    private List<Star> randomStars = new ArrayList<>();
    private TodayStarAdapter todayAdapter;
    private HomeStarAdapter ourAdapter;
    private Unbinder butterKnifeUnbinder;
    @BindView(R.id.rv_today)
    RecyclerView rvToday;
    @BindView(R.id.rv_our)
    RecyclerView rvOur;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static HomePageFragment newInstance() {
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home2;
    }

    @Override
    protected void initView(View view) {
        // The unbinder is kept for onDestroyView. initData uses rvToday, rvOur, llTest and
        // mRefreshLayout, which are set by this binding.
        butterKnifeUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The four requests go out together, and each reply lands in its own callback below and
        // updates its own part of the screen. The queryRecentStar reply is used only for the
        // message badge.
        DataApi.getInstance().queryRecentStar(20, 0L, recentCallback);
        DataApi.getInstance().listHistoryStar(historyCallback);
        DataApi.getInstance().listLastestStar(lastestCallback, 5);
        // The random list starts at page 1 with 10 items, which are pages 1 and 2 of 5 (the
        // initial pageIndex); later pages ask for 5 each.
        DataApi.getInstance().listRandomStar(randomCallback, 1,10);
        // Both lists use FullyLinearLayoutManager. The today list keeps the default vertical
        // orientation and the second is switched to horizontal.
        FullyLinearLayoutManager todayLayoutManager = new FullyLinearLayoutManager(getActivity());
        rvToday.setLayoutManager(todayLayoutManager);
        // The adapters start on the empty lists, and the callbacks later give them new lists
        // through setStars.
        todayAdapter = new TodayStarAdapter(todayStars, getActivity());
        rvToday.setAdapter(todayAdapter);
        FullyLinearLayoutManager ourLayoutManager = new FullyLinearLayoutManager(getActivity());
        ourLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOur.setLayoutManager(ourLayoutManager);
        ourAdapter = new HomeStarAdapter(ourStars, getActivity());
        rvOur.setAdapter(ourAdapter);

        // 下拉刷新：清空推荐列表并重新加载全部数据
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // addStarItems only appends, so the old rows must go before the random list is
                // fetched again. pageIndex returns to 2 because this reload again brings the first
                // 10.
                llTest.removeAllViews();
                pageIndex = 2;
                DataApi.getInstance().queryRecentStar(20, 0L, recentCallback);
                DataApi.getInstance().listHistoryStar(historyCallback);
                DataApi.getInstance().listLastestStar(lastestCallback,5);
                DataApi.getInstance().listRandomStar(randomCallback, 1,10);
            }
        });

        // 上拉加载更多推荐逝者
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadMoreRandomStars();

            }
        });

    }

    /**
     * Page of 5 random stars last requested. It starts at 2 because initData fetches the first 10
     * itself.
     */
    private int pageIndex = 2;

    /**
     * Increments before the request, so the first load-more asks for page 3, the next for page 4,
     * and so on.
     */
    private void loadMoreRandomStars() {
        pageIndex++;
        // The reply arrives in randomCallback, which appends this page's rows below the ones
        // already shown.
        DataApi.getInstance().listRandomStar(randomCallback, pageIndex, 5);
    }


    @OnClick({R.id.layoutAlert,R.id.view_search})
    public void onViewClicked(View view) {
        // The badge is hidden before the message screen opens. The length saved by recentCallback
        // keeps it hidden until a reply of a different length arrives.
        switch (view.getId()) {
            case R.id.layoutAlert:
                btNewInfo.setVisibility(View.GONE);
                Intent it = new Intent(getActivity(), MessageActivity.class);
                startActivity(it);
                break;
            case R.id.view_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields are null, and recentCallback checks btNewInfo for
        // this.
        butterKnifeUnbinder.unbind();
    }

    //今日逝者
    private ReCallback historyCallback = new ReCallback() {
        // Uses a reply only when "s" is "0" and "d" is neither empty nor "[]". An empty list
        // leaves the shown list unchanged, and any parse error is caught and ignored.
        @Override
        public void onSuccess(String data) {
            try {
                JSONObject object = new JSONObject(data);
                Log.e("data home1", object + "");
                if (object.has("s")) {
                    String s = object.getString("s");
                    if (s != null && s.equals("0")) {
                        //获取成功
                        if (object.has("d")) {
                            String d = object.getString("d");
                            if (!TextUtils.isEmpty(d) && !(d.equals("[]"))) {
                                Gson gson = new Gson();
                                // Gson turns d into a List<Star>. Reversing it shows the reply's
                                // last item first, so a reply of A, B, C is listed as C, B, A.
                                todayStars = gson.fromJson(d,new TypeToken<List<Star>>(){}.getType());
                                if (todayStars != null && todayStars.size() > 0){
                                    Collections.reverse(todayStars);
                                }
                                todayAdapter.setStars(todayStars);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // A failure changes nothing on screen.
        @Override
        public void onFail(String s) {

        }
    };

    //最新逝者
    private ReCallback lastestCallback = new ReCallback() {
        @Override
        public void onSuccess(String data) {
            try {
                JSONObject object = new JSONObject(data);
                Log.e("data home2", object + "");
                if (object.has("s")) {
                    String s = object.getString("s");
                    if (s != null && s.equals("0")) {
                        //获取成功
                        if (object.has("d")) {
                            String d = object.getString("d");
                            if (!TextUtils.isEmpty(d) && !(d.equals("[]"))) {
                                // This callback reparses the whole reply with fastjson and takes
                                // its "d" array. The d string read above serves only for the empty
                                // check.
                                ourStars = JSON.parseArray(String.valueOf(JSON.parseObject(data).getJSONArray("d")), Star.class);
                                if (ourStars != null && ourStars.size() > 0){
                                    Collections.reverse(ourStars);
                                }
                                ourAdapter.setStars(ourStars);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFail(String s) {
            // Ends both spinners with true, whereas randomCallback's onFail passes false.
            if (null != mRefreshLayout) {
                mRefreshLayout.finishRefresh(true);
                mRefreshLayout.finishLoadmore(true);
            }
        }
    };
    //推荐逝者
    private ReCallback randomCallback = new ReCallback() {
        @Override
        public void onSuccess(String data) {
            try {
                // The spinners stop before parsing, so they end even when the reply is rejected or
                // parsing throws.
                if (null != mRefreshLayout) {
                    mRefreshLayout.finishRefresh(true);
                    mRefreshLayout.finishLoadmore(true);
                }
                JSONObject object = new JSONObject(data);
                Log.e("data home3", object + "");
                if (object.has("s")) {
                    String s = object.getString("s");
                    if (s != null && s.equals("0")) {
                        //获取成功
                        if (object.has("d")) {
                            String d = object.getString("d");
                            if (!TextUtils.isEmpty(d) && !(d.equals("[]"))) {
                                Gson gson = new Gson();
                                // Rows are added only for a non-empty page. The page is reversed
                                // first, so its last star becomes the first row added.
                                randomStars = gson.fromJson(d,new TypeToken<List<Star>>(){}.getType());
                                if (randomStars != null && randomStars.size() > 0) {
                                    Collections.reverse(randomStars);
                                    addStarItems(randomStars);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFail(String s) {
            if (null != mRefreshLayout) {
                // Both spinners end marked as failed.
                mRefreshLayout.finishRefresh(false);
                mRefreshLayout.finishLoadmore(false);
            }
            // A failed load-more asks for the same page again next time.
            if (pageIndex > 2) pageIndex--;
        }
    };

    /**
     * Drives the new-message badge by comparing the length of the reply's "d" string with the
     * length saved under "msg" in SPTools.
     */
    ReIdCallback recentCallback = new ReIdCallback() {
        @Override
        public void onSuccess(int id, String data) {
            // btNewInfo is null once onDestroyView has unbound the views; the reply is then dropped.
            if (null == btNewInfo) return;
            // Empty data, an empty map or a non-zero "s" all go to onFail, which hides the badge.
            if(!TextUtils.isEmpty(data)) {
                Map<String, Object> map = JsonConvertor.getMap(data);
                if (map != null && map.size() > 0) {
                    if (Util.getInt(map.get("s")) == 0) {
                        String ds = Util.getString(map.get("d"));
                        // Example: with 0 saved and a d string of 40 characters, 40 is saved and
                        // the badge shows. A later reply of 40 characters then hides it. Only the
                        // character count is compared.
                        if(!TextUtils.isEmpty(ds)&& !ds.equals("[]")) {
                            //获取成功
                            if (SPTools.getInt("msg", 0) == ds.length()) {
                                //消息数据长度一致
                                btNewInfo.setVisibility(View.GONE);
                            } else {
                                //消息数据长度不一致
                                SPTools.saveInt("msg", ds.length());
                                btNewInfo.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // A successful but empty list hides the badge and leaves the saved
                            // length unchanged.
                            btNewInfo.setVisibility(View.GONE);
                        }
                    } else {
                        // The server's "m" text is passed on, but onFail uses it for nothing; it
                        // only hides the badge.
                        onFail(Util.getString(map.get("m")));
                    }
                } else {
                    onFail("");
                }
            }else {
                onFail("");
            }
        }

        @Override
        public void onFail(String s) {
            // btNewInfo is null once the views are unbound, and the check then skips the update.
            if (null != btNewInfo)
                btNewInfo.setVisibility(View.GONE);
        }
    };

    /**
     * Inflates one item_home_today row per star and appends it to llTest in list order. Rows from
     * earlier pages stay in place.
     */
    public void addStarItems(List<Star> randomStars) {
        for (int i = 0; i < randomStars.size(); i++) {
            // Inflated with a null parent, so the row joins the container only at addView.
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_today, null);
            final RelativeLayout layoutItem = (RelativeLayout) item.findViewById(R.id.layoutItem);
            RoundImageView imgIcon = (RoundImageView) item.findViewById(R.id.iv_icon);
            // With no avatar, the row keeps the layout's image.
            if (null != randomStars.get(i).getAvatar()) {
                FanxingApplication.imageLoader.displayImage(randomStars.get(i).getAvatar(), imgIcon, FanxingApplication.displayOptions);
            }
            TextView tvName = (TextView) item.findViewById(R.id.tv_name);
            TextView tvYear = (TextView) item.findViewById(R.id.tv_year);
            TextView tvInfo = (TextView) item.findViewById(R.id.tv_info);

            if (!TextUtils.isEmpty(randomStars.get(i).getName())) {
                tvName.setText(randomStars.get(i).getName());
            }
            // The "逝于：" prefix keeps this text non-empty, so the year line is always set.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("逝于：");
            stringBuffer.append(randomStars.get(i).getDeathdayStr());
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                tvYear.setText(stringBuffer.toString());
            }
            if (!TextUtils.isEmpty(randomStars.get(i).getBrief())) {
                tvInfo.setText(randomStars.get(i).getBrief());
            }
            // Final copy so the click listener can read this row's star after the loop moves on.
            final Star star = randomStars.get(i);

            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ShowDeathInfoActivity.class);
                    // The star's id goes to ShowDeathInfoActivity under the key "starId".
                    intent.putExtra("starId", star.getId());
                    getActivity().startActivity(intent);
                }
            });
            llTest.addView(item);
        }
    }
}
