/*
 * Backs the home page's list of today's stars. Each row shows an avatar, a name, a life-span line
 * and a short bio. onBindViewHolder builds the life-span text from the birthday and death-day
 * strings. It also registers a row click that opens ShowDeathInfoActivity with the star id, read
 * at tap time. setStars replaces the list and redraws every row.
 */
package com.android.fxjn.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.activity.ShowDeathInfoActivity;
import com.dorvatia.library.datepick.util.DateUtils;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.widget.RoundImageView;

import java.util.List;

/**
 * 首页今日星星长列表的适配器
 */
public class TodayStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stars to show. When null, getItemCount reports zero.
     */
    private List<Star> stars;

    private Context context;

    public TodayStarAdapter(List<Star> stars, Context context) {
        this.stars = stars;
        this.context = context;
    }

    public void setStars(List<Star> stars) {
        this.stars = stars;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_today, parent, false);
        return new TodayStarHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TodayStarHolder) holder).itemLayout.setTag(position);
        ((TodayStarHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag, so a tap matches the holder's latest bind.
                int position = (int) v.getTag();
                Star star = stars.get(position);
                Intent intent = new Intent(context, ShowDeathInfoActivity.class);
                intent.putExtra("starId", star.getId());
                context.startActivity(intent);
            }
        });

        // Every field below reads from this Star, and each text is set in both branches so
        // recycled rows are overwritten.
        Star star = stars.get(position);
        //名字
        if (!TextUtils.isEmpty(star.getName())) {
            ((TodayStarHolder) holder).nameView.setText(star.getName());
        } else {
            ((TodayStarHolder) holder).nameView.setText("");
        }

        //头像
        // A null avatar shows the empty-image default, which also drops a recycled row's earlier load.
        //显示头像
        FanxingApplication.imageLoader.displayImage(star.getAvatar(),
                ((TodayStarHolder) holder).icon, FanxingApplication.displayOptions);

        // With a birthdayStr of "A" and a deathdayStr of "B", the line reads "A-B".
        StringBuffer buffer = new StringBuffer();
        // A zero birthday gives " 逝：" plus the death date. Otherwise the text is
        // birthdayStr-deathdayStr, or " 逝：" plus the death date when birthdayStr is empty.
        if (star.getBirthday() == 0) {
            buffer.append(" 逝：").append(star.getDeathdayStr());
        } else {
            if (TextUtils.isEmpty(star.getBirthdayStr())) {
                buffer.append(" 逝：");
            } else {
                buffer.append(star.getBirthdayStr()).append("-");
            }
            buffer.append(star.getDeathdayStr());
        }

        //逝世时间
        long deathYear = System.currentTimeMillis() - star.getDeathday();
        if (deathYear > 0) {
            DateUtils.calculateDifferenceTime(deathYear);
        }

        // yearView is only written when the buffer has text.
        if (!TextUtils.isEmpty(buffer.toString())) {
            ((TodayStarHolder) holder).yearView.setText(buffer.toString());
        }


        //简介
        if (!TextUtils.isEmpty(star.getBrief())) {
            ((TodayStarHolder) holder).infoView.setText(star.getBrief());
        } else {
            ((TodayStarHolder) holder).infoView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return stars != null ? stars.size() : 0;
    }


    /**
     * Caches the views of one item_home_today row.
     */
    class TodayStarHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private RoundImageView icon;
        private TextView nameView;
        private TextView yearView;
        private TextView infoView;

        public TodayStarHolder(View itemView) {
            super(itemView);
            // layoutItem is the click target whose tag holds the row position.
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layoutItem);
            icon = (RoundImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            yearView = (TextView) itemView.findViewById(R.id.tv_year);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }

}
