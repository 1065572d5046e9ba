/*
 * Inflates a layout holding a UISwitch and a title TextView into this LinearLayout, fills the
 * title from the optional swTitleName XML attribute, and hands both child views out through
 * getters so callers can read or change the switch state and the text.
 */
package com.dorvatia.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvatia.library.R;

public class SwitchSelectItemView extends LinearLayout{

	private UISwitch switchView;
	
	private TextView tv_title;
	
	public SwitchSelectItemView(Context context) {
		this(context, null);
	}

	public SwitchSelectItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true makes this view the parent, so the findViewById lookups
		// below search the inflated children.
		LayoutInflater.from(context).inflate(R.layout.swit_item_view, this,true);
		
		switchView = (UISwitch) findViewById(R.id.switchView);
		tv_title = (TextView)findViewById(R.id.tv_title);
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.SwitchSelct);    
		CharSequence titleNameCs = ta.getText(R.styleable.SwitchSelct_swTitleName);
		if(null != titleNameCs){
			tv_title.setText(titleNameCs);
		}
		ta.recycle();
	}
	

	public UISwitch getSwitchView() {
		return switchView;
	}



	public TextView getTv_title() {
		return tv_title;
	}

	
}
