/*
 * Shows the "my" tab: the logged-in user's avatar and name, a tap area that opens that user's
 * info, and rows that open the create, feedback and about screens or log out. Views are bound in
 * initView and unbound in onDestroyView, and initData does nothing. Logging out clears the
 * "fanxinguser" preferences, drops AccountManager.mUser, starts LoginActivity and finishes the
 * hosting activity.
 */
package com.android.fxjn.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.activity.AboutUsActivity;
import com.android.fxjn.activity.FeedbackActivity;
import com.android.fxjn.activity.LoginActivity;
import com.android.fxjn.activity.SettingDeathPerActivity;
import com.android.fxjn.activity.ShowUserInfoActivity;
import com.android.fxjn.fragment.base.BaseFragment;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.widget.RoundImageView;

/**
 * 介绍：我的fragment
 */
public class PersonalFragment extends BaseFragment {

    /**
     * Set in initView and used once in onDestroyView to release the bound views.
     */
    private Unbinder unbinder;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static PersonalFragment newInstance() {
        Bundle args = new Bundle();
        PersonalFragment fragment = new PersonalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.iv_icon)
    RoundImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rl_create)
    RelativeLayout rlCreate;
    @BindView(R.id.rl_response)
    RelativeLayout rlResponse;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.tv_logout)
    TextView tvLogout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // The avatar and name are shown only for a logged-in user, the name only when non-empty;
        // otherwise the layout's image and text stay.
        if (null != AccountManager.mUser) {
            FanxingApplication.imageLoader.displayImage(AccountManager.mUser.getAvatar(), ivIcon, FanxingApplication.displayOptions);
            if (!TextUtils.isEmpty(AccountManager.mUser.getName())) {
                tvName.setText(AccountManager.mUser.getName());
            }
        }

        // rl_info is looked up directly rather than bound, and gets its own listener here.
        RelativeLayout rlInfo = (RelativeLayout) view.findViewById(R.id.rl_info);

        rlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while no user is logged in.
                if (null == AccountManager.mUser) return;
                Intent intent = new Intent(getActivity(), ShowUserInfoActivity.class);
                // The user's id goes to ShowUserInfoActivity under the key "userId".
                intent.putExtra("userId",AccountManager.mUser.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.rl_create, R.id.rl_response, R.id.rl_about_us, R.id.tv_logout})
    public void onViewClicked(View view) {
        Intent intent;
        // Each row opens its own screen, except tv_logout, which ends the session.
        switch (view.getId()) {
            case R.id.rl_create:
                intent = new Intent(getActivity(), SettingDeathPerActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_response:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_about_us:
                intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_logout:
                logout();
                break;
        }
    }

    private void logout() {
        // commit writes synchronously, so the cleared "fanxinguser" preferences are stored before
        // the login screen starts.
        getActivity().getSharedPreferences("fanxinguser", Context.MODE_PRIVATE).edit().clear().commit();
        // With mUser null, the rl_info tap does nothing from now on.
        AccountManager.mUser = null;
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // Finishing the host activity takes it off the back stack, so Back from the login screen
        // does not return to it.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners. Each binding may be unbound only once.
        unbinder.unbind();
    }
}
