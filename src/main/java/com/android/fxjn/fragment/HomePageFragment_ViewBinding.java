/*
 * Binds HomePageFragment's fields to views found in the inflated layout and sends clicks on the
 * search view and the alert layout to onViewClicked. The constructor does the binding, and unbind
 * undoes it by clearing the fields and both click listeners. unbind may run only once per binding.
 */
package com.android.fxjn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.fxjn.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  /**
   * Holds the search view so unbind can remove its click listener.
   */
  private View view2131624295;

  /**
   * Holds the alert layout so unbind can remove its click listener.
   */
  private View view2131624154;

  @UiThread
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised when source lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.view_search, "field 'viewSearch' and method 'onViewClicked'");
    target.viewSearch = view;
    view2131624295 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive together, then passes the
    // clicked view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivAlert = Utils.findRequiredViewAsType(source, R.id.iv_alert, "field 'ivAlert'", ImageView.class);
    // btNewInfo is bound as a plain View, so any view type fits this id.
    target.btNewInfo = Utils.findRequiredView(source, R.id.bt_newInfo, "field 'btNewInfo'");
    view = Utils.findRequiredView(source, R.id.layoutAlert, "field 'layoutAlert' and method 'onViewClicked'");
    // The same view is cast to RelativeLayout for the field and kept uncast in view2131624154 for
    // unbind.
    target.layoutAlert = Utils.castView(view, R.id.layoutAlert, "field 'layoutAlert'", RelativeLayout.class);
    view2131624154 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTest = Utils.findRequiredViewAsType(source, R.id.ll_test, "field 'llTest'", LinearLayout.class);
    target.rvToday = Utils.findRequiredViewAsType(source, R.id.rv_today, "field 'rvToday'", RecyclerView.class);
    target.rvOur = Utils.findRequiredViewAsType(source, R.id.rv_our, "field 'rvOur'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what lets the fragment's callbacks, such as recentCallback, see that
    // the views are gone.
    target.viewSearch = null;
    target.ivSearch = null;
    target.tvTitle = null;
    target.ivAlert = null;
    target.btNewInfo = null;
    target.layoutAlert = null;
    target.llTest = null;
    target.rvToday = null;
    target.rvOur = null;
    target.mRefreshLayout = null;

    // Removing the listeners stops the released views from calling back into the fragment.
    view2131624295.setOnClickListener(null);
    view2131624295 = null;
    view2131624154.setOnClickListener(null);
    view2131624154 = null;
  }
}
