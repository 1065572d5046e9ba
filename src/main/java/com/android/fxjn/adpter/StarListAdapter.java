/*
 * Shows the list of followed stars. Each row has a name, an avatar, a death-date line, the time
 * elapsed since death and a badge for deaths in the past. onBindViewHolder fills these from one
 * Star and sets a row click that opens ShowDeathInfoActivity with that star's id. setStars
 * replaces the list, and the click handler indexes into whatever list is current when it fires.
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
 * 我的蜡像中 - 关注列表适配器
 */
public class StarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stars to show. When null, getItemCount reports zero.
     */
    private List<Star> stars;

    /**
     * Used to inflate rows and to start ShowDeathInfoActivity.
     */
    private Context context;

    public StarListAdapter(List<Star> stars, Context context) {
        this.stars = stars;
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setStars(List<Star> stars) {
        this.stars = stars;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_com_adapter, parent, false);
        return new StarListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StarListHolder) holder).layout.setTag(position);
        ((StarListHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the tag at tap time, so it matches the holder's latest
                // bind.
                int position = (int) v.getTag();
                Star star = stars.get(position);
                Intent intent = new Intent(context, ShowDeathInfoActivity.class);
                // ShowDeathInfoActivity receives the star under the "starId" extra.
                intent.putExtra("starId", star.getId());
                context.startActivity(intent);
            }
        });
        // The name, avatar and date fields below all come from this one Star.
        Star star = stars.get(position);
        //名字
        if (!TextUtils.isEmpty(star.getName())) {
            ((StarListHolder) holder).nameView.setText(star.getName());
        } else {
            ((StarListHolder) holder).nameView.setText("");
        }

        //头像
        // A null avatar shows the empty-image default, which also drops a recycled row's earlier load.
        //显示头像
        FanxingApplication.imageLoader.displayImage(star.getAvatar(),
                ((StarListHolder) holder).icon, FanxingApplication.displayOptions);

        //生卒时间
        StringBuffer buffer = new StringBuffer();
        // The line is " 逝：" followed by getDeathdayStr. StringBuffer writes "null" if that string
        // is null.
        buffer.append(" 逝：").append(star.getDeathdayStr());

        //显示生卒时间
        if (!TextUtils.isEmpty(buffer.toString())) {
            ((StarListHolder) holder).liveTime.setText(buffer.toString());
        }

        //逝世时间
        long currentTime = System.currentTimeMillis();
        // Elapsed milliseconds since death. Zero or negative means the death date is now, in the
        // future or not set.
        long deathYear = star.getDeathday() > 0 ? currentTime - star.getDeathday() : 0;
        String deathYearStr = null;
        // Only a past death date gets a relative label and the "已化作繁星" badge. Otherwise
        // deathYearStr stays null, the label is cleared and the badge is hidden.
        if (deathYear > 0) {
            // The label from calculateDifferenceTime is shown as returned, without the "前" suffix
            // used in the comment lists.
            deathYearStr = DateUtils.calculateDifferenceTime(deathYear);
        }

        // The else branch clears the text so a recycled row does not keep an earlier star's label.
        if (!TextUtils.isEmpty(deathYearStr)) {
            ((StarListHolder) holder).deathYear.setText(deathYearStr);
        } else {
            ((StarListHolder) holder).deathYear.setText("");
        }


        //是否已化作繁星
        if (deathYear > 0) {
            ((StarListHolder) holder).becomeStar.setVisibility(View.VISIBLE);
            ((StarListHolder) holder).becomeStar.setText("已化作繁星");
        } else {
            ((StarListHolder) holder).becomeStar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return stars != null ? stars.size() : 0;
    }

    /**
     * Caches the views of one layout_my_com_adapter row.
     */
    class StarListHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout;
        private RoundImageView icon;
        private TextView deathYear;
        private TextView becomeStar;
        private TextView nameView;
        private TextView liveTime;

        public StarListHolder(View itemView) {
            super(itemView);
            // layoutItem is the row's click target. Its tag holds the bound position.
            layout = (RelativeLayout) itemView.findViewById(R.id.layoutItem);
            icon = (RoundImageView) itemView.findViewById(R.id.iv_icon);
            deathYear = (TextView) itemView.findViewById(R.id.tv_death_year);
            becomeStar = (TextView) itemView.findViewById(R.id.tv_become_star);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            liveTime = (TextView) itemView.findViewById(R.id.tv_liveTime);
        }
    }
}
