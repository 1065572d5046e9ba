/*
 * Lists the user's own ChatMessage activity in a ListView, one row per message. Each row shows the
 * sender's avatar, a sentence such as "我 给 <star> 留言" whose parts are styled separately, and the
 * time since the message. getView reuses a row through the holder kept in its tag and stores that
 * holder in the shared field before it calls bindMessage, which reads the field. The field must
 * therefore be set before each bind. Tapping a row opens ShowDeathInfoActivity with the message's
 * star id.
 */
package com.android.fxjn.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.activity.ShowDeathInfoActivity;
import com.dorvatia.library.datepick.util.DateUtils;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.widget.RoundImageView;

import java.util.List;

public class MyStarAdapter extends BaseAdapter {
    private List<ChatMessage> messages;
    /**
     * Holder of the row currently being bound. Each getView call overwrites it and bindMessage
     * reads it, so it only applies to the row between those two steps.
     */
    private MyStarViewHolder holder;
    private Context context;

    public MyStarAdapter(Context context) {
        this.context = context;
    }


    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new MyStarViewHolder();
            // Inflated without a parent, so the layout params on the row's XML root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_mystar, null);
            findViews(view, holder);
            view.setTag(holder);
        } else {
            holder = (MyStarViewHolder) view.getTag();
        }
        bindMessage(position);

        // The listener is set on every bind, not only at inflation, so a reused row's click uses
        // the position it was last bound to.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatMessage message = messages.get(position);
                Intent intent = new Intent(context,ShowDeathInfoActivity.class);
                intent.putExtra("starId", message.getStarId());
                context.startActivity(intent);

            }
        });
        return view;
    }

    private void bindMessage(int position) {
        ChatMessage message = messages.get(position);
        FanxingApplication.imageLoader.displayImage(message.getSenderAvatar(), holder.iconView, FanxingApplication.displayOptions);

        if (message != null && !TextUtils.isEmpty(message.getStarName())){
            StringBuffer buffer = new StringBuffer();
            buffer.append("我 ");

            // Builds "我 " followed by a verb phrase around the star name. Any other type, such as
            // 3, leaves just "我 ", and only the first span below applies.
            if (message.getMessageType()==1) { //留言
                buffer.append("给 ");
                buffer.append(message.getStarName());
                buffer.append(" 留言");
            }else if (message.getMessageType()==2) { //蜡烛
                buffer.append("给 ");
                buffer.append(message.getStarName());
                buffer.append(" 点蜡烛了");
            }else if (message.getMessageType() == 4) { //关注
                buffer.append("关注了 ");
                buffer.append(message.getStarName());
                buffer.append(" 的纪念");
            }else if (message.getMessageType() == 5) { //创建
                buffer.append("创建了 ");
                buffer.append(message.getStarName());
                buffer.append(" 的纪念");
            }else if (message.getMessageType() == 6) { //取消关注
                buffer.append("取消关注了 ");
                buffer.append(message.getStarName());
                buffer.append(" 的纪念");
            }

            SpannableString styledText = new SpannableString(buffer.toString());

            // Span offsets count characters of the built text: 我 at 0, a space at 1, the verb from
            // 2, a space, the name, then a space and the ending. For type 1 with a two-letter name
            // "AB", the text "我 给 AB 留言" has length 9. It gets spans [0,1) on 我, [2,3) on 给, [4,7)
            // on "AB " (the +1 takes in the trailing space) and [7,9) on 留言.
            styledText.setSpan(new TextAppearanceSpan(context, R.style.style0),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (message.getMessageType()==1) { //留言
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style1),2,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style2),4, 4+ message.getStarName().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style1),buffer.toString().length()- 2,buffer.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if (message.getMessageType()==2) { //蜡烛
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style1),2,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style2),4, 4+ message.getStarName().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The last four characters of " 点蜡烛了" are 点蜡烛了.
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style1),buffer.toString().length()- 4,buffer.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if (message.getMessageType() == 5 ||message.getMessageType() == 4) { //关注 创建
                // Types 4 and 5 have three-character verbs (关注了, 创建了) at [2,5), so the name starts
                // at 6 and the final span covers 的纪念, the last three characters.
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style1),2,5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style2),6, 6+ message.getStarName().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style1),buffer.toString().length()- 3,buffer.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if (message.getMessageType() == 6) { //取消关注
                // 取消关注了 is five characters long and sits at [2,7), which moves the name to 8.
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style1),2,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style2),8, 8+ message.getStarName().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.style1),buffer.toString().length()- 3,buffer.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.nameView.setText(styledText, TextView.BufferType.SPANNABLE);
        }
        if (message != null && message.getTime() > 0) {
            // Only messages with a positive time reach this line. The milliseconds elapsed since
            // then are formatted by the library and followed by 前.
            long timeNew = System.currentTimeMillis() - message.getTime();

            holder.timeView.setText(DateUtils.calculateDifferenceTime(timeNew) + "前");
        }
    }


    /**
     * Looks up the four row views once, when a row is first inflated; getView then stores the
     * holder in the row's tag.
     */
    private void findViews(View view, MyStarViewHolder viewHolder) {
        viewHolder.iconView = (RoundImageView) view.findViewById(R.id.iv_head);
        viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
        viewHolder.layoutItem = (RelativeLayout) view.findViewById(R.id.layout_item);
    }

    private class MyStarViewHolder {
        RoundImageView iconView;
        TextView nameView;
        TextView timeView;
        RelativeLayout layoutItem;
    }
}
