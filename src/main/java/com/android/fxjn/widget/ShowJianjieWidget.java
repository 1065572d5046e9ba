/*
 * Inflates a layout holding an expandable description text and a label, and exposes both through
 * getters so the host can fill in their content. Every constructor calls initView to inflate and
 * bind them.
 */
package com.android.fxjn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fxjn.R;
import com.dorvatia.library.textutil.ExpandableTextView;

public class ShowJianjieWidget extends RelativeLayout {

    public ShowJianjieWidget(Context context) {
        super(context);
        initView(context);
    }

    private ExpandableTextView tv_desc;
    private TextView tv_jianjie;

    public TextView getTv_jianjie() {
        return tv_jianjie;
    }

    public ExpandableTextView getTv_desc() {
        return tv_desc;
    }

    public ShowJianjieWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowJianjieWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ShowJianjieWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Attaches the layout to this view; the label field is bound to the view with id
     * tv_death_date, so getTv_jianjie returns that view.
     */
    public void initView(final Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.show_jianjie_widget, this,true);
        tv_desc = (ExpandableTextView) view.findViewById(R.id.tv_desc);
        tv_jianjie = (TextView) view.findViewById(R.id.tv_death_date);
    }
}
