/*
 * Builds a footer row from the same xlistview_footer layout, with the same fields, state codes and
 * methods as XListViewFooter. The one behavioural difference is in setState: STATE_NORMAL leaves
 * the more-text hidden instead of showing it. initView runs from both constructors and fills the
 * four view fields that every other method reads. setBottomMargin, getBottomMargin, hide and show
 * change only the content view's layout params. normal and loading set the three visibilities
 * directly without changing any text.
 */
package com.dorvatia.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvatia.library.R;

public class XListViewHomeFooter extends LinearLayout {
    /**
     * These are the codes setState tests for; any other value leaves all three views hidden.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    public final static int NO_DATA = 3;
    private Context mContext;

    /**
     * 内容部分控件
     */
    private View mContentView;
    /**
     * 底部加载更多提示
     */
    private TextView mSelectMore;
    /**
     * 菊花
     */
    private View mProgressBar;
    /**
     * 就加载提示
     */
    private TextView mHintView;

    public XListViewHomeFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHomeFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Every call first hides the more-text and progress views and makes the hint INVISIBLE, so a
     * state only switches on its own views. For example, NO_DATA shows just the more-text with the
     * no-data string, while STATE_NORMAL shows nothing at all.
     */
    public void setState(int state) {
        mSelectMore.setVisibility(View.GONE);
        mHintView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.GONE);
        if (state == STATE_READY) {
            mSelectMore.setVisibility(View.VISIBLE);
            mSelectMore.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.VISIBLE);

            mSelectMore.setVisibility(View.GONE);
            // The loading text is taken from the header string resource.
            mHintView.setText(R.string.xlistview_header_hint_loading);
        } else if (state == STATE_NORMAL) {
            // Here the normal hint text is set but kept GONE, so the footer looks empty in this
            // state.
            mSelectMore.setVisibility(View.GONE);
            mSelectMore.setText(R.string.xlistview_footer_hint_normal);
        } else if (state == NO_DATA) {
            mSelectMore.setVisibility(View.VISIBLE);
            mSelectMore.setText(R.string.xlistview_footer_no_data);
        } else {
            mSelectMore.setVisibility(View.GONE);
            mSelectMore.setText(R.string.xlistview_footer_hint_normal);
        }

    }

    public void setBottomMargin(int height) {
        // Negative values are ignored, leaving the previous margin. The cast relies on
        // LayoutParams meaning LinearLayout.LayoutParams inside this subclass.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) mContentView
                .getLayoutParams();
        lp.bottomMargin = height;
        // Reapplying the params triggers the relayout; editing lp alone would not.
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 隐藏提示和进度
     */
    public void normal() {
        // Uses GONE for the hint as well, so no space is kept for it, unlike setState's INVISIBLE.
        mSelectMore.setVisibility(View.GONE);
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * 显示提示和进度
     */
    public void loading() {
        mSelectMore.setVisibility(View.GONE);
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 将内容高度设为0以隐藏
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView
                .getLayoutParams();
        // Height 0 collapses the content while the footer stays attached; show() reverses it with
        // WRAP_CONTENT.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    /**
     * 将内容高度设为WRAP_CONTENT以显示
     */
    public void show() {
        LayoutParams lp = (LayoutParams) mContentView
                .getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }

    private void initView(Context context) {
        mContext = context;
        // Because the root is null, the layout's own root params are dropped; they are replaced
        // just below with full width and wrapped height.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // These lookups need the ids to exist in xlistview_footer, since every other method
        // dereferences these fields.
        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        mSelectMore = (TextView) moreView.findViewById(R.id.xlistview_footer_more_textview);
    }

}
