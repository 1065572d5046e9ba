/*
 * Fills a ListView of comments. Each row shows an avatar, the sender name (or "sender 回复了 target"
 * for a reply), the text, the elapsed time, and reply and delete controls. getView reuses
 * convertView when it is given, keeps the view lookups in a CommentHolder stored as the view's
 * tag, and puts that holder into the adapter's holder field before calling bindView. bindView
 * reads that field, so the two must stay in this order. Reply and delete taps go to listeners
 * supplied by ShowDeathInfoActivity, which learn the row from the tapped view's tag. The authority
 * value passed with the comments decides whether delete appears on other people's comments.
 */
package com.android.fxjn.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.activity.ShowDeathInfoActivity;
import com.android.fxjn.activity.ShowUserInfoActivity;
import com.dorvatia.library.datepick.util.DateUtils;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.widget.RoundImageView;

import java.util.List;

/**
 * 祭拜界面 - 评论列表页面的适配器
 */
public class CommentAdapter extends BaseAdapter {

    /**
     * Comments for the rows. When null, getCount reports zero.
     */
    private List<ChatMessage> comments;

    private Context context;

    /**
     * One listener shared by every row. It receives the tapped reply view, whose tag is the row
     * position.
     */
    private ShowDeathInfoActivity.NoteItemClickListener replyListener;
    
    /**
     * Stays null when the two-argument constructor is used. Delete views then get a null listener.
     */
    private ShowDeathInfoActivity.DeleteNoteClickListener deleteListener;
    
    /**
     * Holder of the row being bound. getView sets it and bindView reads it, so it is only
     * meaningful during a single getView call.
     */
    private CommentHolder holder;
    
    /**
     * Permission bits. It stays 0 until the two-argument setComments is called. The bit with value
     * 4 shows delete on every comment.
     */
    private int authority;

    public CommentAdapter(Context context, ShowDeathInfoActivity.NoteItemClickListener replyListener) {
        super();
        this.context = context;
        this.replyListener = replyListener;
    }
    
    public CommentAdapter(Context context, ShowDeathInfoActivity.NoteItemClickListener replyListener,
                          ShowDeathInfoActivity.DeleteNoteClickListener deleteListener) {
        super();
        this.context = context;
        this.replyListener = replyListener;
        this.deleteListener = deleteListener;
    }

    public void setComments(List<ChatMessage> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }
    
    /**
     * Sets the list and the permission bits together, so the redraw that follows already uses the
     * new authority.
     */
    public void setComments(List<ChatMessage> comments, int authority) {
        this.comments = comments;
        this.authority = authority;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new CommentHolder();
            // Inflated with a null parent, so the layout params on the root of item_comment are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);

            initHolder(convertView, holder);

            convertView.setTag(holder);

        } else {
            // A recycled row carries its holder as the tag, which avoids repeated findViewById
            // calls.
            holder = (CommentHolder) convertView.getTag();
        }

        // Must follow the holder assignment above, because bindView fills whatever the holder
        // field points to.
        bindView(position);

        return convertView;
    }


    //给控件绑定消息
    private void bindView(int position) {
        // Declared final so the name and reply checks below use this row's message.
        final ChatMessage message = comments.get(position);

        FanxingApplication.imageLoader.displayImage(message.getSenderAvatar(), 
                holder.avatar, FanxingApplication.displayOptions);

        // Example: sender "Ann" replying to "Bob" gives "Ann 回复了 Bob". " 回复了 " is 5 characters, so
        // both spans cover indices 3 to 8, which greys only the connector and sets it to 12.
        if (!TextUtils.isEmpty(message.getRespondingToUser())) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(message.getSenderName()).append(" 回复了 ").append(message.getRespondingToUser());
            SpannableString ss = new SpannableString(buffer.toString());
            ss.setSpan(new ForegroundColorSpan(Color.GRAY), message.getSenderName().length(), message.getSenderName().length() + 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true argument makes the size 12 in dip rather than pixels.
            ss.setSpan(new AbsoluteSizeSpan(12, true), message.getSenderName().length(), message.getSenderName().length() + 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(ss);
        } else {
            // Setting plain text here also replaces any reply-styled text left in a recycled row.
            holder.nameView.setText(message.getSenderName());
        }

        holder.avatar.setTag(position);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set during bind gives the position at tap time. Avatar and name both
                // open the sender's profile.
                int position = (int) v.getTag();
                ChatMessage message = comments.get(position);

                Intent intent = new Intent(context, ShowUserInfoActivity.class);
                intent.putExtra("userId", message.getSenderId());
                context.startActivity(intent);
            }
        });

        holder.nameView.setTag(position);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                ChatMessage message = comments.get(position);

                Intent intent = new Intent(context, ShowUserInfoActivity.class);
                intent.putExtra("userId", message.getSenderId());
                context.startActivity(intent);
            }
        });

        holder.contentView.setText(message.getMessage());

        long currentTime = System.currentTimeMillis();
        // Elapsed milliseconds since the comment. DateUtils.calculateDifferenceTime turns them
        // into a label, and "前" is appended after it.
        long time = currentTime - message.getTime();
        String mTime = DateUtils.calculateDifferenceTime(time);
        holder.timeView.setText(mTime + "前");

        holder.replyView.setTag(position);
        // The activity's reply listener looks up the comment from this tag.
        holder.replyView.setOnClickListener(replyListener);
        
        // Delete is shown for the user's own comments, or when authority has the bit with value 4.
        // For example, authority 6 shows it on every row and authority 3 only on the user's own.
        // Both branches set visibility because rows are recycled.
        if (message.getSenderId() == AccountManager.mUser.getId() 
                || (authority & 4) != 0) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        
        // The delete listener finds its comment through this position tag, even when the view is
        // hidden.
        holder.deleteView.setTag(position);
        holder.deleteView.setOnClickListener(deleteListener);
    }


    //初始化控件
    private void initHolder(View view, CommentHolder holder) {
        // The ids must exist in item_comment, or these fields stay null and bindView fails.
        holder.avatar = (RoundImageView) view.findViewById(R.id.iv_head);
        holder.nameView = (TextView) view.findViewById(R.id.tv_name);
        holder.contentView = (TextView) view.findViewById(R.id.tv_commet);
        holder.timeView = (TextView) view.findViewById(R.id.tv_time);
        holder.replyView = (TextView) view.findViewById(R.id.tv_reply);
        holder.deleteView = (TextView) view.findViewById(R.id.tv_delete);
    }


    /**
     * Plain view cache stored as each row's tag.
     */
    private class CommentHolder {

        private RoundImageView avatar;

        private TextView nameView;

        private TextView contentView;

        private TextView timeView;

        private TextView replyView;
        
        private TextView deleteView;
    }


}
