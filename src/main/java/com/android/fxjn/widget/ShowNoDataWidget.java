/*
 * Shows a fixed layout and holds no logic of its own: each constructor inflates the no-data layout
 * into itself, so adding the widget displays that layout's content.
 */
package com.android.fxjn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.android.fxjn.R;

public class ShowNoDataWidget extends RelativeLayout {

    public ShowNoDataWidget(Context context) {
        super(context);
        initView(context);
    }

    public ShowNoDataWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowNoDataWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ShowNoDataWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Setting attachToRoot to true makes the layout's views children of this RelativeLayout; no
     * references are kept because nothing in the view is updated later.
     */
    public void initView(final Context context){
        LayoutInflater.from(context).inflate(R.layout.show_no_data_widget, this,true);
    }
}
