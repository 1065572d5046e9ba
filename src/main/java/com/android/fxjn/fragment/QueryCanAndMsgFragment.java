/*
 * Lists recent star entries from DataApi in a pull-to-refresh RecyclerView, and falls back to a
 * no-data layout on empty or failed replies. onCreate and each swipe call loadStars with id 0. The
 * shared callback parses the reply through StarUtil, rebuilds stars, reverses it and gives it to
 * starAdapter. The callback writes to views that onCreateView sets up, and onResume and onPause
 * bracket the page for Umeng analytics.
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
import com.android.fxjn.adpter.StarMessageAdapter;
import com.android.fxjn.util.StarUtil;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.util.JsonConvertor;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QueryCanAndMsgFragment extends Fragment {

    private RecyclerView starRecyclerView;
    private View noDataView;
    private ImageView noDataImage;
    /**
     * Shared by the callback and the adapter; null until a reply with at least one element
     * arrives.
     */
    private List<Star> stars;
    private SwipeRefreshLayout refreshLayout;
    private StarMessageAdapter starAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // Matched with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("QueryCanAndMsgFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QueryCanAndMsgFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request goes out before onCreateView has built the views.
        loadStars(0);
    }

    public void loadStars(long lastId) {
        // Twenty entries per request, starting after lastId.
        int count = 20;
        DataApi.getInstance().queryRecentStar(count, lastId, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_query_can_and_msg, container,
                false);
        // Looked up before initViews; the order between them does not matter, because each sets
        // different fields.
        starRecyclerView = (RecyclerView) view.findViewById(R.id.rv_msg);
        initViews(view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        // stars may still be null here; setStars in the callback provides the list later.
        starAdapter = new StarMessageAdapter(stars, getActivity());
        starRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        starRecyclerView.setAdapter(starAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe always reloads from id 0, the first page.
                loadStars(0L);
            }
        });
        return view;
    }

    /**
     * Parses queryRecentStar replies: "s" equal to 0 means success, "d" carries the array of stars
     * and "m" the server's error text.
     */
    ReIdCallback callback = new ReIdCallback() {
        @Override
        public void onSuccess(int reqID, String response) {
            // Ends the refresh animation before any branch runs.
            refreshLayout.setRefreshing(false);
            if (!TextUtils.isEmpty(response)) {
                Map<String, Object> map = JsonConvertor.getMap(response);
                if (map != null && map.size() > 0) {
                    if (Util.getInt(map.get("s")) == 0) {
                        String d = Util.getString(map.get("d"));
                        // An empty string or "[]" in "d" means no stars, so the no-data layout
                        // replaces the list.
                        if (TextUtils.isEmpty(d) || !TextUtils.isEmpty(d) && d.equals("[]")) {
                            noDataView.setVisibility(View.VISIBLE);
                            starRecyclerView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                            starRecyclerView.setVisibility(View.VISIBLE);
                            // One JSON string per star.
                            List<String> starJsons = JsonConvertor.getStringList(d);
                            if (starJsons != null && starJsons.size() > 0) {
                                if (stars == null) {
                                    stars = new ArrayList<Star>();
                                }
                                Star star;
                                // Cleared only when the array has elements, so a refresh replaces
                                // the old entries.
                                stars.clear();
                                for (String starJson : starJsons) {

                                    // Blank elements and the literal text "null" are skipped;
                                    // StarUtil.jsonStarData parses the rest, and null results are
                                    // dropped.
                                    if (!TextUtils.isEmpty(starJson) && !starJson.equals("null")) {
                                        star = StarUtil.jsonStarData(starJson);
                                        if (star != null) {
                                            stars.add(star);
                                        }
                                    }

                                }
                            }
                            if (stars != null && stars.size()>0) {
                                // Flips the server order, e.g. stars received as [1, 2, 3] are
                                // displayed as 3, 2, 1.
                                Collections.reverse(stars);
                            }
                            starAdapter.setStars(stars);

                        }
                    } else {
                        // A non-zero status shows the server message from "m".
                        onFail(Util.getString(map.get("m")));
                    }
                } else {
                    // An empty or unparseable map fails with a blank message.
                    onFail("");
                }
            } else {
                onFail("");
            }

        }

        @Override
        public void onFail(final String msg) {
            // Hides the list, shows the no-data layout and toasts msg for every failure.
            refreshLayout.setRefreshing(false);
            noDataView.setVisibility(View.VISIBLE);
            starRecyclerView.setVisibility(View.GONE);
            MyToast.showTextToast(getActivity(), msg);
        }
    };

    private void initViews(View view) {
        noDataView = view.findViewById(R.id.layout_no_data);
        // The image view sits inside the no-data layout, which starts hidden.
        noDataImage = (ImageView) (view.findViewById(R.id.layout_no_data))
                .findViewById(R.id.rv_no);
        noDataView.setVisibility(View.GONE);
    }

}
