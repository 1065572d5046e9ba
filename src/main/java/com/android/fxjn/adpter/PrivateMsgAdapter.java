/*
 * Shows one RecyclerView row per PrivateMsg conversation, and each row displays only the first
 * ChatMessage of its list: the sender's avatar and name, the message text and the time since it
 * was sent. onBindViewHolder inflates a fresh child layout into the row's container on every bind
 * and wires the child's views and click target there. A tap routes by message type: type 3 opens
 * SendMsgActivity for the chat room, and any other type opens ShowDeathInfoActivity for the star.
 * setPrivateMsgs replaces the whole list and redraws every row.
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
import com.dorvatia.library.net.bean.PrivateMsg;
import com.dorvatia.library.widget.RoundImageView;

import java.util.List;

public class PrivateMsgAdapter extends  RecyclerView.Adapter< RecyclerView.ViewHolder> {
    private List<PrivateMsg> privateMsgs;
    private Context context;

    public PrivateMsgAdapter(List<PrivateMsg> privateMsgs, Context context) {
        this.privateMsgs = privateMsgs;
        this.context = context;
    }

    public void setPrivateMsgs(List<PrivateMsg> privateMsgs) {
        this.privateMsgs = privateMsgs;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.candle_and_msg_item, viewGroup, false);
        return new PrivateMsgViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The row shows the message at index 0; the list itself may be null or empty.
        final List<ChatMessage> messages = privateMsgs.get(position).getMessages();

        // A recycled holder already holds an inflated child, so the container is cleared before a
        // new one is added. A null or empty message list leaves the holder empty.
        ((PrivateMsgViewHolder) viewHolder).layoutContainer.removeAllViews();
        if (messages!=null && messages.size()>0 ){
            final ChatMessage message = messages.get(0);
            View view = View.inflate(context, R.layout.candle_and_msg_adapter, null);
            ((PrivateMsgViewHolder) viewHolder).layoutContainer.addView(view);

            // Looked up on the inflated child rather than the row, because both layouts use the id
            // layoutItem. In the row it is the LinearLayout container, and in the child it is the
            // clickable RelativeLayout.
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layoutItem);
            RoundImageView iconView = (RoundImageView) view.findViewById(R.id.iv_icon);
            TextView timeView  = (TextView) view.findViewById(R.id.tv_death_year);
            TextView nameView = (TextView) view.findViewById(R.id.tv_name);
            TextView msgView = (TextView) view.findViewById(R.id.tv_msg);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (message !=null){
                        // Type 3 messages carry a chat room, so its id and the sender's name go to
                        // SendMsgActivity. Every other type passes the starId instead.
                        if (message.getMessageType()== 3){
                            Intent intent = new Intent(context, SendMsgActivity.class);
                            intent.putExtra("chatroomId",message.getChatroomId());
                            intent.putExtra("senderName",message.getSenderName());
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, ShowDeathInfoActivity.class);
                            intent.putExtra("starId", message.getStarId());
                            context.startActivity(intent);
                        }
                    }

                }
            });
            FanxingApplication.imageLoader.displayImage(message.getSenderAvatar(), iconView, FanxingApplication.displayOptions);
            nameView.setText(message.getSenderName());
            msgView.setText(message.getMessage());
            // Milliseconds from the message's send time to now; a message sent 60,000 ms ago gives
            // 60000. The library formats this value and 前 is appended.
            long timeNew = System.currentTimeMillis() - message.getTime();
            timeView.setText(DateUtils.calculateDifferenceTime(timeNew) + "前");

        }
    }

    @Override
    public int getItemCount() {
        return privateMsgs!=null? privateMsgs.size():0;
    }

    /**
     * Keeps only the container. The child's views are looked up again on each bind, because the
     * child is rebuilt every time.
     */
    class PrivateMsgViewHolder extends  RecyclerView.ViewHolder {
        private LinearLayout layoutContainer;

        public PrivateMsgViewHolder(View itemView) {
            super(itemView);
            layoutContainer = (LinearLayout) itemView.findViewById(R.id.layoutItem);
        }
    }
}
