/*
 * Inflates a header layout with a back button, the round image icon_death_head, the text views
 * tv_death_name, tv_death_date and tv_location, and the icons iv_location, iv_guanzhu, iv_share
 * and iv_right. Every constructor runs initView, which inflates the layout into this view and
 * binds the fields that the getters return. The back button closes the hosting Activity.
 * setVisiable switches between showing the iv_guanzhu and iv_share pair and showing iv_right
 * alone.
 */
package com.android.fxjn.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fxjn.R;
import com.dorvatia.library.widget.RoundImageView;

public class ShowDeathHeadWidget extends RelativeLayout {

    private ImageView iv_back;
    public ShowDeathHeadWidget(Context context) {
        super(context);
        initView(context);
    }

    private RoundImageView icon_death_head;
    public RoundImageView getIcon_death_head() {
        return icon_death_head;
    }

    private TextView tv_death_name;
    public TextView getTv_death_name() {
        return tv_death_name;
    }

    private TextView tv_death_date;
    public TextView getTv_death_date() {
        return tv_death_date;
    }

    private ImageView iv_location;
    public ImageView getIv_location() {
        return iv_location;
    }

    private TextView tv_location;
    public TextView getTv_location() {
        return tv_location;
    }

    private ImageView iv_right;
    public ImageView getIv_right() {
        return iv_right;
    }

    private ImageView iv_guanzhu;
    public ImageView getIv_guanzhu() {
        return iv_guanzhu;
    }

    private ImageView iv_share;
    public ImageView getIv_share() {
        return iv_share;
    }

    /**
     * True shows iv_guanzhu and iv_share and hides iv_right; false does the reverse, so only one
     * of the two sets is visible at a time.
     */
    public void setVisiable(Boolean visiable){
        if(visiable){
            iv_share.setVisibility(VISIBLE);
            iv_guanzhu.setVisibility(VISIBLE);
            iv_right.setVisibility(GONE);
        }else{
            iv_guanzhu.setVisibility(GONE);
            iv_share.setVisibility(GONE);
            iv_right.setVisibility(VISIBLE);
        }
    }

    public ShowDeathHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowDeathHeadWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ShowDeathHeadWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates with attachToRoot set to true, so the returned view is this widget and the lookups
     * search its new children; calling it again attaches a second copy of the layout.
     */
    public void initView(final Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.show_death_head_widget, this,true);

        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_location = (ImageView) view.findViewById(R.id.iv_location);
        iv_guanzhu =  (ImageView) view.findViewById(R.id.iv_guanzhu);
        iv_share =  (ImageView) view.findViewById(R.id.iv_share);
        iv_right =  (ImageView) view.findViewById(R.id.iv_right);
        icon_death_head = (RoundImageView) view.findViewById(R.id.icon_death_head);
        tv_death_name = (TextView) view.findViewById(R.id.tv_death_name);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        tv_death_date = (TextView) view.findViewById(R.id.tv_death_date);

        // Finishes the widget's Context as an Activity, so the widget must be built with an
        // Activity context; any other Context throws ClassCastException when the button is tapped.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)context).finish();
            }
        });
    }
}
