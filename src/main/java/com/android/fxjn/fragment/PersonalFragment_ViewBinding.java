/*
 * Binds PersonalFragment's avatar, name and four clickable rows to views in the inflated layout.
 * Clicks on the create, feedback, about and logout rows go to onViewClicked. unbind clears the six
 * fields and the four listeners, and throws if called a second time.
 */
package com.android.fxjn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.fxjn.R;
import com.dorvatia.library.widget.RoundImageView;

public class PersonalFragment_ViewBinding implements Unbinder {
  private PersonalFragment target;

  /**
   * These four fields hold rl_create, rl_response, rl_about_us and tv_logout, in that order, so
   * unbind can remove their click listeners.
   */
  private View view2131624302;

  private View view2131624303;

  private View view2131624304;

  private View view2131624306;

  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    View view;
    // The avatar and name are only bound here and get no click handling.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The description string names the field and method for the error raised when source lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.rl_create, "field 'rlCreate' and method 'onViewClicked'");
    // The view is cast to RelativeLayout for the field, while the uncast view is kept for unbind.
    target.rlCreate = Utils.castView(view, R.id.rl_create, "field 'rlCreate'", RelativeLayout.class);
    view2131624302 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive together, then passes the
    // clicked view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_response, "field 'rlResponse' and method 'onViewClicked'");
    target.rlResponse = Utils.castView(view, R.id.rl_response, "field 'rlResponse'", RelativeLayout.class);
    view2131624303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_us, "field 'rlAboutUs' and method 'onViewClicked'");
    target.rlAboutUs = Utils.castView(view, R.id.rl_about_us, "field 'rlAboutUs'", RelativeLayout.class);
    view2131624304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    // The logout entry is a TextView, unlike the three RelativeLayout rows.
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    view2131624306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in PersonalFragment finds null.
    target.ivIcon = null;
    target.tvName = null;
    target.rlCreate = null;
    target.rlResponse = null;
    target.rlAboutUs = null;
    target.tvLogout = null;

    // Removing each listener stops the released rows from calling back into the fragment.
    view2131624302.setOnClickListener(null);
    view2131624302 = null;
    view2131624303.setOnClickListener(null);
    view2131624303 = null;
    view2131624304.setOnClickListener(null);
    view2131624304 = null;
    view2131624306.setOnClickListener(null);
    view2131624306 = null;
  }
}
