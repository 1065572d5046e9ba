/*
 * Shows recent private messages from DataApi in a pull-to-refresh RecyclerView, and switches to a
 * no-data layout when nothing usable comes back. Both onCreate and a swipe go through
 * loadMessages, whose shared callback parses the reply, rebuilds privateMsgs, reverses it and
 * hands it to msgAdapter. The callback writes to views that onCreateView and initViews set up.
 * onResume and onPause bracket the page for Umeng analytics.
 */
package com.android.fxjn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.fxjn.R;
import com.android.fxjn.adpter.PrivateMsgAdapter;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.PrivateMsg;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.util.JsonConvertor;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PrivateMsgFragment extends Fragment {

    private RecyclerView msgRecyclerView;
    private View noDataView;
    private ImageView noDataImage;
    /**
     * Paging cursor handed to loadMessages; onCreate sets it to 0.
     */
    private long lastMsgId;
    private PrivateMsgAdapter msgAdapter;
    /**
     * Shared by the callback and the adapter; stays null until a reply with at least one element
     * arrives.
     */
    private List<PrivateMsg> privateMsgs;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so the time between resume and
        // pause counts as one page view.
        MobclickAgent.onPageStart("PrivateMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PrivateMsgFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastMsgId = 0;
        // The first request is sent here, before onCreateView has built the views.
        loadMessages(lastMsgId);

    }

    public void loadMessages(long lastId) {
        // Page size asked of the server; onCreate and the refresh gesture both pass lastId 0.
        int count = 20;
        DataApi.getInstance().queryRecentPM(count, lastId, callback);
    }

    /**
     * Handles queryRecentPM replies: a JSON map where "s" equal to 0 means success, "d" holds the
     * message array and "m" the error text.
     */
    ReIdCallback callback = new ReIdCallback() {
        @Override
        public void onSuccess(int reqID, String response) {
            // Stops the swipe spinner for every outcome; onFail stops it too.
            refreshLayout.setRefreshing(false);
            if (!TextUtils.isEmpty(response)) {
                Map<String, Object> map = JsonConvertor.getMap(response);
                if (map != null && map.size() > 0) {
                    if (Util.getInt(map.get("s")) == 0) {
                        String d = Util.getString(map.get("d"));
                        // A missing data string and a literal empty JSON array both count as no
                        // messages, e.g. d = "[]" shows the no-data layout and hides the list.
                        if (TextUtils.isEmpty(d) || !TextUtils.isEmpty(d) && d.equals("[]")) {
                            noDataView.setVisibility(View.VISIBLE);
                            msgRecyclerView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                            msgRecyclerView.setVisibility(View.VISIBLE);
                            // Splits the array into one JSON string per message.
                            List<String> messageJsons = JsonConvertor.getStringList(d);
                            if (messageJsons != null && messageJsons.size() > 0) {
                                if (privateMsgs == null) {
                                    privateMsgs = new ArrayList<PrivateMsg>();
                                }
                                // Old entries are dropped only when the new array has elements, so
                                // a refresh replaces the list instead of appending to it.
                                privateMsgs.clear();
                                PrivateMsg privateMsg;
                                Gson gson = new Gson();
                                for (String messageJson : messageJsons) {
                                    if (!TextUtils.isEmpty(messageJson)) {
                                        // Each element is parsed with Gson on its own; blank
                                        // strings and null results are left out.
                                        privateMsg = gson.fromJson(messageJson, new TypeToken<PrivateMsg>(){}
                                                .getType());
                                        if (privateMsg != null) {
                                            privateMsgs.add(privateMsg);
                                        }
                                    }
                                }
                            }
                            if (privateMsgs != null && privateMsgs.size()>0) {
                                // Reverses the server order before display, e.g. [A, B, C] from
                                // the server is shown as C, B, A.
                                Collections.reverse(privateMsgs);
                            }
                            msgAdapter.setPrivateMsgs(privateMsgs);
                        }
                    } else {
                        // A non-zero status passes the server's "m" text to onFail for the toast.
                        onFail(Util.getString(map.get("m")));
                    }
                } else {
                    // An empty or unparseable map is reported with an empty message.
                    onFail("");
                }
            } else {
                onFail("");
            }

        }

        @Override
        public void onFail(final String msg) {
            // Every failure path hides the list, shows the no-data layout and toasts msg, which is
            // blank for the local failure cases.
            refreshLayout.setRefreshing(false);
            noDataView.setVisibility(View.VISIBLE);
            msgRecyclerView.setVisibility(View.GONE);
            MyToast.showTextToast(getActivity(), msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_query_can_and_msg, container,
                false);
        // Runs first so that noDataView is hidden before any data arrives.
        initViews(view);
        msgRecyclerView = (RecyclerView) view.findViewById(R.id.rv_msg);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for the first page with id 0.
                loadMessages(0);
            }
        });
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // privateMsgs may still be null here; setPrivateMsgs in the callback supplies the list
        // later.
        msgAdapter = new PrivateMsgAdapter(privateMsgs, getActivity());
        msgRecyclerView.setAdapter(msgAdapter);
        return view;
    }

    private void initViews(View view) {
        noDataView = view.findViewById(R.id.layout_no_data);
        // The image is looked up inside the no-data layout.
        noDataImage = (ImageView) (view.findViewById(R.id.layout_no_data))
                .findViewById(R.id.rv_no);
        noDataView.setVisibility(View.GONE);
    }
}
