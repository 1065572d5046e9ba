/*
 * Shows an animated progress view inside a given ViewGroup and removes it again. The first show()
 * inflates jw_progressbar, starts the frame animation on its image and adds the view. Later show()
 * calls reuse that view after removing children whose id is id_jwProgressLayout. dismiss() removes
 * the view and stops the animation, unless the activity is null or finishing.
 */
package com.dorvatia.library.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvatia.library.R;

public class FXProgressbar {

    private Activity mContext;
    private ViewGroup mViewGroup;
    private View mBar;
    private AnimationDrawable animation;

    public FXProgressbar(Activity context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        // This branch also catches a null or finishing activity, but it only re-adds when a bar
        // already exists; with no bar it does nothing.
        if (mContext == null || mContext.isFinishing() || mBar != null) {
            if (mViewGroup != null && mBar != null) {
                // Removes child LinearLayouts with the progress layout id before mBar is added
                // again.
                for (int i = 0; i < mViewGroup.getChildCount(); i++) {
                    View barView = mViewGroup.getChildAt(i);

                    if (barView instanceof LinearLayout) {
                        if (barView.getId() == R.id.id_jwProgressLayout) {
                            mViewGroup.removeView(barView);
                        }
                    }
                }
                mViewGroup.addView(mBar);
                if (animation != null) {
                    animation.start();
                }
            }
        } else {
            if (mViewGroup == null) { // No display with no ViewGroup
                return;
            }
            // Inflated without a parent, so the group's addView supplies default layout params.
            mBar = LayoutInflater.from(mContext).inflate(R.layout.jw_progressbar, null);
            ImageView img = (ImageView) mBar.findViewById(R.id.id_progressImg);
            // The image's background must be an AnimationDrawable, or this cast throws.
            animation = (AnimationDrawable) img.getBackground();
            if (animation != null) {
                animation.start();
            }
            mViewGroup.addView(mBar);
        }

    }

    public void dismiss() {
        if (mViewGroup != null) {
            // While the activity is finishing, nothing is removed and the animation is left
            // running.
            if (mContext == null || mContext.isFinishing()) {
                return;
            }
            mViewGroup.removeView(mBar);
            if (animation != null) {
                animation.stop();
            }
        }
    }

}
