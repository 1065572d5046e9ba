/*
 * Shows a row of image thumbnails built from a list of resources, plus three text fields, all
 * inside an inflated layout. setmImgList rebuilds the row with one square item per resource, each
 * a third of the screen width, and loads each image through the app's shared image loader. Tapping
 * a thumbnail passes its index and the whole list to the ShowPopWindow callback, which decides how
 * to display it. The text fields are reached through getters and two setters.
 */
package com.android.fxjn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.dorvatia.library.net.bean.Resource;
import com.dorvatia.library.util.Util;

import java.util.List;

public class ShowCammerWidget extends LinearLayout {

    private int mOldPosition;
    private LinearLayout mLineLayout;
    private List<Resource> mapList = null;
    private LinearLayout layoutImage;
    private TextView tv_msg;
    private TextView tv_the_last;
    private TextView tv_message;

    private List<Resource> mImgList;
    private ShowPopWindow showPop;

    /**
     * Callback for thumbnail taps; position is the index of the tapped item within list.
     */
    public interface ShowPopWindow{
        void show(int position,List<Resource> list);
    }

    public void setShowPop(ShowPopWindow showPop) {
        this.showPop = showPop;
    }

    /**
     * Removes the old thumbnails first, so each call replaces the row, and a null or empty list
     * leaves the row empty. The click listeners keep this list reference and pass it on when
     * tapped.
     */
    public void setmImgList(final List<Resource> mImgList) {
        this.mImgList = mImgList;
        layoutImage.removeAllViews();
        if (mImgList !=null && mImgList.size() > 0){
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            for(int i = 0;i < mImgList.size();i ++){
                Resource image = mImgList.get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cammer_item_layout, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                // The first item has no left padding, so the row starts flush with the edge of the
                // container; the other items get 5 dp on every side.
                if(i == 0){
                    imageView.setPadding(Util.dip2px(getContext(),0),Util.dip2px(getContext(),5),Util.dip2px(getContext(),5),Util.dip2px(getContext(),5));
                }else {
                    imageView.setPadding(Util.dip2px(getContext(),5),Util.dip2px(getContext(),5),Util.dip2px(getContext(),5),Util.dip2px(getContext(),5));
                }
                String url = null;
                if(mImgList != null && mImgList.size()>0){
                    url = Util.getString(image.getData());
                }
                FanxingApplication.imageLoader.displayImage(url, imageView, FanxingApplication.listOptions);
                // Each item is a square a third of the screen width, for example 360 px on a 1080
                // px wide screen.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth/3,screenWidth/3);
                // The index is stored as a tag because the anonymous listener cannot capture the
                // changing loop counter.
                imageView.setTag(i);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (Integer) view.getTag();
                        if(showPop != null){
                            showPop.show(position,mImgList);
                        }
                    }
                });
                layoutImage.addView(view,params);
            }
        }
    }

    public ShowCammerWidget(Context context) {
        this(context,null);
    }

    public ShowCammerWidget(Context context, AttributeSet set) {
        super(context, set);
        LayoutInflater.from(context).inflate(R.layout.view_goods_detail, ShowCammerWidget.this,true);
        mLineLayout = (LinearLayout)findViewById(R.id.id_lineLayout);
        // The line layout starts hidden; callers can show it through getmLineLayout.
        mLineLayout.setVisibility(View.GONE);
        mOldPosition = 0;
        layoutImage = (LinearLayout) findViewById(R.id.layoutImage);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_the_last = (TextView) findViewById(R.id.tv_the_last);
        tv_message = (TextView) findViewById(R.id.tv_message);
    }

    public LinearLayout getmLineLayout() {
        return mLineLayout;
    }

    public TextView getTv_msg() {
        return tv_msg;
    }

    public TextView getTv_the_last() {
        return tv_the_last;
    }

    public TextView getTv_message() {
        return tv_message;
    }

    public void setTvMsg(String msg){
        getTv_message().setText(msg);
    }
    public void setTvLast(String last){
        getTv_the_last().setText(last);
    }
}
