/*
 * Binds one Star to each row of the shared star-list layout, for subclasses of the library's
 * CommonAdapter, which takes its layout from getLayoutId and calls bindItem for each row. bindItem
 * builds a life-span line from the birth and death timestamps and works out how long ago the death
 * was. Every branch sets each text view, so a recycled row keeps nothing of its previous star.
 */
package com.android.fxjn.adpter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.dorvatia.library.adapter.CommonViewHolder;
import com.dorvatia.library.datepick.util.DateUtils;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.widget.RoundImageView;

import java.text.ParseException;

public abstract class AbstractStarAdapter extends com.dorvatia.library.adapter.CommonAdapter<Star> {

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_com_adapter;
    }

    @Override
    public void bindItem(CommonViewHolder holder, Star star, int position) {
        // Each view is found through the holder by its id in layout_my_com_adapter, the layout
        // that getLayoutId returns.
        RoundImageView iconView = holder.getView(R.id.iv_icon);
        TextView deathYearView = holder.getView(R.id.tv_death_year);
        TextView becomeStarView = holder.getView(R.id.tv_become_star);
        TextView nameView = holder.getView(R.id.tv_name);
        TextView liveTimeView = holder.getView(R.id.tv_liveTime);

        if (!TextUtils.isEmpty(star.getName())) {
            nameView.setText(star.getName());
        } else {
            nameView.setText("");
        }
        // A null avatar shows the empty-image default, which also drops a recycled row's earlier load.
        FanxingApplication.imageLoader.displayImage(star.getAvatar(), iconView, FanxingApplication.displayOptions);

        // Collects "生：<birth>" and then " 逝：<death>", each only when its timestamp is positive.
        // With birthday 0 and a death day set, the text starts with the space before 逝.
        StringBuffer buffer = new StringBuffer();
        if (star.getBirthday()>0){
            try {
                buffer.append("生：");
                buffer.append(DateUtils.longToString(star.getBirthday(), "yyyy.MM.dd"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (star.getDeathday()>0){
            try {
                buffer.append(" 逝：");
                buffer.append(DateUtils.longToString(star.getDeathday(),"yyyy.MM.dd"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // Elapsed milliseconds since the death day, 0 when none is set. Only a positive value
        // produces the year text and shows the "已化作星星" label.
        long deathYear = star.getDeathday() > 0 ? System.currentTimeMillis() - star.getDeathday() : 0;
        // Stays null when there is no death day, and the isEmpty check below turns that into an
        // empty view.
        String year = null;
        if (deathYear > 0) {
            year = DateUtils.calculateDifferenceTime(deathYear);
        }

        // Views without text are cleared, so a recycled row shows nothing of its previous star.
        if (!TextUtils.isEmpty(buffer.toString())) {
            liveTimeView.setText(buffer.toString());
        } else {
            liveTimeView.setText("");
        }
        if (!TextUtils.isEmpty(year)) {
            deathYearView.setText(year);
        } else {
            deathYearView.setText("");
        }
        if (deathYear > 0) {
            becomeStarView.setVisibility(View.VISIBLE);
            becomeStarView.setText("已化作星星");
        } else {
            becomeStarView.setVisibility(View.GONE);
        }


    }

}
