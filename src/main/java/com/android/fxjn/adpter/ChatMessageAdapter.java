/*
 * Shows chat-room messages in a RecyclerView, one row per ChatMessage. The current user's own
 * messages go on the right and all others on the left. onCreateViewHolder inflates a row once and
 * caches its views in a ChatViewHolder. onBindViewHolder toggles the two side layouts, loads the
 * sender avatar through the application's shared image loader, and formats the send time. Avatar
 * taps read the row position back from the view tag and open ShowUserInfoActivity for that
 * message's sender. setMessages swaps the whole list and redraws every row.
 */
package com.android.fxjn.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.activity.ShowUserInfoActivity;
import com.dorvatia.library.datepick.util.DateUtils;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.widget.RoundImageView;

import java.text.ParseException;
import java.util.List;

/**
 *
 * 祭拜界面聊天室的适配器
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, replaced as a whole by setMessages. When it is null, getItemCount reports zero
     * rows. Click handlers index into whatever list is current when the tap happens.
     */
    private List<ChatMessage> messages;
    
    /**
     * Used to inflate rows and to start ShowUserInfoActivity from avatar taps.
     */
    private Context context;

    public ChatMessageAdapter(List<ChatMessage> messages, Context context) {
        super();
        this.messages = messages;
        this.context = context;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
        // A full refresh with no per-item notifications, so every visible row is rebound.
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the parent's layout params
        // without being added to it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_msg_item, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);

        // A message is the user's own when its sender id equals AccountManager.mUser's id, so
        // mUser must be set before any row binds. Each branch sets both layouts because a recycled
        // holder may still show the other side.
        if (message != null && message.getSenderId() == AccountManager.mUser.getId()) {
            //自己发的消息
            ((ChatViewHolder) holder).leftLayout.setVisibility(View.GONE);
            ((ChatViewHolder) holder).rightLayout.setVisibility(View.VISIBLE);

            FanxingApplication.imageLoader.displayImage(message.getSenderAvatar(),
                    ((ChatViewHolder) holder).rightIcon, FanxingApplication.displayOptions);
            ((ChatViewHolder) holder).rightMsg.setText(message.getMessage());
        } else {
            ((ChatViewHolder) holder).rightLayout.setVisibility(View.GONE);
            ((ChatViewHolder) holder).leftLayout.setVisibility(View.VISIBLE);

            ((ChatViewHolder) holder).leftMsg.setText(message.getMessage());

            FanxingApplication.imageLoader.displayImage(message.getSenderAvatar(),
                    ((ChatViewHolder) holder).leftIcon, FanxingApplication.displayOptions);
        }

        ((ChatViewHolder) holder).rightIcon.setTag(position);
        ((ChatViewHolder) holder).leftIcon.setTag(position);
        ((ChatViewHolder) holder).leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set at bind time rather than the captured
                // parameter, so the lookup uses the holder's latest bind.
                int position = (int) v.getTag();
                ChatMessage message = messages.get(position);
                
                Intent intent = new Intent(context, ShowUserInfoActivity.class);
                // ShowUserInfoActivity reads the sender under the "userId" extra.
                intent.putExtra("userId", message.getSenderId());
                context.startActivity(intent);
            }
        });

        ((ChatViewHolder) holder).rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                ChatMessage message = messages.get(position);

                Intent intent = new Intent(context, ShowUserInfoActivity.class);
                intent.putExtra("userId", message.getSenderId());
                context.startActivity(intent);
            }
        });

        try {
            ((ChatViewHolder) holder).timeView.setVisibility(View.VISIBLE);
            // 24*60*60*1000 is 86,400,000 ms, one day. A message sent 25 hours ago shows
            // "yyyy-MM-dd HH:mm", and one sent 3 hours ago shows only "HH:mm". A future time gives
            // a negative difference and so the short form.
            if (System.currentTimeMillis() - message.getTime() >= 24 * 60 * 60 * 1000L) {
                ((ChatViewHolder) holder).timeView.setText(DateUtils.longToString(message.getTime(), "yyyy-MM-dd HH:mm"));
            } else {
                ((ChatViewHolder) holder).timeView.setText(DateUtils.longToString(message.getTime(), "HH:mm"));
            }
        } catch (ParseException e) {
            ((ChatViewHolder) holder).timeView.setVisibility(View.GONE);
            // On a ParseException this row's time label is hidden. The next bind makes it visible
            // again before it tries to format.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before data arrives.
        return messages != null ? messages.size() : 0;
    }


    /**
     * Looks up the views of one chat_msg_item row once; both the left and the right half exist in
     * every row.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;

        private RelativeLayout leftLayout;

        private RoundImageView leftIcon;

        private TextView leftMsg;

        private RelativeLayout rightLayout;

        private RoundImageView rightIcon;

        private TextView rightMsg;

        /**
         * Both the left and the right views are cached, because onBindViewHolder hides one half
         * and shows the other on every bind.
         */
        public ChatViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.layoutLeft);
            leftIcon = (RoundImageView) itemView.findViewById(R.id.iv_left_icon);
            leftMsg = (TextView) itemView.findViewById(R.id.tv_left_msg);

            rightLayout = (RelativeLayout) itemView.findViewById(R.id.layoutRight);
            rightIcon = (RoundImageView) itemView.findViewById(R.id.iv_right_icon);
            rightMsg = (TextView) itemView.findViewById(R.id.tv_right_msg);
        }
    }

}
