/*
 * Supplies a photo grid of the given image URIs followed by one trailing camera cell. Each getView
 * call inflates a new cell and either loads an image through the shared loader or shows the camera
 * icon. It then tags the ImageView with its position. The click and long-click listeners from
 * SettingDeathInfoActivity are shared by all cells and use that tag to tell which cell fired.
 */
package com.android.fxjn.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.activity.SettingDeathInfoActivity;
import com.dorvatia.library.util.Util;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Image URIs, replaced as a whole by setImages. When null, only the camera cell appears.
     */
    private List<String> images;

    private Context context;

    /**
     * Shared by every cell, including the camera cell.
     */
    private SettingDeathInfoActivity.PhotoClickListener imageClickListener;

    private SettingDeathInfoActivity.PhotoLongClickListener imageLongClickListener;

    public ImageGridAdapter(Context context, List<String> images,
                            SettingDeathInfoActivity.PhotoClickListener imageClickListener,
                            SettingDeathInfoActivity.PhotoLongClickListener imageLongClickListener) {
        super();
        this.images = images;
        this.context = context;
        this.imageClickListener = imageClickListener;
        this.imageLongClickListener = imageLongClickListener;
    }

    public void setImages(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // One more than the image count, for the camera cell. With 3 images there are 4 cells:
        // positions 0 to 2 are photos and 3 is the camera. With null images the only cell is the
        // camera.
        return images != null ? images.size() + 1 : 1;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated each time, so settings from an earlier
        // cell never carry over.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_images_layout, null);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_icon);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.laoutImage);

        // The last position is always the camera cell. Its icon gets 10dp side padding and 25dp
        // bottom padding.
        if (position == getCount() - 1) {
            image.setImageResource(R.mipmap.icon_take_cammer);
            image.setPadding(Util.dip2px(context, 10), 0, Util.dip2px(context, 10), Util.dip2px(context, 25));
        } else {
            image.setPadding(0, 0, 0, 0);
            // Photo cells never reach past the list, because the last index is taken by the camera
            // cell.
            if (position < images.size()) {
                FanxingApplication.imageLoader.displayImage(images.get(position), image, FanxingApplication.displayOptions);
            }

            // Photo cells are fixed at 100dp by 100dp. The camera cell keeps the size set in its
            // layout.
            layout.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 100), Util.dip2px(context, 100)));
        }
        // On the camera cell the tag equals images.size(), which lets the shared listeners tell it
        // apart from photos.
        image.setTag(position);
        image.setOnClickListener(imageClickListener);
        image.setOnLongClickListener(imageLongClickListener);
        return convertView;
    }

}
