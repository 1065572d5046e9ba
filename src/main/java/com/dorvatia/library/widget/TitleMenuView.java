/*
 * Builds a title bar by inflating a layout into this LinearLayout and configuring it from
 * TitleMenuView XML attributes: title text, background colour, whether the back and right buttons
 * show, and an icon for the right button. The back button closes the hosting Activity, and the
 * getters give callers the child views to change further.
 */
package com.dorvatia.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvatia.library.R;

public class TitleMenuView extends LinearLayout{

	private Button backBtn;
	
	private Button rightBtn;
	
	private TextView titleName;
	
	private RelativeLayout layout;
	
	public TitleMenuView(Context context) {
		this(context, null);
	}

	public TitleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title_menu_view, this,true);
		
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.TitleMenuView);  
		
		backBtn = (Button)findViewById(R.id.id_back);
		titleName = (TextView)findViewById(R.id.id_titleName);
		CharSequence titleNameCs = ta.getText(R.styleable.TitleMenuView_TitleMenuView_titleName);
		if(null != titleNameCs){
			titleName.setText(titleNameCs);
		}
		
		layout = (RelativeLayout)findViewById(R.id.id_titleLayout);
		// The background falls back to white when layoutColor is not set.
		int layoutColor = ta.getColor(R.styleable.TitleMenuView_TitleMenuView_layoutColor, Color.WHITE);
		layout.setBackgroundColor(layoutColor);
		
		
		//返回按钮页面关闭按钮的逻辑
		if(ta.getBoolean(R.styleable.TitleMenuView_TitleMenuView_isHideBack,false)){
			backBtn.setVisibility(GONE);
		}
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click only finishes something when the view was created with an Activity
				// context; with any other context it does nothing.
				if(context != null && context instanceof Activity){
					((Activity)context).finish();
				}
			}
		});
		
		//右边功能按钮添加
		rightBtn = (Button)findViewById(R.id.id_rightBtn);
		// The right button is set visible only when isHideRightBtn is given as false; with the
		// default true it keeps whatever visibility the inflated layout gives it.
		if(!ta.getBoolean(R.styleable.TitleMenuView_TitleMenuView_isHideRightBtn,true)){
			rightBtn.setVisibility(VISIBLE);
		}
		
		Drawable  rightDrawable = ta.getDrawable(R.styleable.TitleMenuView_TitleMenuView_rightDrawable);
		ta.recycle();
		//设置右边按钮的图标
		if(rightDrawable != null){
    		int shrink = getResources().getDimensionPixelOffset(R.dimen.space_18dp);
    		// setCompoundDrawables draws with these bounds as given, so width and height each
    		// shrink by the 18dp offset: a 72px icon at density 2 becomes 36 by 36.
    		rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth() - shrink, rightDrawable.getIntrinsicHeight() - shrink);
    		rightBtn.setCompoundDrawables(rightDrawable, null, null, null);
    	}
	}
	
	public Button getBackBtn(){
		return backBtn;
	}
	
	public TextView getTitleName(){
		return titleName;
	}
	
	public Button getRightBtn(){
		return rightBtn;
	}

	
}
