/*
 * Chat screen for a single chatroom. onCreate reads the chatroom id, receiver id and sender name
 * from the intent. If no chatroom id is given, queryChatroomWith looks up the room with the
 * receiver first, and the "id" in its reply starts paged loading. Every request shares
 * messageCallback, which branches on reType: paged loads put older messages in front, a sent
 * message's reply appends the new ones not yet shown, and the room lookup stores chatroomId. The
 * messages list is shared with ChatMessageAdapter, and each pull-to-refresh raises page to fetch
 * an older page.
 */
package com.android.fxjn.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.fxjn.R;
import com.android.fxjn.adpter.ChatMessageAdapter;
import com.dorvatia.library.net.event.DataEventType;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.net.bean.Chatroom;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.recyclerview.LQRRecyclerView;
import com.dorvatia.library.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SendMsgActivity extends BaseActivity {
    /**
     * Intent extra keys; a missing id extra reads as -1.
     */
    public static final String EXTRA_CHATROOM_ID = "chatroomId";
    public static final String EXTRA_RECEIVER_ID = "receiverId";
    public static final String EXTRA_SENDER_NAME = "senderName";
    private Button sendButton;
    private EditText commentInput;
    private ImageView backButton;
    private TextView titleView;
    /**
     * -1 until the intent or the QUERYCHATROOMWITH reply provides an id.
     */
    private long chatroomId;
    private long receiverId;
    private String senderName;
    private View noDataLayout;
    private LQRRecyclerView messageList;
    private SwipeRefreshLayout refreshLayout;
    private ChatMessageAdapter adapter;
    /**
     * Page 1 is the newest messages; each pull-down asks for the next higher page.
     */
    private int page = 1;
    private List<ChatMessage> messages = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SendMsgActivity");
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SendMsgActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_msg);
        chatroomId = getIntent().getLongExtra(EXTRA_CHATROOM_ID,-1);
        receiverId = getIntent().getLongExtra(EXTRA_RECEIVER_ID,-1);
        senderName = getIntent().getStringExtra(EXTRA_SENDER_NAME);
        initView();
        initNoDataView();
        initData();
        initEvent();
    }
    private void initNoDataView() {
        noDataLayout = findViewById(R.id.layout_no_data);
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        sendButton = findViewById(R.id.bt_send);
        commentInput = findViewById(R.id.et_comment);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        messageList = findViewById(R.id.rv_msg);
        refreshLayout = findViewById(R.id.layout_refresh);
    }

    @Override
    protected void initData() {
        super.initData();
        if(!TextUtils.isEmpty(senderName)) {
            titleView.setText(senderName);
        }
        // A known room loads at once; otherwise the room is looked up by receiver and loading
        // starts from the reply. The adapter and layout manager are created below, so this relies
        // on the reply arriving afterwards.
        if(chatroomId != -1) {
            loadMessages();
        } else {
            DataApi.getInstance().queryChatroomWith(receiverId,messageCallback);
        }
        adapter = new ChatMessageAdapter(messages,this);
        layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down fetches an older page instead of reloading, and the page number is
                // raised before the request is sent.
                page += 1;
                loadMessages();
            }
        });
    }

    private void loadMessages() {
        // Ten messages per page; the 1 is the same fixed third argument every time.
        DataApi.getInstance().getChatroomPaged(chatroomId,10,1,page,messageCallback);
    }

    public void scrollToPosition(int position) {
        // Puts the item at the top with no offset, and stack-from-end keeps a short list anchored
        // to the bottom of the view.
        layoutManager.scrollToPositionWithOffset(position,0);
        layoutManager.setStackFromEnd(true);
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
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = commentInput.getText().toString();
                // Empty input shows a toast and sends nothing.
                if(TextUtils.isEmpty(message)) {
                    MyToast.showTextToast(SendMsgActivity.this,"信息不能为空");
                } else {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setMessage(message);
                    // The reply comes back as PUBLISHPM, and its "d" is appended to the end of the
                    // conversation.
                    DataApi.getInstance().publishPM(chatroomId,0L,chatMessage,messageCallback);
                }
            }
        });
    }

    ReIdCallback messageCallback = new ReIdCallback() {
        @Override
        public void onSuccess(final int reType, String result) {
            try {
                // The refresh spinner stops on every reply before anything is parsed.
                refreshLayout.setRefreshing(false);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = new JSONObject(result);
                    if (object.has("s")) {
                        String s = object.getString("s");
                        if (!TextUtils.isEmpty(s) && s.equals("0")) {
                            if (object.has("d")) {
                                String d = object.getString("d");
                                if (!TextUtils.isEmpty(d)) {
                                    // One callback serves three reTypes. PUBLISHPM carries a message
                                    // list, GETCHATROOMPAGED a Chatroom, and QUERYCHATROOMWITH an
                                    // object with an "id".
                                    if (reType == DataEventType.PUBLISHPM) {
                                        commentInput.setText("");
                                        Gson gson = new Gson();
                                        List<ChatMessage> list = gson.fromJson(d, new TypeToken<List<ChatMessage>>() {
                                        }.getType());
                                        if(list != null && list.size() > 0) {
                                            refreshLayout.setVisibility(View.VISIBLE);
                                            noDataLayout.setVisibility(View.GONE);
                                            // Drop messages that are already shown
                                            List<ChatMessage> same = new ArrayList<>();
                                            // Compares every returned message with every shown one
                                            // by id. Example: returned ids 5 and 6 with 5 already
                                            // shown leaves only 6 to append.
                                            for(ChatMessage message:list) {
                                                for(ChatMessage shown:messages) {
                                                    if(shown.getId() == message.getId()) {
                                                        same.add(message);
                                                    }
                                                }
                                            }
                                            // same holds the very objects taken from list, so
                                            // removeAll takes out exactly the duplicates.
                                            list.removeAll(same);
                                            // Reversed like the paged branch, so both paths add
                                            // messages in the reverse of the order the server sent
                                            // them.
                                            Collections.reverse(list);
                                            messages.addAll(list);
                                            // messages.size() is one past the last index, which
                                            // moves the view to the newest message.
                                            scrollToPosition(messages.size());
                                            messageList.moveToPosition(messages.size());
                                            adapter.setMessages(messages);
                                        }
                                    } else if (reType == DataEventType.GETCHATROOMPAGED) {
                                        Gson gson = new Gson();
                                        Chatroom chatroom = gson.fromJson(d, new TypeToken<Chatroom>() {
                                        }.getType());
                                        if (chatroom != null) {
                                            // Page 1 replaces the conversation; higher pages keep
                                            // it and put older messages in front.
                                            if (page == 1) {
                                                messages.clear();
                                            }
                                            List<ChatMessage> list = chatroom.getMessages();
                                            if (list != null && list.size() > 0) {
                                                refreshLayout.setVisibility(View.VISIBLE);
                                                noDataLayout.setVisibility(View.GONE);
                                                Collections.reverse(list);
                                                // Example: on page 2, a reply of [m20, m19] is
                                                // reversed to [m19, m20] and inserted at index 0,
                                                // above the messages already shown.
                                                messages.addAll(0, list);
                                                scrollToPosition(messages.size());
                                                messageList.moveToPositionAfterLoad(messages.size());
                                                adapter.setMessages(messages);
                                            } else if (page == 1) {
                                                refreshLayout.setVisibility(View.GONE);
                                                noDataLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // A "d" that parses to null hides the conversation
                                            // whatever the page.
                                            refreshLayout.setVisibility(View.GONE);
                                            noDataLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else if(reType == DataEventType.QUERYCHATROOMWITH) {
                                        JSONObject chatroomJson = new JSONObject(d);
                                        if(chatroomJson != null) {
                                            if(chatroomJson.has("id")) {
                                                // Once set, chatroomId is also used by later sends
                                                // and pull-downs; a negative id is stored but starts
                                                // no load.
                                                chatroomId = chatroomJson.getLong("id");
                                                if(chatroomId >= 0) {
                                                    loadMessages();
                                                }
                                            }
                                        }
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
                // Any parse or JSON error shows a fixed retry toast through onFail, which also
                // stops the spinner.
                onFail("解析失败，稍后重试");
            }
        }

        @Override
        public void onFail(String error) {
            // Stops the spinner here too, because onFail is called both by the network layer and
            // from onSuccess.
            refreshLayout.setRefreshing(false);
            MyToast.showTextToast(SendMsgActivity.this, error);
        }
    };
}
