/*
 * Reads the url list and start position from the intent that start builds. The pager creates one
 * ImageView per page, loaded with imageOptions, and the "n/total" text follows the selected page.
 * Every photo view shares this activity as its click listener.
 */
package com.android.fxjn.photoview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen photos, swiped sideways, starting at the given one, with an "n/total" indicator.
 * Tapping a photo closes the screen.
 */
public class ViewPhotoActivity extends BaseActivity {
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_URLS = "urls";

    private ArrayList<String> urls;
    private ViewPager viewPager;
    private TextView indexText;

    /**
     * urls must not be null, since the page count and the indicator both read its size.
     */
    public static void start(Context context, int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ViewPhotoActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        pageName = "ViewPhotoActivity";
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_photo);
        indexText = (TextView) findViewById(R.id.tv_photo_index);
    }

    @Override
    protected void initData() {
        // With no position extra the viewer opens at the first photo.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(position, false);
        // Called directly because selecting the page the pager already shows (position 0) fires no
        // onPageSelected, which would leave the indicator blank.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Pages count from zero and the indicator from one, so position 2 of 5 urls reads "3/5".
        indexText.setText((position + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        // Only the photo views are given this listener, so any tap on a photo closes the viewer.
        finish();
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView, and destroyItem removes it, so the container holds
            // only the pages the pager keeps alive.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(ViewPhotoActivity.this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FanxingApplication.imageLoader.displayImage(urls.get(position), imageView, FanxingApplication.imageOptions);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
