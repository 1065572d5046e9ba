/*
 * Star search screen. Text typed into searchInput is sent to DataApi.searchStar, and each reply
 * that matches the current text goes to starCallback. starCallback parses "d" into a List of Star
 * objects and gives it to StarListAdapter. A status other than "0", a missing, empty or "[]" "d",
 * or a parse error all go to onFail, which hides the results and shows the no-data layout. The
 * delete button clears the text and the shown results, and cancel closes the screen. initView must
 * run before initNoDataView, which hides resultList.
 */
package com.android.fxjn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.fxjn.R;
import com.android.fxjn.adpter.StarListAdapter;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * Searches as the user types. Each non-empty edit sends one request, with no delay or cancelling
 * of earlier ones; only the reply for the text still shown is used.
 */
public class SearchActivity extends BaseActivity {
    private ImageView deleteButton;
    private TextView cancelButton;
    private ImageView searchIcon;
    private EditText searchInput;
    private RecyclerView resultList;
    private StarListAdapter adapter;
    /**
     * Null until the first successful reply; each successful reply replaces it with a newly parsed
     * list instead of filling the old one.
     */
    private List<Star> stars;
    private View noDataLayout;
    private ImageView noDataImage;

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchActivity");
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initNoDataView();
        initData();
        initEvent();
    }

    private void initNoDataView() {
        noDataLayout = findViewById(R.id.layout_no_data);
        noDataImage = (ImageView)noDataLayout.findViewById(R.id.rv_no);
        // The screen opens with the empty layout, since nothing has been searched yet.
        noDataLayout.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        deleteButton = findViewById(R.id.iv_delete);
        cancelButton = findViewById(R.id.tv_cancel);
        searchIcon = findViewById(R.id.iv_search);
        searchInput = findViewById(R.id.et_search);
        resultList = findViewById(R.id.rv_com_view);
    }

    @Override
    protected void initData() {
        super.initData();
        resultList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with the initial null list; later results arrive through setStars.
        adapter = new StarListAdapter(stars,this);
        resultList.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with an empty key, which hides this button
                // and sends no request.
                searchInput.setText("");
                if(stars != null && stars.size() > 0) {
                    stars.clear();
                }
                // Called even when stars is null, in which case the adapter receives null.
                adapter.setStars(stars);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The delete button is shown only while there is text to clear.
                if(!TextUtils.isEmpty(charSequence.toString())) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Final so the reply callbacks below can compare it with the text shown when the
                // reply arrives.
                final String key = editable.toString();
                if(!TextUtils.isEmpty(key)) {
                    // A reply arriving after the text has changed again is dropped.
                    DataApi.getInstance().searchStar(key, new ReIdCallback() {
                        @Override
                        public void onSuccess(int code, String response) {
                            // Example: typing "a" then "ab" sends two requests; if the reply for
                            // "a" comes back last, "a" does not equal "ab" and the reply is
                            // ignored.
                            if (key.equals(searchInput.getText().toString())) starCallback.onSuccess(code, response);
                        }

                        @Override
                        public void onFail(String msg) {
                            if (key.equals(searchInput.getText().toString())) starCallback.onFail(msg);
                        }
                    });
                }
            }
        });
    }
    ReIdCallback starCallback = new ReIdCallback() {
        @Override
        public void onSuccess(int code, String response) {
            try {
                JSONObject object = new JSONObject(response);
                if(object.has("s")) {
                    String status = object.getString("s");
                    if(status != null && status.equals("0")) {
                        if(object.has("d")) {
                            String d = object.getString("d");
                            if(!TextUtils.isEmpty(d) && !d.equals("[]")) {
                                resultList.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                // This new list is the one the delete button clears later.
                                stars = gson.fromJson(d,new TypeToken<List<Star>>(){}.getType());
                                adapter.setStars(stars);
                            } else {
                                // Every failure path passes an empty message because onFail does
                                // not read it; it only switches to the empty layout.
                                onFail("");
                            }
                        } else {
                            onFail("");
                        }
                    } else {
                        onFail("");
                    }
                } else {
                    onFail("");
                }
            }catch (Exception e){
                onFail("");
            }
        }
        @Override
        public void onFail(String msg) {
            // Results from an earlier search are hidden but not cleared from stars.
            resultList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    };
}
