/*
 * Drives the private-message chat screen under Robolectric and checks which messages it binds,
 * paging back with a pull-down, sending, and the toasts it shows on refusal or network loss. The
 * static helpers read and operate the views of SendMsgActivity. Each test seeds users and messages
 * through as(...) and opens the chat from either the message centre list or a profile. Because
 * replies arrive asynchronously, the tests poll with waitFor instead of asserting straight away.
 */
package com.android.fxjn;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.fxjn.activity.MessageActivity;
import com.android.fxjn.activity.SendMsgActivity;
import com.android.fxjn.activity.ShowUserInfoActivity;
import com.android.fxjn.fragment.PrivateMsgFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.7 (and 2.3 for another user): conversations, paging, sending. */
public class ChatTest extends AppTest {

    /** Each chat row bound by the screen's adapter, as "R:text" (own, right) or "L:text". */
    @SuppressWarnings("unchecked")
    static List<String> rows(SendMsgActivity chat) {
        // Builds and binds a fresh holder for every adapter position instead of reading the
        // RecyclerView's children, so items that are not laid out are still reported.
        RecyclerView rv = chat.findViewById(R.id.rv_msg);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            // The side is taken from whether the right-hand layout is visible, so a bound own
            // message "晚安" yields "R:晚安".
            boolean right = h.itemView.findViewById(R.id.layoutRight).getVisibility() == View.VISIBLE;
            out.add((right ? "R:" : "L:") + ((TextView) h.itemView.findViewById(right ? R.id.tv_right_msg : R.id.tv_left_msg)).getText());
        }
        return out;
    }

    static void send(SendMsgActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.et_comment)).setText(text);
        chat.findViewById(R.id.bt_send).performClick();
    }

    static String title(SendMsgActivity chat) {
        return text(chat, R.id.tv_title);
    }

    @Test
    public void conversationLoadsNewestPagePullsOlderAndSends() throws Exception {
        JSONObject o = register(newPhone(), "旁人"), me = signIn("聊天者");
        long room = as(o, "queryChatroomWith", "targetUserId", me.getString("id")).getJSONObject("d").getLong("id");
        // Odd i is sent by the other user and even i by the signed-in one, so odd messages appear
        // on the left and even ones on the right.
        for (int i = 1; i <= 12; i++)
            as(i % 2 == 0 ? me : o, "publishPM", "chatroomId", "" + room, "message", "{\"message\":\"第" + i + "句\"}");
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        HomeTest.privateTab(centre);
        RecyclerView pms = HomeTest.page(centre, PrivateMsgFragment.class).findViewById(R.id.rv_msg);
        // The centre should list exactly this one conversation; clicking the first child of that
        // row opens the chat.
        waitFor(() -> pms.getChildCount() == 1);
        ((ViewGroup) pms.getChildAt(0)).getChildAt(0).performClick();
        SendMsgActivity chat = next(centre, SendMsgActivity.class);
        assertEquals("旁人", title(chat));
        // The first page holds the 10 newest messages, 3 to 12: index 0 is 第3句 (odd, left) and
        // index 9 is 第12句 (even, right).
        waitFor(() -> rows(chat).size() == 10);
        assertEquals("L:第3句", rows(chat).get(0));
        assertEquals("R:第12句", rows(chat).get(9));
        // The pull-down fetches the two older messages and puts them in front, so the count goes
        // from 10 to 12 and the oldest comes first.
        swipe(chat.findViewById(R.id.layout_refresh));
        waitFor(() -> rows(chat).size() == 12);
        assertEquals("[L:第1句, R:第2句, L:第3句]", rows(chat).subList(0, 3).toString());
        // Empty input is refused with a toast and no row is added.
        send(chat, "");
        assertEquals("信息不能为空", toast());
        send(chat, "晚安");
        // An own message is appended at the end on the right, and the input is cleared after the
        // send succeeds.
        waitFor(() -> rows(chat).size() == 13);
        assertEquals("R:晚安", rows(chat).get(12));
        assertEquals("", text(chat, R.id.et_comment));
    }

    @Test
    public void otherProfileShowsDetailAndOpensChatThatFindsTheRoomAndSends() throws Exception {
        signIn("访客");
        JSONObject o = register(newPhone(), "主页主人");
        ShowUserInfoActivity profile = Robolectric.buildActivity(ShowUserInfoActivity.class,
                new Intent().putExtra("userId", o.getLong("id"))).setup().get();
        waitFor(() -> text(profile, R.id.tvUserName).equals("主页主人"));
        assertEquals("b", text(profile, R.id.tvUserBrief));
        assertEquals(View.GONE, profile.findViewById(R.id.rv_head_icon).getVisibility()); // no avatar yet
        Button send = profile.findViewById(R.id.bt_send_msg);
        assertEquals("发私信", send.getText().toString());
        send.performClick();
        // The profile passes its owner's id as receiverId; the -1 default makes a missing extra
        // fail the assertion.
        assertEquals(o.getLong("id"), shadowOf(profile).peekNextStartedActivity().getLongExtra("receiverId", -1));
        SendMsgActivity chat = next(profile, SendMsgActivity.class);
        assertEquals("主页主人", title(chat));
        View none = chat.findViewById(R.id.layout_no_data);
        // No room exists between these users yet, so the empty placeholder shows until the first
        // message is sent.
        waitFor(none::isShown);
        send(chat, "你好");
        waitFor(() -> rows(chat).size() == 1);
        assertEquals("[R:你好]", rows(chat).toString());
        assertFalse(none.isShown());
    }

    @Test
    public void chatToastsRefusalsAndNetworkFailures() throws Exception {
        signIn("外人");
        // No room has this id, and the screen reports that with a toast.
        SendMsgActivity chat = Robolectric.buildActivity(SendMsgActivity.class,
                new Intent().putExtra("chatroomId", 987654321L).putExtra("senderName", "谁")).setup().get();
        waitFor(() -> "聊天不存在".equals(toast()));
        offline();
        send(chat, "在吗");
        waitFor(() -> "网络不好".equals(toast()));
        // A send that failed offline leaves the typed text in place so it can be sent again.
        assertEquals("在吗", text(chat, R.id.et_comment));
    }
}
