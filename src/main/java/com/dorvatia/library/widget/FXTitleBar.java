/*
 * A title bar inflated from fx_titlebar, where the back icon finishes the hosting Activity. The
 * title text comes from the titleName XML attribute when it is present. Because the click handler
 * casts the context, the bar must be created with an Activity context. The getters hand out both
 * views so callers can change the icon, click handling or text.
 */
package com.dorvatia.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvatia.library.R;

public class FXTitleBar extends LinearLayout {

    private ImageView iv_back;
    private TextView tv_title;

    public FXTitleBar(Context context) {
        this(context,null);
    }

    public FXTitleBar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fx_titlebar, this, true);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Reads only titleName and recycles the TypedArray afterwards; if the attribute is absent,
        // the layout's own title text stays.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FXTitleBar);
        CharSequence text = ta.getText(R.styleable.FXTitleBar_titleName);
        if (text != null) {
            tv_title.setText(text);
        }
        ta.recycle();
    }

    public ImageView getIv_back() {
        return iv_back;
    }

    public TextView getTv_title() {
        return tv_title;
    }
}
