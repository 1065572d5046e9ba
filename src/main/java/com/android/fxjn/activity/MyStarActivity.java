/*
 * Shows the user's messages as a paged list in an XListView with pull-to-refresh and load-more.
 * onCreate asks for page 1, and every reply goes to messageCallback. The callback reads the
 * "s"/"d" JSON, parses "d" into ChatMessage objects and hands the shared messages list to the
 * adapter. The page field links the two sides: onRefresh resets it to 1 so the reply replaces the
 * list, and onLoadMore raises it so the reply is appended. The request is sent before the views
 * are looked up, so the callback relies on the reply arriving after initData has run.
 */
package com.android.fxjn.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.fxjn.R;
import com.android.fxjn.adpter.MyStarAdapter;
import com.dorvatia.library.net.event.DataEventType;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.view.XListView;
import com.dorvatia.library.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyStarActivity extends BaseActivity implements XListView.IXListViewListener {
    private ImageView backButton;
    private XListView listView;
    private MyStarAdapter adapter;
    /**
     * Sent as the first argument of every listMyMessages call; the second argument is always 1.
     */
    private int pageSize = 10;
    /**
     * 1-based page number; the callback reads it to choose between replacing the list (page 1) and
     * appending to it (later pages).
     */
    private int page = 1;
    /**
     * Holds every page loaded so far; the adapter receives this same list after each non-empty
     * reply.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private View noDataLayout;
    private ImageView noDataImage;
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyStarActivity");
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyStarActivity");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_star);
        // The first page is requested here, and onRefresh asks for it again.
        DataApi.getInstance().listMyMessages(pageSize,1,page,messageCallback);
        initView();
        initNoDataView();
        initData();
        initEvent();
    }
    @Override
    protected void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_back);
        listView = findViewById(R.id.listMyStar);
    }
    private void initNoDataView() {
        noDataLayout = findViewById(R.id.layout_no_data);
        noDataImage = (ImageView) noDataLayout.findViewById(R.id.rv_no);
        // Hidden until a reply shows there is nothing to list.
        noDataLayout.setVisibility(View.GONE);
    }
    @Override
    protected void initData() {
        super.initData();
        listView.setVisibility(View.VISIBLE);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // Routes pull-down to onRefresh and pull-up to onLoadMore.
        listView.setXListViewListener(this);
        adapter = new MyStarAdapter(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onRefresh() {
        page = 1;
        DataApi.getInstance().listMyMessages(pageSize,1,page,messageCallback);
    }
    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onFail rolls it back, an empty page does not.
        page += 1;
        DataApi.getInstance().listMyMessages(pageSize,1,page,messageCallback);
    }
    ReIdCallback messageCallback = new ReIdCallback() {
        @Override
        public void onSuccess(int reType, String result) {
            try {
                // Both indicators are stopped before any parsing, so every reply ends the spinner,
                // including errors, other reTypes and unparseable bodies.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = new JSONObject(result);
                    if (object.has("s")) {
                        String s = object.getString("s");
                        if (!TextUtils.isEmpty(s) && s.equals("0")) {
                            // Only LISTMYMESSAGE bodies are read. Other types just stop the
                            // indicators.
                            if (reType == DataEventType.LISTMYMESSAGE) {
                                if (object.has("d")) {
                                    String d = object.getString("d");
                                    // Example: on page 2 a "d" of two messages is appended after
                                    // the 10 already held, so messages grows from 10 to 12.
                                    if (!TextUtils.isEmpty(d) && !d.equals("[]")) {
                                        noDataLayout.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        Gson gson = new Gson();
                                        List<ChatMessage> list = gson.fromJson(d, new TypeToken<List<ChatMessage>>() {
                                        }.getType());
                                        // The clear happens only after a non-empty reply arrives,
                                        // so a refresh keeps the old rows on screen until new ones
                                        // replace them.
                                        if (page == 1) {
                                            messages.clear();
                                        }
                                        if (list != null && list.size() > 0) {
                                            messages.addAll(list);
                                            adapter.setMessages(messages);
                                        }
                                    } else if (!TextUtils.isEmpty(d) && d.equals("[]")) {
                                        // A "[]" on page 1 means the user has no messages, so the
                                        // empty layout is shown; on later pages the list keeps its
                                        // rows and only a toast appears.
                                        if(page > 1) {
                                            MyToast.showTextToast(MyStarActivity.this, "已经是最后一页，没有更多数据了");
                                        } else {
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // "d" is present but empty, which is handled as no data
                                        // whatever the page.
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else if (object.has("m")) {
                            String m = object.getString("m");
                            if (!TextUtils.isEmpty(m)) {
                                onFail(m);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors are only logged, because the indicators were already stopped above.
                e.printStackTrace();
            }
        }
        @Override
        public void onFail(String error) {
            listView.stopRefresh();
            listView.stopLoadMore();
            // The failed page is asked for again on the next load-more.
            if (page > 1) page -= 1;
            MyToast.showTextToast(MyStarActivity.this, error);
        }
    };
}
