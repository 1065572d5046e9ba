/*
 * Lists stars, each with its messages nested under it. There is one row per Star, and inside it
 * one inflated sub-item per ChatMessage, added to a LinearLayout in the reverse of the order
 * getMessages returns. Each sub-item shows the star's avatar and name, a sentence built from the
 * message type, and the elapsed time. Tapping a sub-item opens SendMsgActivity for type 3 and
 * ShowDeathInfoActivity for the message's star for other types. Sub-items are rebuilt from scratch
 * on every bind.
 */
package com.android.fxjn.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.activity.SendMsgActivity;
import com.android.fxjn.activity.ShowDeathInfoActivity;
import com.dorvatia.library.datepick.util.DateUtils;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 祭拜留言界面的适配器
 */
public class StarMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stars to show, replaced as a whole by setStars.
     */
    private List<Star> stars;

    private Context context;

    public StarMessageAdapter(List<Star> stars, Context context) {
        this.stars = stars;
        this.context = context;
    }

    public void setStars(List<Star> stars) {
        this.stars = stars;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is only a container; its contents are added in onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.candle_and_msg_item, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Star star = stars.get(position);
        // The copy keeps the reversal below from reordering the Star's own list. A null list stays
        // null and adds no sub-items.
        final List<ChatMessage> messages = star.getMessages() == null ? null : new ArrayList<>(star.getMessages());

        // Children are cleared first because holders are reused and would otherwise still hold
        // the previous star's entries. A star with a null or empty message list adds none.
        ((MessageHolder) holder).messageList.removeAllViews();
        if (messages != null && messages.size() > 0) {
            // The size is taken before reversing, which keeps the count unchanged.
            int size = messages.size();

            // Reversal happens on a copy of the list from getMessages, before the loop and the click
            // handlers index into it, so a rebind shows the same order.
            Collections.reverse(messages);

            for (int i = 0; i < size; i++) {
                final ChatMessage message = messages.get(i);
                // Each message inflates a new sub-item on every bind, so binding time grows with
                // the number of messages.
                View view = View.inflate(context, R.layout.candle_and_msg_adapter, null);
                ((MessageHolder) holder).messageList.addView(view);
                RelativeLayout layoutItem = (RelativeLayout) view.findViewById(R.id.layoutItem);
                RoundImageView photoView = (RoundImageView) view.findViewById(R.id.iv_icon);
                TextView timeView = (TextView) view.findViewById(R.id.tv_death_year);
                TextView nameView = (TextView) view.findViewById(R.id.tv_name);
                TextView msgView = (TextView) view.findViewById(R.id.tv_msg);

                // The tag is an index into the reversed copy that this listener captures, not into
                // star.getMessages().
                layoutItem.setTag(i);
                layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        ChatMessage message = messages.get(position);
                        if (message != null) {
                            // A type 3 message opens its chat room with the sender name. Any other
                            // type opens the star page for the message's starId.
                            if (message.getMessageType() == 3) {
                                Intent intent = new Intent(context, SendMsgActivity.class);
                                intent.putExtra("chatroomId", message.getChatroomId());
                                intent.putExtra("senderName", message.getSenderName());
                                context.startActivity(intent);
                            } else {
                                //跳转到祭拜界面
                                Intent intent = new Intent(context, ShowDeathInfoActivity.class);
                                intent.putExtra("starId", message.getStarId());
                                context.startActivity(intent);
                            }
                        }
                    }
                });

                //圆形图片
                FanxingApplication.imageLoader.displayImage(star.getAvatar(), photoView, FanxingApplication.displayOptions);

                // Every sub-item shows the parent star's name and avatar, not the sender's.
                String starName = star.getName();
                String nickName = message.getSenderName();

                //设置星星名字
                nameView.setText(starName);
                StringBuffer stringBuffer = new StringBuffer();
                // Type 1 gives "<sender> 给<star>留言了", type 2 the "点蜡烛了" form, and type 3 the
                // message text itself. Any other type leaves the text empty.
                if (message.getMessageType() == 1) {
                    stringBuffer.append(nickName).append(" 给").append(starName).append("留言了");
                } else if (message.getMessageType() == 2) {
                    stringBuffer.append(nickName).append(" 给").append(starName).append("点蜡烛了");
                } else if (message.getMessageType() == 3) {
                    stringBuffer.append(message.getMessage());
                }
                msgView.setText(stringBuffer.toString());

                //显示距今时间
                long currentTime = System.currentTimeMillis();
                // Elapsed milliseconds since the message, turned into a label with "前" appended.
                long time = currentTime - message.getTime();
                String mTime = DateUtils.calculateDifferenceTime(time);
                timeView.setText(mTime + "前");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return stars != null ? stars.size() : 0;
    }

    class MessageHolder extends RecyclerView.ViewHolder {

        private LinearLayout messageList;

        public MessageHolder(View itemView) {
            super(itemView);
            // The container that receives the per-message sub-items. removeAllViews empties it at
            // each bind.
            messageList = (LinearLayout) itemView.findViewById(R.id.layoutItem);
        }
    }

}
