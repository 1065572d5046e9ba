/*
 * Inflates a layout that holds four share buttons and hands them out, so the host screen can
 * attach the click handlers.
 */
package com.android.fxjn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.fxjn.R;

public class ShareWidget extends LinearLayout{
	private TextView mQqShare;
	private TextView mWeixinShare;
	private TextView mWeixinFriendShare;
	private TextView id_sinaShare;
	/**
	 * Does not inflate the layout, so every getter returns null on a view built with this
	 * constructor.
	 */
	public ShareWidget(Context context) {
		super(context);
	}
	
	public ShareWidget(Context context,AttributeSet set) {
		super(context, set);
		// Attaches the inflated layout directly to this view, so the four lookups search that
		// content.
		LayoutInflater.from(context).inflate(R.layout.share_widget_view, ShareWidget.this,true);
		mQqShare = (TextView)findViewById(R.id.id_qqShare);
        mWeixinShare = (TextView)findViewById(R.id.id_weixinShare);
        mWeixinFriendShare = (TextView)findViewById(R.id.id_weixinFriendShare);
        id_sinaShare = (TextView)findViewById(R.id.id_sinaShare);
	}
	
	public TextView getId_sinaShare() {
		return id_sinaShare;
	}
	
	public TextView getmQqShare() {
		return mQqShare;
	}
	
	public TextView getmWeixinFriendShare() {
		return mWeixinFriendShare;
	}
	
	public TextView getmWeixinShare() {
		return mWeixinShare;
	}
}
