/*
 * Feeds a RecyclerView with Star rows, each showing an avatar, a name and how long ago the star
 * was last remembered. Tapping a row opens ShowDeathInfoActivity with that star's id. The list
 * from the constructor or from setStars is held by reference, and setStars redraws every row
 * through notifyDataSetChanged. getItemCount treats a null list as empty, so onBindViewHolder is
 * only reached once a list is in place.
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

import java.util.ArrayList;
import java.util.List;

public class HomeStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Star> stars;
    private Context context;

    public HomeStarAdapter(List<Star> stars, Context context) {
        this.stars = stars;
        this.context = context;
    }

    public void setStars(List<Star> stars) {
        this.stars = stars;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent but not attached to it, so the RecyclerView does the
        // attaching and the row still gets the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_our, viewGroup, false);

        return new HomeStarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((HomeStarViewHolder) viewHolder).itemLayout.setTag(position);
        ((HomeStarViewHolder) viewHolder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                Star star = stars.get(position);
                Intent intent = new Intent(context, ShowDeathInfoActivity.class);
                intent.putExtra("starId", star.getId());
                context.startActivity(intent);

            }
        });
        Star star = stars.get(position);
        // A missing name or avatar clears the view, so a recycled row shows none of its previous
        // star (no avatar: the empty-image default, which also drops the row's earlier load).
        if (!TextUtils.isEmpty(star.getName())) {
            ((HomeStarViewHolder) viewHolder).nameView.setText(star.getName());
        } else {
            ((HomeStarViewHolder) viewHolder).nameView.setText("");
        }
        // A null avatar shows the empty-image default, which also drops a recycled row's earlier load.
        FanxingApplication.imageLoader.displayImage(star.getAvatar(), ((HomeStarViewHolder) viewHolder).iconView, FanxingApplication.displayOptions);

        // Stars without messages show no time.
        if (star.getMessages()!=null && star.getMessages().size()>0) {

            // Age of the newest memorial, taken from the last message in the list, in
            // milliseconds. For example, a last message 90,000 ms before now gives 90000.
            long timeNew = System.currentTimeMillis() -  star.getMessages().get(star.getMessages().size()-1).getTime();

            List<String> strinList = new ArrayList<>();
            strinList.add("留言");
            strinList.add("点蜡烛");
            strinList.add("私聊");
            strinList.add("关注");
            strinList.add("创建");
            strinList.add("取消关注");

            // A non-positive age, such as a message time in the future, leaves the text as just
            // "前有人纪念", with no duration before it.
            String time = "";
            if (timeNew > 0) {
                time = DateUtils.calculateDifferenceTime(timeNew);
            }
            ((HomeStarViewHolder) viewHolder).timeView.setText(time + "前有人纪念");
        } else {
            ((HomeStarViewHolder) viewHolder).timeView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return stars != null ? stars.size() : 0;
    }

    /**
     * Holds the four views of item_home_our, looked up once per inflated row, so binding needs no
     * further lookups.
     */
    class HomeStarViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private RoundImageView iconView;
        private TextView nameView;
        private TextView timeView;

        public HomeStarViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layoutItem);
            iconView = (RoundImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
